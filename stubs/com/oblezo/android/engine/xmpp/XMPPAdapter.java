// Stand-in for the XMPP adapter: keeps the local JID.
package com.oblezo.android.engine.xmpp;

public class XMPPAdapter {
    private static final XMPPAdapter instance = new XMPPAdapter();
    private String localJid;

    public static XMPPAdapter getInstance() {
        return instance;
    }

    public void setLocalJid(String user, String domain) {
        localJid = user + "@" + domain;
    }

    public String getLocalJid() {
        return localJid;
    }
}
