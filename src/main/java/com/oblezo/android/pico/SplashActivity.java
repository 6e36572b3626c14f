/*
 * Launches the application process. It records the main process id, may ask the user once to make
 * this app the default dialer, then requests all runtime permissions (skipped in push mode), and
 * after they are answered it runs startApp to choose the next screen. Control runs
 * getDefualtPermission, then begin (directly or through onActivityResult), then the permission
 * callbacks, then initStartApp, then startApp, with a one-second StartApp delay when the login
 * state is CLOSED. startApp routes to push-call handling, a standalone offline login, country
 * selection, full login or silent login, and then finishes the splash. The static
 * isPermissionRequestActive flag ties begin, initStartApp and onStop together.
 */
package com.oblezo.android.pico;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.telecom.TelecomManager;

import com.facebook.FacebookSdk;
import com.oblezo.android.engine.MVPhoneCommands;
import com.oblezo.android.engine.SipPhoneService;
import com.oblezo.android.engine.xmpp.XMPPAdapter;
import com.oblezo.android.infra.AndroidAdapter;
import com.oblezo.android.media.AudioEngineConnection;
import com.oblezo.android.pico.data.OfflineMode;
import com.oblezo.android.pico.fragments.PicoStartTabFragment;
import com.oblezo.android.pico.genericlogin.LoginClassification;
import com.oblezo.android.pico.genericlogin.bezeq.BezeqErrorHandler;
import com.oblezo.android.pico.keypad.BackupOldDB;
import com.oblezo.android.pico.keypad.CallsTable;
import com.oblezo.android.pico.location.ACLocationManagerWrapper;
import com.oblezo.android.pico.login.BaseCmmsLoginActivity;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.android.pico.login.UPCCountrySelection;
import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.permission.PermissionManager;
import com.oblezo.android.pico.permission.PermissionRequest;
import com.oblezo.android.pico.preferences.Prefs;
import com.oblezo.android.pico.preferences.Prefs2;
import com.oblezo.android.pico.resource.LanguageManager;
import com.oblezo.mvutil.Log;
import com.oblezo.mvutil.permission.PermissionManagerType;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.manager.CmsWrapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONObject;

public class SplashActivity extends Activity {

    //<editor-fold desc="init">

    private static final String TAG = "SplashActivity";
    //a flag to kill the splash on stop while permissions are requested
    private static boolean isPermissionRequestActive = false;
    /**
     * Intent extra key whose value startApp reads as a PicoStartTabFragment.TabItem name, for
     * example "DIALPAD".
     */
    public static final String FIRST_ACTIVITY_TO_DISPLAY = "first_activity_to_display";

    /**
     * this one welcome the dialer
     */
    private void getDefualtPermission() {


        // Without the outgoing-call permission, or below API 23, the default-dialer step is
        // skipped entirely.
        if (!PermissionManager.hasProcessOutgoingcallPermission() || (android.os.Build.VERSION.SDK_INT < 23)) {
            Log.d("aaa","api level < 23 || not in manifest");
            begin();
            return;
        }

        // The stored flag is read before it is set to true, so only the very first pass sees
        // false. From then on this method always goes straight to begin.
        boolean isFirstTimeInit = Prefs2.getBoolean(Prefs2.PF.DEFAULT_DIALER_PERMISSION_INIT);
        Prefs2.setBoolean(Prefs2.PF.DEFAULT_DIALER_PERMISSION_INIT, true);

        Log.d("aaa", "getDefualtPermission: " + isFirstTimeInit);
        TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
        Log.d("aaa", "getDefaultDialerPackage(): " + telecomManager.getDefaultDialerPackage());
        Log.d("aaa", "getPackageName(): " + getPackageName());

        // the default dialer package may be null when none is set
        boolean isAlreadySet = getPackageName().equals(telecomManager.getDefaultDialerPackage());

        // The change-default-dialer screen is shown only on that first pass and only when another
        // package is the default. Example: on a first run with another dialer set, the flag is
        // false and isAlreadySet is false, so the system prompt opens.
        if (isFirstTimeInit || isAlreadySet) {
            begin();
        } else {
            Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
            intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
            // The answer arrives in onActivityResult under Dialer_permission_request.
            startActivityForResult(intent, Dialer_permission_request);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("aaa", "onActivityResult request: " + requestCode);
        // Startup continues with begin whatever resultCode is returned, so declining the dialer
        // change does not block the app.
        if (requestCode == Dialer_permission_request) {
            Log.d("aaa", "onActivityResult result: " + resultCode);
            begin();
        }
    }
    /**
     * Request code tying the dialer prompt to its result in onActivityResult.
     */
    final static int Dialer_permission_request = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The pid is stored before anything else so that later code can recognise the main
        // process.
        Prefs.setMainProcessId(android.os.Process.myPid());
        getDefualtPermission();

    }

    /**
     * here the real begin after he welcome dialer
     */
    private void begin() {
        Log.d(TAG, "onCreate begin");

        // With the secure client enabled and a CMMS login already stored, the app hands off to the
        // configured URL instead of starting. The process exits when there is no active phone
        // session.
        if(PicoUtils.getStringBoolean(R.string.use_secure_poc_client) &&
                Prefs2.getBoolean(Prefs2.PF.CMMS_LOGGED_IN)){
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.secure_client_url)));
            this.startActivity(viewIntent);
            this.finish();
            if (MVPhoneCommands.getActiveSession() == null)
            {
                System.exit(1);
            }
            return;
        }

        setContentView(R.layout.splash);

        if(LoginManager.getAppState() == LoginManager.AppLoginState.CLOSED &&
                (LoginClassification.getLoginBrandingType() != LoginClassification.LoginBrandingType.PEERLESS || !Prefs2.getBoolean(Prefs2.PF.PEERLESS_SIGNED_IN))) {
            setContentView(R.layout.splash);
        }

        // In push mode the permission requests are skipped, and startApp runs directly on the UI
        // thread.
        if (Prefs.getPushMode()) {
            Log.d(TAG, "pass permission check");
            startApp();
            return;
        }

        Log.d(TAG, "requestAllPermissions");
        // Setting the flag before requesting means onStop will finish the splash if a permission
        // dialog pushes it into the background.
        isPermissionRequestActive = true;

        // Grant and denial are handled the same way: either one continues startup through
        // initStartApp.
        PermissionRequest permissionRequest = new PermissionRequest() {
            @Override
            public void granted(boolean isFinishedAll) {
                Log.e(TAG, "finishedAllPermissionRequests granted: " + isFinishedAll);
                initStartApp();
            }

            @Override
            public void revoked(boolean isFinishedAll) {
                Log.e(TAG, "finishedAllPermissionRequests revoked: " + isFinishedAll);
                initStartApp();
            }
        };
        // The answers come back through onRequestPermissionsResult, which dispatches them to the
        // registered PermissionRequest entries.
        PermissionManager.getInstance().requestAllPermissions(this, permissionRequest);
    }

    private void initStartApp(){
        isPermissionRequestActive = false;
        // permitAll lifts StrictMode thread checks, so the disk and network work done by startApp
        // on the UI thread is not flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        // A CLOSED login state goes through the StartApp task, which keeps the splash visible for
        // about one second. Any other state starts the app immediately.
        if(LoginManager.getAppState() == LoginManager.AppLoginState.CLOSED) {
            new StartApp().execute();
        }
        else {
            startApp();
        }
    }

    /**
     * Returns true only when both the PHONE and the STORAGE permission groups are granted.
     */
    public static boolean checkBasicPermissions() {
        if (PermissionManager.getInstance().checkPermission(PermissionManagerType.PHONE) &&
                PermissionManager.getInstance().checkPermission(PermissionManagerType.STORAGE)) {
            return true;
        } else {
            Log.d(TAG, "no permission!");
            return false;
        }
    }

    private void startApp() {
        Log.d(TAG, "start main service");
        // The phone service is queued and the call databases are synced before any permission or
        // login decision, so they run on every path through this method.
        SipPhoneService.enqueueWork();

        BackupOldDB.syncDB(AndroidAdapter.getContext());
        CallsTable.getInstance().syncE164();

        // An unreadable current language forces the login state to CLOSED, which sends the user
        // through a full login further down.
        if (!LanguageManager.getInstance().canReadCurrentLanguage()) {
            LoginManager.setAppState(LoginManager.AppLoginState.CLOSED);
        }

        // Missing basic permissions end startup here: the splash finishes and no other screen is
        // opened.
        if (!checkBasicPermissions()) {
            finish();
            return;
        }

        // On Android 10 and above, a required but ungranted background-location permission also
        // forces a fresh login.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q){
            if(PermissionManager.hasAccessBackgtoundLocationNPermission() &&
                    (!PermissionManager.getInstance().checkPermission(PermissionManager.BACKGROUND_LOCATION_PERMISSION))){
                LoginManager.setAppState(LoginManager.AppLoginState.CLOSED);
            }

        }

        LanguageManager.getInstance().setCurrentLanguage();
        String firstActivityToDisplay=this.getIntent().getStringExtra(FIRST_ACTIVITY_TO_DISPLAY);
        // DIALPAD is the fallback tab. valueOf throws when the extra is missing (null) or is not a
        // TabItem name, and the catch keeps the fallback. Example: no extra gives DIALPAD, and
        // "DIALPAD" also gives DIALPAD.
        PicoStartTabFragment.TabItem tabIndex= PicoStartTabFragment.TabItem.DIALPAD;
        try {
            tabIndex=PicoStartTabFragment.TabItem.valueOf(firstActivityToDisplay);
        } catch (Exception ex){}
        Prefs.setFirstActivityToDisplay(tabIndex);
        if (PicoUtils.getStringBoolean(R.string.cmms_enable) ) {
            BaseCmmsLoginActivity.initCMMS();
        }

        // The Facebook SDK is initialised only when a Facebook app id is configured.
        if (!getString(R.string.facebook_app_id).equals("")) {
            FacebookSdk.sdkInitialize(AndroidAdapter.getContext());
        }
        // A push-started launch skips the regular login routing and goes straight into the
        // incoming-call flow.
        if (Prefs.getPushMode()) {
            runPushCallLogin();
            return;
        }
        // These flags are reset only on non-push launches.
        Prefs.setPushModeCallState(false);
        Prefs2.setBoolean(Prefs2.PF.SYNC_FLAG, false );

        // In standalone mode, a pending notification opens the start tab with the message. Without
        // a notification, the login data is loaded from a bundled resource instead.
        if (PicoUtils.isStandAlone())
        {
            String notificationMessage = this.getIntent().getStringExtra("NOTIFICATION_MESSAGE");
            if (notificationMessage != null) {
                Intent intent = new Intent(this, PicoStartTab.class);
                if (notificationMessage != null) {
                    intent.putExtra("NOTIFICATION_MESSAGE", notificationMessage);
                }
                this.startActivity(intent);
            }
            else{
                startStandAlone();
            }
            return;
        }

        if (PicoUtils.getStringBoolean(R.string.xmpp_enable)) {
            XMPPAdapter.getInstance().setLocalJid(
                    Prefs2.getString(Prefs2.PF.XMPP_LOCAL_USERNAME),
                    Prefs2.getString(Prefs2.PF.XMPP_DOMAIN)
            );
        }
        String notificationMessage=this.getIntent().getStringExtra("NOTIFICATION_MESSAGE");
        // In UPC login mode there are three branches: resuming after a push call, a user-driven
        // login, and a silent token login.
        if (PicoUtils.getStringBoolean(R.string.upc_login_mode)) {
            // Right after a push call, a token is fetched and the app goes straight to the start
            // tab. The flag is cleared so this branch runs only once.
            if (Prefs.isAfterPushCall()) {
                LoginManager.performGetToken();
                LoginManager.loginMethod = LoginClassification.LoginMethod.UPC_LOGIN;
                LoginManager.setAppState(LoginManager.AppLoginState.ACTIVE);
                Log.d(TAG, "start after push call login");
                Prefs.setAfterPushCall(false);
                PicoStartTab.startTabWithBundle(null,null);
            }
            else {
                // A user-driven login is needed only when the state is CLOSED and the launch was
                // not triggered by a notification.
                if (LoginManager.getAppState() == LoginManager.AppLoginState.CLOSED && (notificationMessage==null)) { // user must do login
                    // With no stored domain under UPC client branding, the user must first choose
                    // a country.
                    if((Prefs.getDomain()== null) && (LoginClassification.getLoginBrandingType() == LoginClassification.LoginBrandingType.UPC_CLIENT))
                    {
                        Log.d(TAG, "start Country selection activity");

                        Intent intent = new Intent(this, UPCCountrySelection.class);
                        this.startActivity(intent);
                    }
                    else
                    {
                        // The login activity is started only when it is not already alive, which
                        // avoids a second copy.
                        if(!BaseCmmsLoginActivity.isAlive()){
                            Log.d(TAG, "start full login");
                            Intent intent = new Intent(this, LoginClassification.getLoginActivity());

                            // These flags clear the existing task, so the login screen becomes the
                            // only activity in a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.startActivity(intent);
                        } else {
                            Log.d(TAG, "login activity already alive");
                        }
                    }
                }
                else { // silent login
                    // When getting the token fails and the first-time error screen is enabled, the
                    // splash stays up as the host of an error dialog. Retry runs startApp again,
                    // and close or back closes the application.
                    if (!LoginManager.performGetToken() &&
                        PicoUtils.getStringBoolean(R.string.show_first_time_connection_error) ) {
                        setContentView(R.layout.splash);
                        BezeqErrorHandler.handleFirstTimeConnectionError(this, new BezeqErrorHandler.DialogCallBackHandler() {
                            @Override
                            public void retry() {
                                startApp();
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
                        // Returning here skips the finish below, so the splash stays alive behind
                        // the dialog.
                        return;
                    }
                    LoginManager.loginMethod = LoginClassification.LoginMethod.UPC_LOGIN;
                    LoginManager.setAppState(LoginManager.AppLoginState.ACTIVE);
                    Log.d(TAG, "start silent login");
                    Intent intent = new Intent(this, PicoStartTab.class);
                    if (notificationMessage != null) {
                        intent.putExtra("NOTIFICATION_MESSAGE", notificationMessage);
                    }

                    this.startActivity(intent);
                }
            }

            // Every UPC branch except the error dialog ends by finishing the splash.
            this.finish();
        } else {
            // Outside UPC mode, the login state is set to ACTIVE and the start tab opens without
            // any login step.
            LoginManager.setAppState(LoginManager.AppLoginState.ACTIVE);
            Log.d(TAG, "start first activity");
            Intent intent = new Intent(this, PicoStartTab.class);
            this.startActivity(intent);
            this.finish();
        }


        // Init User Location, if enable
        if (PicoUtils.getStringBoolean(R.string.use_location_service)) {

            // The location client is still built after finish, because finish only schedules the
            // activity's destruction.
            if (!ACLocationManagerWrapper.getInstance().isInitialized()) {  // may not be called twice
                Handler handler = new Handler();

                ACLocationManagerWrapper.buildGoogleApiClient(this, handler, PicoUtils.getStringInteger(R.string.valid_location_time),
                        PicoUtils.getStringInteger(R.string.location_wait_interval_time), PicoUtils.getStringInteger(R.string.location_wait_retry_number));

                if (PicoUtils.getStringBoolean(R.string.generic_location_service)) {
                    ACLocationManagerWrapper.getInstance().updateLocationCheck();
                }
            }
        }
    }

    private void startStandAlone() {
        // The login result is read from the bundled raw resource clrw, with its lines joined
        // without separators, and parsed as JSON.
        OfflineMode offlineMode = new OfflineMode(null);
        BCombinedLoginResultWrapper clrw = null;
        StringBuilder sb = new StringBuilder();
        String line;
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(getResources().openRawResource(R.raw.clrw)))) {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            JSONObject jo = new JSONObject(sb.toString());
            clrw = new BCombinedLoginResultWrapper(jo);
        }
        catch (Exception e)
        {
            Log.d(TAG, "oops: " + e.toString());
        }
        offlineMode.saveClrw(clrw);
        LoginManager.setClrw(clrw);
        LoginManager.loginMethod = LoginClassification.LoginMethod.UPC_LOGIN;
        // The standalone session is fixed to CMS version 7 and marked ACTIVE with the UPC login
        // method, as if a login had succeeded.
        CmsWrapper.setCMSVersion(CmsWrapper.CMSVersion.version7);
        LoginManager.setAppState(LoginManager.AppLoginState.ACTIVE);
        Intent intent = new Intent(this, PicoStartTab.class);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Background task used only as a delay. doInBackground sleeps, then onPostExecute runs
     * startApp back on the UI thread.
     */
    class StartApp extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            startApp();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                synchronized (this) {
                    // The sleep keeps the splash on screen for about one second. An interrupt just
                    // ends the wait early.
                    Thread.sleep(1000L); // 1sec "splash screen"
                }
            } catch (InterruptedException e) {}
            // The result is null and is not used by onPostExecute.
            return null;
        }
    }

    private void runPushCallLogin(){
        Log.d(TAG, "during push call don't run full inisilaize");
        // The video flag is read before any state changes, then passed to startPushCall.
        boolean isVideo = Prefs.getPushVideoActive();
        LoginManager.setAppState(LoginManager.AppLoginState.ACTIVE);
        // Catching Throwable means a failure to start the audio engine is only logged, and the
        // push call continues.
        try {
            AudioEngineConnection.startAudioService();
        }
        catch (Throwable error){
            Log.e(TAG, "Can't start the audio engine !!!", error);
        }

        LoginManager.loginMethod = LoginClassification.LoginMethod.PUSH_LOGIN;
        // The answer state saved by the push handler decides how PicoStartTab.startPushCall
        // proceeds.
        IncomingCallActivity.PushState answerState = Prefs.getPushModeAnswerState();
        LoginManager.initClrwSettings();
        PhApp.reinitPhoneThread(AndroidAdapter.getContext());
        PicoStartTab.startPushCall(answerState,isVideo);
        finish();
    }
    //</editor-fold>

    //<editor-fold desc="Call back permission">

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 123 is handled. Any other code goes straight to the superclass.
        if (requestCode == 123) {

            // An empty result list, for example when the request is interrupted, still continues
            // startup through initStartApp.
            if(permissions.length == 0){
                Log.d(TAG, "onRequestPermissionsResult: permision list empty");
                initStartApp();
            }

            // Result i is matched to entry i of PermissionManager's request list, and the last
            // entry is reported with isFinishedAll set to true.
            for (int i=0; i<permissions.length; i++) {
                String permision = permissions[i];
                int grantResult = grantResults[i];
                boolean isLastPermission = (i==permissions.length-1);

                Log.d(TAG, "onRequestPermissionsResult: permision: " + permision);
                Log.d(TAG, "onRequestPermissionsResult: grantResult: " + grantResult);
                Log.d(TAG, "isLastPermission: " + isLastPermission);

                List<PermissionRequest> permissionRequestList = PermissionManager.getInstance().getPermissionRequestList();

                // Results without a matching entry in the request list are skipped.
                if(permissionRequestList.size() <= i)
                    continue;


                // Only DENIED and GRANTED are dispatched, and any other result value is ignored.
                switch(grantResult) {
                    case PackageManager.PERMISSION_DENIED:
                        permissionRequestList.get(i).revoked(isLastPermission);
                        break;
                    case PackageManager.PERMISSION_GRANTED:
                        permissionRequestList.get(i).granted(isLastPermission);
                        break;
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //</editor-fold>

    //<editor-fold desc="life cycle">

    @Override
    protected void onStop() {
        super.onStop();

        Log.d(TAG, "onStop");
        // While permission dialogs are pending, stopping the splash finishes it rather than
        // leaving it in the background.
        if(isPermissionRequestActive){
            finish();
        }
    }
    //</editor-fold>
}
