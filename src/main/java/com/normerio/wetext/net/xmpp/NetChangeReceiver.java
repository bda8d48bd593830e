/*
 * Reacts to connectivity-change broadcasts by retrying the XMPP login. It waits one second on a
 * one-shot Timer. If the mobile or Wi-Fi network then reports connected, it calls
 * LoginManager.login with the server list. The Context from the latest onReceive is kept in a
 * field, and the delayed task reads it from there.
 */
package com.normerio.wetext.net.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import logging.Logger;
import com.normerio.wetext.net.xmpp.service.LoginManager;

import java.util.Timer;
import java.util.TimerTask;

public class NetChangeReceiver extends BroadcastReceiver {
	private Context context;
	private String logTag = "NetChangeReceiver";
	@Override
	public void onReceive(Context arg0, Intent arg1) {
		context = arg0;
		Logger.d(logTag, "NetChangeReceiver");
		String action = arg1.getAction();
		// Broadcasts with any other action do nothing.
		boolean hasConn = action.equals(ConnectivityManager.CONNECTIVITY_ACTION);
		if(hasConn){
			// 检测到网络状态变化，等待一秒后尝试重新登陆
			final Timer timer = new Timer();
			// Each broadcast creates its own Timer. The subclass cancels that Timer after its
			// single run, even if the check throws, so the Timer's thread ends.
			timer.schedule(new ConnectivityCheckTask() {
				@Override
				public void run() {
					try {
						super.run();
					} finally {
						timer.cancel();
					}
				}
			}, 1000L);
		}
	}
	
	class ConnectivityCheckTask extends TimerTask{
		@Override
		public void run() {
			// This reads the context field as it is when the task runs, which is the one from the
			// most recent broadcast.
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 3G
			NetworkInfo  wifi  = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);   // wifi
			// If using 3G or wifi, try logging into corresponding
			// servers.
			if ((mobile != null && mobile.isConnected()) 
					|| (wifi != null && wifi.isConnected())) {
				// The login result is discarded here, unlike in XmppService.
				LoginManager.login(ServerList.getServers());
			}
		}
	}
}
