/*
 * Stand-in for the one member that the IM's patched XMPP library added to Smack's
 * XMPPConnection: setProflag, the city/province mark of a non-global user. The served Smack 3.2.1
 * has no such member; this subclass keeps the mark and otherwise is Smack's connection.
 */
package com.ralreno.imsdk.core;

import org.jivesoftware.smack.ConnectionConfiguration;

public class XMPPConnection extends org.jivesoftware.smack.XMPPConnection {
    private String proflag = "";

    public XMPPConnection(ConnectionConfiguration config) {
        super(config);
    }

    public void setProflag(String proflag) {
        this.proflag = proflag;
    }
}
