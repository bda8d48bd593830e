/*
 * Smack provider that captures a received extension as raw XML. The standard contract starts the
 * parser on the extension's start tag. The code copies each start tag with its new namespace
 * declarations and attributes, and each end tag, into a buffer. It stops at the end tag named
 * "received", then stores the text in a ReceivedXtalkMessage. Text between tags is not copied.
 */
package com.normerio.wetext.net.xmpp.util;

import logging.Logger;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Rebuilds the raw XML of a received extension and wraps it in a ReceivedXtalkMessage.
 */
public class ReceivedXtalkMessageProvider implements PacketExtensionProvider {
	private static String logTag = "ReceivedXtalkMessageProvider";

	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		ReceivedXtalkMessage message = new ReceivedXtalkMessage();
		
		StringBuffer buffer = new StringBuffer();
		boolean done = false;
        // This is the number of namespaces declared up to the parent. Only declarations made on
        // the current element fall at or beyond it.
        int initialDepth = parser.getNamespaceCount(parser.getDepth() - 1);
        
        while (!done) {
        	// Events other than start and end tags, such as text, are skipped and the parser is
        	// advanced.
        	int eventType = parser.getEventType();
        	
            if (eventType == XmlPullParser.START_TAG) {
                buffer.append("<" + parser.getName());
                Logger.d(logTag,logTag + " 1:" + buffer.toString());
                
                // Worked example: the parent has 1 declaration in scope and this element adds 1,
                // so the count is 2. The loop then runs for i = 1 only and writes just the new
                // declaration.
                int newDepth = parser.getNamespaceCount(parser.getDepth());
                for (int i = initialDepth; i < newDepth; i++) {
                    if (parser.getNamespacePrefix(i) != null){
                    	buffer.append("  xmlns:");
                        buffer.append(parser.getNamespacePrefix(i));
                        buffer.append("=\"");
                        buffer.append(parser.getNamespaceUri(i));
                        buffer.append("\"");
                    }else{
                    	buffer.append("  xmlns=\"");
                        buffer.append(parser.getNamespaceUri(i));
                        buffer.append("\"");
                    }
                }
                
                int j=parser.getAttributeCount();
                // Attributes are written as name="value" exactly as the parser returns them.
                for (int i = 0; i < j; i++) {
                    buffer.append(" ");
                    buffer.append(parser.getAttributeName(i));
                    buffer.append("=");
                    buffer.append("\"");
                    buffer.append(parser.getAttributeValue(i));
                    buffer.append("\"");
                }
                buffer.append('>');
                // Set the new initial depth.
                initialDepth = newDepth;
            }else if (eventType == XmlPullParser.END_TAG) {
                // Resetting to the parent's count means a following sibling's declarations are
                // measured from the same base.
                initialDepth = parser.getNamespaceCount(parser.getDepth() - 1);
                // Stop at the closing received tag.
                if (parser.getName().equals("received")) {
                    done = true;
                }
                buffer.append("</" + parser.getName() + ">");
            }
            
            // Leave the parser on the closing received tag.
            if (!done) {
				parser.next();
            }
        }
       
        Logger.d(logTag,logTag + " PacketExtension:" + buffer.toString());
        message.setContent(buffer);
        return message;
	}

}
