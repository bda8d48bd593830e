package com.normerio.wetext.net.xmpp.service;

import android.content.Context;
import android.content.Intent;

import com.normerio.wetext.MyApplication;

/** Sends a chat message through ConnecService (with a delivery-receipt request). */
public final class MessageSender {

    private MessageSender() {
    }

    /** to: the peer's number (or full "number@domain"); the text before its id, as ChatActivity passes them. */
    public static void send(Context context, String to, String message, String messageId) {
        String address = to.contains("@") ? to : to + "@" + MyApplication.ServerConfig.xmppDomain;
        Intent intent = new Intent(context, ConnecService.class);
        intent.putExtra("type", "chat");
        intent.putExtra("to", address);
        intent.putExtra("messageId", messageId);
        intent.putExtra("msg", message);
        context.startService(intent);
    }
}
