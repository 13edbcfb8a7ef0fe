/*
 * Outgoing XMPP IQ whose child element is a bare urn:xmpp:ping ping element.
 */
package com.ralreno.imsdk.core;

import org.jivesoftware.smack.packet.IQ;

/**
 * Ping包
 */
public class PingIQ extends IQ {


    @Override
    public String getChildElementXML() {
        StringBuffer buf = new StringBuffer();
        buf.append("<ping xmlns='urn:xmpp:ping' />");
        return buf.toString();
    }
}
