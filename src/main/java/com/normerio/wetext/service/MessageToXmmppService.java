/*
 * Bound service that answers Messenger queries from other components: a 0x110 request is answered
 * with the configured country code under the key ID, and a 0x111 request with
 * ChatActivity.currentPeer under currentXmppcount, each sent back through the request's replyTo
 * Messenger.
 */
package com.normerio.wetext.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.normerio.wetext.MyApplication;
import com.normerio.wetext.ui.message.ChatActivity;

public class MessageToXmmppService extends Service {
	
	private Messenger messenger = new Messenger(new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Message.obtain(msg) copies the request, including its what value and data, so the
			// reply reuses that bundle; a request with any other what value gets no reply.
			Message replyMessage = Message.obtain(msg);
			 switch (msg.what) {
			 case 0x110:
				 replyMessage.what = 0x110;
				 try {
					 replyMessage.getData().putString("ID", MyApplication.ServerConfig.countryCode);
					msg.replyTo.send(replyMessage);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
				 
				 break;
				 
			 case 0x111:
				 /**
				  * 获取当前XMPP号码
				  * */
				 replyMessage.what = 0x111;
				 try {
					 replyMessage.getData().putString("currentXmppcount",ChatActivity.currentPeer );
					msg.replyTo.send(replyMessage);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				 
				 break;
			 }
			super.handleMessage(msg);
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}
	
}
