package com.normerio.wetext.net.xmpp.service;

import android.content.Intent;

import com.normerio.wetext.MyApplication;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.data.CallDetailStore;
import com.normerio.wetext.model.CallDetail;
import com.normerio.wetext.net.xmpp.XmppService;
import com.normerio.wetext.net.xmpp.util.XmppConnectionManager;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

import logging.Logger;

/**
 * Logs the signed-in account in to the first XMPP server that answers and relays what arrives:
 * a chat message is stored and broadcast as com.normerio.wetext.msg_receiver (extras from,
 * messageId, msg), a delivery receipt as com.normerio.wetext.msg_state_update.
 */
public final class LoginManager {
    private static final String TAG = "LoginManager";

    private LoginManager() {
    }

    /** True when logged in on one of the servers ("host:port"). */
    public static synchronized boolean login(String[] servers) {
        String user = MyApplication.ServerConfig.userName;
        if (servers == null || user == null || user.isEmpty()) {
            return false;
        }
        for (String server : servers) {
            try {
                XMPPConnection connection = XmppConnectionManager.getConnection(server);
                if (!connection.isConnected()) {
                    connection.connect();
                }
                if (!connection.isAuthenticated()) {
                    String resource = MyApplication.ServerConfig.xmppResource;
                    connection.login(user, MyApplication.ServerConfig.password,
                            resource == null || resource.isEmpty() ? "wetext" : resource);
                    connection.addPacketListener(LoginManager::onPacket, new PacketTypeFilter(Message.class));
                }
                return true;
            } catch (Exception | LinkageError e) {
                Logger.w(TAG, "XMPP login on " + server + " failed: " + e.getMessage());
                XmppConnectionManager.reset();
            }
        }
        return false;
    }

    private static void onPacket(Packet packet) {
        Message m = (Message) packet;
        String from = m.getFrom() == null ? "" : m.getFrom().split("@")[0];
        if (m.getExtension("received", "urn:xmpp:receipts") != null) {
            Intent state = new Intent("com.normerio.wetext.msg_state_update");
            state.setPackage(MyApplication.app.getPackageName());
            state.putExtra("messageId", m.getPacketID());
            state.putExtra("deliverState", "delivered");
            MyApplication.app.sendBroadcast(state);
            return;
        }
        if (m.getBody() == null) {
            return;
        }
        CallDetail detail = new CallDetail();
        // Read at once when it comes from the chat on screen (the peer MessageToXmmppService reported).
        detail.setState(from.equals(XmppService.currentXmppCount) ? "read" : "unread");
        detail.setContent(m.getBody());
        detail.setDirection("incoming");
        detail.setSelfNumber(AccountInfo.getMyNumber());
        detail.setPeer(from);
        detail.setMessageId(m.getPacketID());
        detail.setType("text");
        detail.setTime(System.currentTimeMillis());
        CallDetailStore.insertMessage(detail);
        Intent intent = new Intent("com.normerio.wetext.msg_receiver");
        intent.setPackage(MyApplication.app.getPackageName());
        intent.putExtra("from", from);
        intent.putExtra("messageId", m.getPacketID());
        intent.putExtra("msg", m.getBody());
        MyApplication.app.sendBroadcast(intent);
    }
}
