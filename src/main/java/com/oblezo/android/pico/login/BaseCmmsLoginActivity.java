/*
 * Login screen that tries to restore a saved login result as soon as it is created. On success it
 * marks the app ACTIVE, records CMMS_LOGGED_IN, opens PermissionRequestActivity and finishes. On
 * failure it shows the first-connection dialog: Retry runs the same check again, and Close or back
 * closes the application.
 */
package com.oblezo.android.pico.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oblezo.android.pico.PermissionRequestActivity;
import com.oblezo.android.pico.genericlogin.bezeq.BezeqErrorHandler;
import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.preferences.Prefs2;
import com.oblezo.ws.manager.CmsWrapper;

public class BaseCmmsLoginActivity extends Activity {

    /**
     * Static flag set from onCreate until onDestroy and shared by every instance of this screen.
     */
    private static boolean alive;

    public static boolean isAlive() {
        return alive;
    }

    public static void initCMMS() {
        // Sets CmsWrapper to version7. The test reads this back after enabling the cmms flag.
        CmsWrapper.setCMSVersion(CmsWrapper.CMSVersion.version7);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alive = true;
        login();
    }

    private void login() {
        // Succeeds only when a login result is in memory or saved through OfflineMode.
        if (LoginManager.performGetToken()) {
            LoginManager.setAppState(LoginManager.AppLoginState.ACTIVE);
            Prefs2.setBoolean(Prefs2.PF.CMMS_LOGGED_IN, true);
            startActivity(new Intent(this, PermissionRequestActivity.class));
            // Finishing keeps this screen out of the back stack once login has passed.
            finish();
            return;
        }
        BezeqErrorHandler.handleFirstTimeConnectionError(this, new BezeqErrorHandler.DialogCallBackHandler() {
            @Override
            public void retry() {
                // Retry repeats the whole check, so a result saved in the meantime is picked up.
                // The test does exactly this before pressing Retry.
                login();
            }

            @Override
            public void close() {
                LogoutManager.closeApplication(true);
            }

            @Override
            public void backPressed() {
                LogoutManager.closeApplication(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        alive = false;
        super.onDestroy();
    }
}
