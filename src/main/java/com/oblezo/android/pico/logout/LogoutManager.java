/*
 * Shuts the app down: marks the login state CLOSED, stops SipPhoneService and, when asked, kills
 * the process.
 */
package com.oblezo.android.pico.logout;

import android.content.*;
import android.os.Process;

import com.oblezo.android.engine.SipPhoneService;
import com.oblezo.android.infra.AndroidAdapter;
import com.oblezo.android.pico.login.LoginManager;

public class LogoutManager {

    public static void closeApplication(boolean killProcess) {
        LoginManager.setAppState(LoginManager.AppLoginState.CLOSED);
        Context context = AndroidAdapter.getContext();
        context.stopService(new Intent(context, SipPhoneService.class));
        if (killProcess) {
            // Killing the process ends it at once, without the normal activity callbacks.
            Process.killProcess(Process.myPid());
        }
    }
}
