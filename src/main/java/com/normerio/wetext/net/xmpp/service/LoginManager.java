package com.normerio.wetext.net.xmpp.service;

import android.content.Context;
import android.content.Intent;

import com.normerio.service.CallService;
import com.normerio.ui.incall.in.ToInCallInActivity;
import com.normerio.wetext.MyApplication;
import com.normerio.wetext.data.AccountInfo;
import com.normerio.wetext.data.CallDetailStore;
import com.normerio.wetext.data.ParticipantStore;
import com.normerio.wetext.event.model.BalanceChangeEvent;
import com.normerio.wetext.model.CallDetail;
import com.normerio.wetext.model.ConfParticipant;
import com.normerio.wetext.net.xmpp.XmppService;
import com.normerio.wetext.net.xmpp.util.ReceivedXtalkMessageProvider;
import com.normerio.wetext.net.xmpp.util.XmppConnectionManager;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.ProviderManager;
import org.simple.eventbus.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

/**
 * Logs the signed-in account in to the first XMPP server that answers and relays what arrives:
 * a chat message is stored and broadcast as com.normerio.wetext.msg_receiver (extras from,
 * messageId, msg) and posted to the main screen (centerFragment_showMessage), a delivery
 * receipt (the id of its &lt;received&gt;) marks the stored message delivered and is broadcast as
 * com.normerio.wetext.msg_state_update, a conference
 * notice (message properties, see onConferenceNotice) to the conference screens. A chat message
 * that asks for a receipt is answered through ConnecService (type "received").
 */
public final class LoginManager {
    private static final String TAG = "LoginManager";

    static {
        ProviderManager.getInstance().addExtensionProvider("received", "urn:xmpp:receipts", new ReceivedXtalkMessageProvider());
    }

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
                    // the server's mechanisms after TLS are read in the background; without them Smack logs in without SASL
                    for (int i = 0; i < 100 && !connection.getSASLAuthentication().hasNonAnonymousAuthentication(); i++) {
                        Thread.sleep(100);
                    }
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
        PacketExtension receipt = m.getExtension("received", "urn:xmpp:receipts");
        if (receipt != null) {
            Intent state = new Intent("com.normerio.wetext.msg_state_update");
            state.setPackage(MyApplication.app.getPackageName());
            // the id of the message received, from <received id="..."> (not the receipt's own packet id)
            String receiptXml = receipt.toXML();
            if (!receiptXml.matches("(?s).*\\sid=\"[^\"]*\".*")) {
                return; // no id of a message received, nothing to mark
            }
            state.putExtra("messageId", receiptXml.replaceAll("(?s).*\\sid=\"([^\"]*)\".*", "$1"));
            state.putExtra("deliverState", "delivered");
            CallDetailStore.updateMessageState(state.getStringExtra("messageId"), "delivered"); // also with the chat closed
            MyApplication.app.sendBroadcast(state);
            return;
        }
        if (onConferenceNotice(m, from) || m.getBody() == null) {
            return;
        }
        if (m.getExtension("request", "urn:xmpp:receipts") != null) { // the sender asks for a delivery receipt
            MyApplication.app.startService(new Intent(MyApplication.app, ConnecService.class).putExtra("type", "received")
                    .putExtra("to", m.getFrom()).putExtra("from", m.getTo()).putExtra("messageId", m.getPacketID()));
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
        // the open main screen's list of conversations shows it
        EventBus.getDefault().post(new BalanceChangeEvent(), "com.normerio.wetext.centerFragment_showMessage");
    }

    /**
     * A conference notice: properties "type" (invite, notify, end, forceend; join, left with
     * "account"), "confid", and for invite/notify "caller", "proxyserver", "roomid" and
     * "participants" (a JSON array of {nickname, account, phone, state}). An invitation is stored
     * and rings on ToInCallInActivity unless the device is in another conference, whose screen
     * then answers it as busy. False when the message is no conference notice.
     */
    private static boolean onConferenceNotice(Message m, String from) {
        String type = (String) m.getProperty("type");
        String confId = (String) m.getProperty("confid");
        if (type == null || confId == null) {
            return false;
        }
        Context app = MyApplication.app;
        if (type.equals("join") || type.equals("left")) {
            Intent intent = new Intent("com.normerio.wetext.conf_joinorleft_msg_receiver").setPackage(app.getPackageName());
            app.sendBroadcast(intent.putExtra("type", type).putExtra("confid", confId)
                    .putExtra("xmppaccount", (String) m.getProperty("account")));
            return true;
        }
        String list = (String) m.getProperty("participants");
        if (list != null) {
            List<ConfParticipant> participants = new ArrayList<>();
            try {
                JSONArray a = new JSONArray(list);
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.getJSONObject(i);
                    ConfParticipant p = new ConfParticipant(-1, o.optString("nickname"), o.optString("account"),
                            o.optString("phone"), confId, "");
                    p.setState(o.optInt("state"));
                    participants.add(p);
                }
            } catch (JSONException e) {
                Logger.w(TAG, "conference " + confId + ": participants unreadable: " + e.getMessage());
            }
            ParticipantStore.saveParticipants(confId, participants);
        }
        if (type.equals("invite") && CallDetailStore.findByConfId(confId) == null) {
            String caller = m.getProperty("caller") != null ? (String) m.getProperty("caller") : from;
            CallDetail conf = new CallDetail();
            conf.setType("conference");
            conf.setDirection("incoming");
            conf.setConfNo(confId);
            conf.setRoomId(m.getProperty("roomid") != null ? (String) m.getProperty("roomid") : confId);
            conf.setCallerId(caller);
            conf.setCreator(caller + "@" + AccountInfo.getDomain());
            conf.setStatus("1");
            conf.setTime(System.currentTimeMillis());
            CallDetailStore.insert(conf);
            if (CallService.getActiveConference() == null) {
                app.startActivity(new Intent(app, ToInCallInActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("confid", confId).putExtra("proxyserver", (String) m.getProperty("proxyserver")));
            }
        }
        Intent intent = new Intent("com.normerio.wetext.conf_msg_receiver").setPackage(app.getPackageName());
        app.sendBroadcast(intent.putExtra("type", type).putExtra("confid", confId));
        return true;
    }
}
