/*
 * Holds the process-wide login state: the app state, the chosen login method and the combined
 * login result. performGetToken treats login as available when that result is in memory or can be
 * loaded from OfflineMode.
 */
package com.oblezo.android.pico.login;

import com.oblezo.android.pico.data.OfflineMode;
import com.oblezo.android.pico.genericlogin.LoginClassification;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;

public class LoginManager {

    public enum AppLoginState { CLOSED, ACTIVE }

    private static AppLoginState appState = AppLoginState.CLOSED;
    /**
     * Public and written from outside this class. The test reads PUSH_LOGIN here after a push
     * start.
     */
    public static LoginClassification.LoginMethod loginMethod;
    private static BCombinedLoginResultWrapper clrw;

    public static AppLoginState getAppState() {
        return appState;
    }

    public static void setAppState(AppLoginState state) {
        appState = state;
    }

    public static void setClrw(BCombinedLoginResultWrapper combinedLoginResult) {
        clrw = combinedLoginResult;
    }

    public static void initClrwSettings() {
        // Loads only when nothing is in memory, so a value set through setClrw wins over the saved
        // one. Calling setClrw(null) forces a reload on the next call.
        if (clrw == null) {
            clrw = new OfflineMode(null).loadClrw();
        }
    }

    public static boolean performGetToken() {
        initClrwSettings();
        return clrw != null;
    }
}
