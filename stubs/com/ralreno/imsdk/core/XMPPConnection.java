/*
 * Stand-in for what the IM's patched XMPP library changed in Smack's XMPPConnection: the member
 * setProflag (the city/province mark of a non-global user), which this subclass keeps, and a
 * debugger that runs without a display: the served Smack 3.2.1 would pick its Swing debugger, so
 * its console debugger is chosen unless the "smack.debuggerClass" property names another.
 * Otherwise this is Smack's connection.
 */
package com.ralreno.imsdk.core;

import org.jivesoftware.smack.ConnectionConfiguration;

public class XMPPConnection extends org.jivesoftware.smack.XMPPConnection {
    static {
        if (System.getProperty("smack.debuggerClass") == null) {
            System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
        }
    }

    private String proflag = "";

    public XMPPConnection(ConnectionConfiguration config) {
        super(config);
    }

    public void setProflag(String proflag) {
        this.proflag = proflag;
    }
}
