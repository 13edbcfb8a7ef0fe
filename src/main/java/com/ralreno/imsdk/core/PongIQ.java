/*
 * Result-type IQ with an empty child element, the shape of a reply to a ping.
 */
package com.ralreno.imsdk.core;

import org.jivesoftware.smack.packet.IQ;

public class PongIQ extends IQ {


    public PongIQ() {
        setType(IQ.Type.RESULT);
    }

    @Override
    public String getChildElementXML() {
        StringBuffer buf = new StringBuffer();

        return buf.toString();
    }
}
