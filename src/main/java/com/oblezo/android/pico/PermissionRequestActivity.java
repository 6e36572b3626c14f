/*
 * Gates entry to the start tab on the background-location permission. If
 * PermissionManager.hasAccessBackgtoundLocationNPermission() is false, or that permission is
 * already held, it opens the start tab and finishes right away. Otherwise it shows a screen where
 * Continue asks for the permission and Exit closes the application. A grant opens the start tab,
 * and a denial closes the application.
 */
package com.oblezo.android.pico;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.permission.PermissionManager;
import com.oblezo.android.pico.permission.PermissionRequest;
import com.oblezo.android.pico.preferences.Prefs2;
import com.oblezo.mvutil.Log;

public class PermissionRequestActivity extends BaseToolbarActivity {

    //<editor-fold desc="init">

    private static final String TAG = "PermissionRequestActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_request_activity);

        // Either condition skips the prompt, so the request is shown only when the check applies
        // and the permission is still missing.
        if((!PermissionManager.hasAccessBackgtoundLocationNPermission()) || (PermissionManager.getInstance().checkPermission(PermissionManager.BACKGROUND_LOCATION_PERMISSION))) {
            //Permision already set
            PicoStartTab.startTabWithBundle(null,null);
            finish();
        }

        initGui();
    }

    private void initGui() {
        TextView txt = findViewById(R.id.permission_request_button_text);
        // LinkMovementMethod makes links inside this text clickable, which plain setText alone
        // does not do.
        txt.setMovementMethod(LinkMovementMethod.getInstance());

        Button btnContinue = findViewById(R.id.permission_request_button_continue);
        Button btnExit = findViewById(R.id.permission_request_button_exit);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLocalPermission();
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The activity is finished before the application-wide close, so it is not left on
                // the back stack.
                LogoutManager.closeApplication(true);
            }
        });
    }

    //</editor-fold>

    //<editor-fold desc="Call back permission">

    private void requestLocalPermission(){
        PermissionRequest permissionRequest = new PermissionRequest() {
            @Override
            public void granted(boolean isFinishedAll) {
                Log.e(TAG, "BACKGROUND_LOCATION_PERMISSION granted: " + isFinishedAll);
                // IS_FIRST_PERMISSION_REQUEST is cleared only on a grant, and a denial leaves it
                // as it was.
                Prefs2.setBoolean(Prefs2.PF.IS_FIRST_PERMISSION_REQUEST, false);
                PicoStartTab.startTabWithBundle(null,null);
                finish();
            }

            @Override
            public void revoked(boolean isFinishedAll) {
                Log.e(TAG, "BACKGROUND_LOCATION_PERMISSION revoked: " + isFinishedAll);
                finish();
                LogoutManager.closeApplication(true);
            }
        };
        // The permission is passed as its raw manifest string, and the outcome comes back through
        // exactly one of granted or revoked on permissionRequest.
        PermissionManager.getInstance().requestPermission(this, "android.permission.ACCESS_BACKGROUND_LOCATION", permissionRequest);
    }

    //</editor-fold>
}
