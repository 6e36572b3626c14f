// Stand-in for the SIP engine's commands: there is no engine, so no call session is ever active.
package com.oblezo.android.engine;

public class MVPhoneCommands {
    public static Object getActiveSession() {
        return null;
    }
}
