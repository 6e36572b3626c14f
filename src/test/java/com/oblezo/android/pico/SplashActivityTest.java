package com.oblezo.android.pico;

import static android.app.AlertDialog.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.database.Cursor;
import android.location.*;
import android.telecom.TelecomManager;

import com.oblezo.android.engine.SipPhoneService;
import com.oblezo.android.engine.xmpp.XMPPAdapter;
import com.oblezo.android.pico.data.OfflineMode;
import com.oblezo.android.pico.genericlogin.LoginClassification.LoginMethod;
import com.oblezo.android.pico.keypad.CallsTable;
import com.oblezo.android.pico.location.ACLocationManagerWrapper;
import com.oblezo.android.pico.login.*;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.manager.CmsWrapper;

import java.io.File;
import java.security.Permission;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class SplashActivityTest extends ScreenTest {

    static void saveLoginResult() throws Exception {
        new OfflineMode(null).saveClrw(new BCombinedLoginResultWrapper(new JSONObject("{}")));
    }

    @Test
    public void startsMainScreenFromLauncher() throws Exception {
        grantAll();
        launch();
        assertEquals(PicoStartTab.class, openNext().getClass());
        assertEquals(SipPhoneService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals("DIALPAD", prefs().getString("first_activity_to_display", null));
    }

    @Test
    public void asksForDefaultDialerOnFirstStartOnly() {
        grantAll();
        shadowOf(app().getSystemService(TelecomManager.class)).setDefaultDialerPackage(null);
        SplashActivity splash = launch();
        Intent ask = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, ask.getAction());
        shadowOf(splash).receiveResult(ask, Activity.RESULT_CANCELED, null);
        idle();
        assertOpened(PicoStartTab.class);
        launch(SplashActivity.FIRST_ACTIVITY_TO_DISPLAY, "RECENTS");
        assertOpened(PicoStartTab.class);
        assertEquals("RECENTS", prefs().getString("first_activity_to_display", null));
    }

    @Test
    public void permissionAnswersContinueTheStartOnce() {
        assertTrue(Robolectric.buildActivity(SplashActivity.class).setup().stop().get().isFinishing());
        SplashActivity splash = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        shadowOf(app()).clearNextStartedActivities();
        for (int[] answer : new int[][]{{0, -1}, {-1, 0}, {}}) {
            splash.onRequestPermissionsResult(123, answer.length == 0 ? new String[0] : request.requestedPermissions, answer);
            idle();
            assertNotNull(shadowOf(app()).getNextStartedService());
            assertNull(shadowOf(app()).getNextStartedService());
        }
        assertTrue(splash.isFinishing());
        assertNull(next());
    }

    @Test
    public void pushCallStartsWithStoredAnswer() throws Exception {
        grantAll();
        saveLoginResult();
        prefs().edit().putBoolean("push_mode", true).putBoolean("push_video_active", true)
                .putString("push_mode_answer_state", "ANSWER").commit();
        launch();
        assertFalse(ShadowLog.getLogsForTag("AudioEngineConnection").isEmpty());
        assertEquals(LoginMethod.PUSH_LOGIN, LoginManager.loginMethod);
        new OfflineMode(null).saveClrw(null);
        assertTrue(LoginManager.performGetToken());
        Intent main = next();
        assertEquals("ANSWER", main.getStringExtra("push_state"));
        assertTrue(main.getBooleanExtra("push_video", false));
    }

    @Test
    public void standAloneLogsInWithBundledResult() throws Exception {
        grantAll();
        enable(R.string.stand_alone);
        launch();
        assertNotNull(new OfflineMode(null).loadClrw());
        assertEquals(CmsWrapper.CMSVersion.version7, CmsWrapper.getCMSVersion());
        assertEquals("Pico", openNext().getTitle());
        launch("NOTIFICATION_MESSAGE", "hi");
        openNext();
        assertEquals("hi", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void upcLoginSelectsCountryThenLogsIn() throws Exception {
        grantAll();
        enable(R.string.upc_login_mode);
        launch();
        ((ListActivity) openNext()).getListView().performItemClick(null, 1, 1);
        assertEquals("ch.example.com", prefs().getString("domain", null));
        openNext();
        launch();
        assertNull(next());
        saveLoginResult();
        clickDialog(BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("CMMS_LOGGED_IN", false));
        assertOpened(PermissionRequestActivity.class);
    }

    @Test
    public void upcSilentLoginOpensMainScreenOrShowsError() throws Exception {
        grantAll();
        enable(R.string.upc_login_mode);
        prefs().edit().putString("domain", "at").putBoolean("after_push_call", true).commit();
        launch();
        assertOpened(PicoStartTab.class);
        launch();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        clickDialog(BUTTON_POSITIVE);
        assertNotSame(error, ShadowAlertDialog.getLatestAlertDialog());
        clickDialog(BUTTON_NEGATIVE);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        saveLoginResult();
        launch("NOTIFICATION_MESSAGE", "hi");
        assertOpened(PicoStartTab.class);
    }

    @Test
    public void secureClientOpensItsUrl() {
        enable(R.string.use_secure_poc_client);
        prefs().edit().putBoolean("CMMS_LOGGED_IN", true).commit();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            splash.setup();
            fail();
        } catch (SecurityException e) {
            assertTrue(splash.get().isFinishing());
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals("https://localhost/", next().getDataString());
    }

    @Test
    public void startOptionsSetUpXmppCmmsAndLocation() {
        grantAll();
        enable(R.string.xmpp_enable, R.string.cmms_enable, R.string.use_location_service, R.string.generic_location_service);
        prefs().edit().putString("XMPP_LOCAL_USERNAME", "al").putString("XMPP_DOMAIN", "x.org").commit();
        Location location = new Location("gps");
        ShadowLocationManager locations = shadowOf(app().getSystemService(LocationManager.class));
        locations.setLastKnownLocation("gps", location);
        launch();
        assertEquals("al@x.org", XMPPAdapter.getInstance().getLocalJid());
        assertEquals(CmsWrapper.CMSVersion.version7, CmsWrapper.getCMSVersion());
        locations.setLastKnownLocation("gps", null);
        launch();
        assertSame(location, ACLocationManagerWrapper.getInstance().getLastLocation());
    }

    @Test
    public void housekeepingBacksUpCallsAndAppliesLanguage() {
        grantAll();
        CallsTable.getInstance().getWritableDatabase().execSQL("INSERT INTO calls (number) VALUES ('2125551234')");
        prefs().edit().putString("LANGUAGE", "de").commit();
        launch();
        assertTrue(new File(app().getExternalFilesDir(null), "calls.db").exists());
        Cursor cursor = CallsTable.getInstance().getReadableDatabase().rawQuery("SELECT e164 FROM calls", null);
        cursor.moveToFirst();
        assertEquals("+12125551234", cursor.getString(0));
        assertEquals("de", Locale.getDefault().getLanguage());
        enable(R.string.upc_login_mode);
        prefs().edit().putString("LANGUAGE", "xx").putString("domain", "at").commit();
        launch();
        assertOpened(BaseCmmsLoginActivity.class);
    }
}
