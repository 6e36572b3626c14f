// Stand-in for the engine's XMPP adapter: keeps the local JID, connects nowhere.
package com.oblezo.android.engine.xmpp;

public class XMPPAdapter {
    private static XMPPAdapter instance;
    private String localJid;

    public static synchronized XMPPAdapter getInstance() {
        if (instance == null) {
            instance = new XMPPAdapter();
        }
        return instance;
    }

    public void setLocalJid(String user, String domain) {
        localJid = user + "@" + domain;
    }

    public String getLocalJid() {
        return localJid;
    }
}
