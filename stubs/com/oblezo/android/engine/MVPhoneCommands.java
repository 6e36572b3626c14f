// Stand-in for the SIP engine: no call session is ever active.
package com.oblezo.android.engine;

public class MVPhoneCommands {
    public static Object getActiveSession() {
        return null;
    }
}
