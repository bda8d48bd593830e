package com.normerio.wetext.net.xmpp.util;

import org.jivesoftware.smack.packet.PacketExtension;

/** A received message extension kept as its raw XML (see ReceivedXtalkMessageProvider). */
public class ReceivedXtalkMessage implements PacketExtension {
    private CharSequence content = "";

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public CharSequence getContent() {
        return content;
    }

    @Override
    public String getElementName() {
        return "received";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:receipts";
    }

    @Override
    public String toXML() {
        return content.toString();
    }
}
