/*
 * Turns each start intent into one Smack Message packet and sends it on the shared XMPP
 * connection, one intent at a time on the IntentService worker thread. The "type" extra picks the
 * packet. "chat" builds a chat message with recipient, body and id, plus a receipt-request
 * extension. "received" builds an acknowledgement that carries the original message id. Any other
 * type sends nothing. The lifecycle overrides only log and then delegate to IntentService.
 */
package com.normerio.wetext.net.xmpp.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import logging.Logger;
import com.normerio.wetext.net.xmpp.util.XmppConnectionManager;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class ConnecService extends IntentService {
	private String logTag = "ConnecService";
	public ConnecService() {
		// The string only names the worker thread.
		super("IntentServiceDemo");
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.d(logTag, "onBind");
		return super.onBind(intent);
	}

	@Override
	public void onCreate() {
		Logger.d(logTag, "onCreate");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.d(logTag, "onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.d(logTag, "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void setIntentRedelivery(boolean enabled) {
		super.setIntentRedelivery(enabled);
		Logger.d(logTag, "setIntentRedelivery");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// This stays null for unrecognised types, which skips the send below.
		Message message = null;
		String type = intent.getExtras().getString("type");
		
		if(type.equals("chat")){
			message = new Message();
			String to = intent.getExtras().getString("to");
			String messageId = intent.getExtras().getString("messageId");
			String msg = intent.getExtras().getString("msg");
			message.setType(Message.Type.chat);
			message.setTo(to);
			message.setBody(msg);
			// The caller's messageId becomes the packet id, so the receiver's receipt can echo the
			// same id back.
			message.setPacketID(messageId);
			// Ask the receiver for a delivery receipt.
			message.addExtension(new PacketExtension() {
				@Override
				public String toXML() {
					return getXml();
				}
				@Override
				public String getNamespace() {
					return "urn:xmpp:receipts";
				}
				@Override
				public String getElementName() {
					return "request";
				}
				
				public String getXml() {
					StringBuilder buf = new StringBuilder();
					buf.append("<request xmlns=\""+getNamespace()+"\"/>");
					return buf.toString();
				}
			});
		}else if(type.equals("received")){
			message = new Message();
			String to = intent.getExtras().getString("to");
			String from = intent.getExtras().getString("from");
			String messageId = intent.getExtras().getString("messageId");
			// A final copy lets the anonymous extension read the id when toXML is called.
			final String messageRequestID = messageId;
			message.setFrom(from);
			message.setTo(to);
			// setDefaultXmlns is static, so it changes the default namespace for every Message
			// serialized afterwards, not just this one.
			Message.setDefaultXmlns("jabber:client");
			// Confirm receipt of the message with the given id.
			message.addExtension(new PacketExtension() {
				@Override
				public String toXML() {
					return getXml();
				}
				@Override
				public String getNamespace() {
					return "urn:xmpp:receipts";
				}
				@Override
				public String getElementName() {
					return "received";
				}
				
				public String getXml() {
					StringBuilder buf = new StringBuilder();
					// The id is XML-escaped, so "a&b" is written as id="a&amp;b".
					buf.append("<received xmlns=\""+getNamespace()+"\" id=\""+StringUtils.escapeForXML(messageRequestID)+"\"/>");
					return buf.toString();
				}
			});
		}
		
		if(message!=null){
			// The full stanza is logged, including the chat body.
			Logger.d(logTag, message.toXML().toString());
			try {
				// Send failures, including a missing connection, are logged and the intent is not
				// redelivered.
				XmppConnectionManager.getConnection().sendPacket(message);
			} catch (Exception e) {
				Logger.d(logTag, "sendPacket failed: " + e);
			}
		}
		
	}

	@Override
	public void onDestroy() {
		Logger.d(logTag, "onDestroy");
		super.onDestroy();
	}

}
