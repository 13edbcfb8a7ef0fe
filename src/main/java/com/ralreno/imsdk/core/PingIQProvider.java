/*
 * Smack IQ provider that turns any parsed ping element into a new PingIQ, reading nothing from the
 * parser.
 */
package com.ralreno.imsdk.core;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Ping包
 */
public class PingIQProvider implements IQProvider {
    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        return new PingIQ();
    }
}
