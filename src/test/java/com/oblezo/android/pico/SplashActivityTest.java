/*
 * Robolectric tests that drive SplashActivity through whole app starts. Each checks where a start
 * leads: the next started activity or service, preferences written, dialogs shown, process kills
 * and shared singletons. coldStart runs before every test and resets static login state, the
 * CallsTable singleton and granted permissions. enable flips resource flags by swapping the
 * AndroidAdapter context. launch starts from the launcher intent, and next and openNext then
 * follow the started intents screen by screen.
 */
package com.oblezo.android.pico;

import static android.Manifest.permission.*;
import static android.app.AlertDialog.*;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.res.Resources;
import android.location.*;
import android.preference.PreferenceManager;

import com.oblezo.android.engine.xmpp.XMPPAdapter;
import com.oblezo.android.infra.AndroidAdapter;
import com.oblezo.android.pico.data.OfflineMode;
import com.oblezo.android.pico.keypad.CallsTable;
import com.oblezo.android.pico.location.ACLocationManagerWrapper;
import com.oblezo.android.pico.login.*;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.manager.CmsWrapper;

import java.io.File;
import java.security.Permission;
import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void coldStart() throws Exception {
        // Runs AsyncTask work inline on the calling thread, so the start finishes before the
        // assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Marks the default dialer prompt as done so most tests skip it. The first-start test
        // clears it again.
        prefs.edit().putBoolean("DEFAULT_DIALER_PERMISSION_INIT", true).commit();
        // Static state lives on between tests, so the login state, the login result and the CMS
        // version are reset by hand.
        LoginManager.setAppState(LoginManager.AppLoginState.CLOSED);
        LoginManager.setClrw(null);
        CmsWrapper.setCMSVersion(null);
        // Clears the private CallsTable singleton by reflection, so the next getInstance opens
        // calls.db through the current test's context.
        var calls = CallsTable.class.getDeclaredField("instance");
        calls.setAccessible(true);
        calls.set(null, null);
        // Robolectric denies permissions that were not granted, so granting these lets a start
        // pass its checks unless a test denies one again.
        shadowOf(app).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, ACCESS_BACKGROUND_LOCATION, ACCESS_FINE_LOCATION);
    }

    /**
     * Makes getString return "true" for the given resource ids and the real text otherwise. The
     * resources sit behind a context wrapper installed in AndroidAdapter, so PicoUtils flags
     * switch on for code that reads that context.
     */
    void enable(Integer... flags) {
        Resources base = app.getResources();
        var resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return Arrays.asList(flags).contains(id) ? "true" : super.getString(id);
            }
        };
        AndroidAdapter.setContext(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        });
    }

    /**
     * setup() creates, starts and resumes the activity with the given intent. The printed class
     * shows which screen a failing walk reached.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        System.out.println("screen: " + screen.getName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    SplashActivity launch(String... extra) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // extra, when given, is one key followed by its value, for example NOTIFICATION_MESSAGE
        // and hi.
        return start(SplashActivity.class, extra.length == 0 ? intent : intent.putExtra(extra[0], extra[1]));
    }

    Intent next() {
        // Idling runs posted work first. The result is the next started activity intent, or null
        // when there is none.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    void assertOpened(Class<?> screen) {
        assertEquals(screen.getName(), next().getComponent().getClassName());
    }

    Activity openNext() throws Exception {
        Intent intent = next();
        // Builds the activity named in that intent's component, so the walk follows the app's own
        // navigation.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    @Test
    public void firstStartAsksForDefaultDialerThenOpensMainScreen() throws Exception {
        // Clearing every preference also removes the dialer flag that coldStart set, so this start
        // goes through the default dialer request.
        prefs.edit().clear().commit();
        SplashActivity splash = launch();
        // Answers that request with RESULT_CANCELED. The start still continues to PicoStartTab and
        // starts a service.
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(PicoStartTab.class, openNext().getClass());
        assertNotNull(shadowOf(app).getNextStartedService());
        // DIALPAD is saved as the first tab by default. A launch with FIRST_ACTIVITY_TO_DISPLAY
        // set to RECENTS replaces it.
        assertTrue(prefs.getAll().containsValue("DIALPAD"));
        launch(SplashActivity.FIRST_ACTIVITY_TO_DISPLAY, "RECENTS");
        assertTrue(prefs.getAll().containsValue("RECENTS"));
    }

    @Test
    public void permissionAnswersContinueTheStartOnce() {
        // With READ_PHONE_STATE denied, the splash asks for permissions. One that is stopped
        // before any answer is finishing.
        shadowOf(app).denyPermissions(READ_PHONE_STATE);
        assertTrue(Robolectric.buildActivity(SplashActivity.class).setup().stop().get().isFinishing());
        SplashActivity splash = launch();
        var asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).clearNextStartedActivities();
        // Answers denied, granted and an empty array in turn. Each answer must start exactly one
        // service, and the started services are cleared between rounds.
        for (int[] answer : new int[][]{{PERMISSION_DENIED}, {PERMISSION_GRANTED}, {}}) {
            // copyOf trims the asked permissions to the answer's length, so the empty answer
            // passes no permissions.
            splash.onRequestPermissionsResult(123, Arrays.copyOf(asked, answer.length), answer);
            ShadowLooper.idleMainLooper();
            assertEquals(1, shadowOf(app).getAllStartedServices().size());
            shadowOf(app).clearStartedServices();
        }
        // After the answers, the splash is finishing and has opened no activity.
        assertTrue(splash.isFinishing());
        assertNull(next());
    }

    @Test
    public void pushCallStartsWithStoredAnswer() {
        // Stored push mode and answer state make the start use PUSH_LOGIN and forward ANSWER as
        // the push_state extra.
        prefs.edit().putBoolean("push_mode", true).putString("push_mode_answer_state", "ANSWER").commit();
        launch();
        assertEquals("PUSH_LOGIN", LoginManager.loginMethod.name());
        assertEquals("ANSWER", next().getStringExtra("push_state"));
    }

    @Test
    public void standAloneLogsInWithBundledResult() throws Exception {
        // Stand-alone mode saves a bundled login result through OfflineMode and opens a screen
        // titled Pico.
        enable(R.string.stand_alone);
        launch();
        assertNotNull(new OfflineMode(null).loadClrw());
        assertEquals("Pico", openNext().getTitle());
        // A NOTIFICATION_MESSAGE extra on launch reaches the next screen, which shows it in a
        // dialog.
        launch("NOTIFICATION_MESSAGE", "hi");
        openNext();
        assertEquals("hi", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void upcLoginThenBackgroundLocationScreen() throws Exception {
        // UPC login mode, with background location denied and the first permission request still
        // pending.
        enable(R.string.upc_login_mode);
        shadowOf(app).denyPermissions(ACCESS_BACKGROUND_LOCATION);
        prefs.edit().putBoolean("IS_FIRST_PERMISSION_REQUEST", true).commit();
        launch();
        ((ListActivity) openNext()).getListView().performItemClick(null, 1, 1);
        openNext();
        launch();
        assertNull(next());
        // Saving a result before pressing Retry lets the repeated check pass. The next screen is
        // then the permission request, and CMMS_LOGGED_IN is set.
        new OfflineMode(null).saveClrw(new BCombinedLoginResultWrapper(new JSONObject()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        Activity screen = openNext();
        assertTrue(prefs.getBoolean("CMMS_LOGGED_IN", false));
        // Continue asks for background location first.
        screen.findViewById(R.id.permission_request_button_continue).performClick();
        var asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(ACCESS_BACKGROUND_LOCATION, asked[0]);
        shadowOf(app).clearNextStartedActivities();
        // Granting clears IS_FIRST_PERMISSION_REQUEST, opens PicoStartTab and finishes the screen.
        // A later denial kills the process.
        screen.onRequestPermissionsResult(123, asked, new int[]{PERMISSION_GRANTED});
        assertFalse(prefs.getBoolean("IS_FIRST_PERMISSION_REQUEST", true));
        assertOpened(PicoStartTab.class);
        assertTrue(screen.isFinishing());
        screen.onRequestPermissionsResult(123, asked, new int[]{PERMISSION_DENIED});
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        ShadowProcess.reset();
        // Exit also kills the process. ShadowProcess.reset clears the record between checks.
        screen.findViewById(R.id.permission_request_button_exit).performClick();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        ShadowProcess.reset();
        // With no result in memory or saved, the launch ends at a dialog whose negative button
        // kills the process and opens nothing.
        LoginManager.setClrw(null);
        new OfflineMode(null).saveClrw(null);
        launch("NOTIFICATION_MESSAGE", "hi");
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick();
        assertNull(next());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // after_push_call sends the launch straight to PicoStartTab.
        prefs.edit().putBoolean("after_push_call", true).commit();
        launch();
        assertOpened(PicoStartTab.class);
    }

    @Test
    public void secureClientOpensItsUrl() {
        // With the secure client flag and CMMS_LOGGED_IN set, setup exits the VM. The security
        // manager turns that exit into a SecurityException, so the test survives and can read the
        // view intent started before it.
        enable(R.string.use_secure_poc_client);
        prefs.edit().putBoolean("CMMS_LOGGED_IN", true).commit();
        var splash = Robolectric.buildActivity(SplashActivity.class);
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
                if (permission.getName().startsWith("exitVM")) {
                    throw new SecurityException();
                }
            }
        });
        assertThrows(SecurityException.class, splash::setup);
        // Removing the manager lets later code exit normally again.
        System.setSecurityManager(null);
        assertEquals("https://localhost/", next().getDataString());
    }

    @Test
    public void startOptionsSetUpXmppCmmsAndLocation() {
        // Turns on XMPP, CMMS and both location flags. The checks are that the local JID is built
        // from the stored user and domain as al@x, the CMS version is set to 7, and the shadow's
        // GPS fix is cached.
        enable(R.string.xmpp_enable, R.string.cmms_enable, R.string.use_location_service, R.string.generic_location_service);
        prefs.edit().putString("XMPP_LOCAL_USERNAME", "al").putString("XMPP_DOMAIN", "x").commit();
        var location = new Location("gps");
        // The shadow returns this exact object, which assertSame then finds in the wrapper's
        // cache.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation("gps", location);
        launch();
        assertEquals("al@x", XMPPAdapter.getInstance().getLocalJid());
        assertEquals(CmsWrapper.CMSVersion.version7, CmsWrapper.getCMSVersion());
        assertSame(location, ACLocationManagerWrapper.getInstance().getLastLocation());
    }

    @Test
    public void housekeepingBacksUpCallsAndAppliesLanguage() {
        // Opening the database first lets the test insert a row with no e164 for the start to
        // fill.
        var calls = CallsTable.getInstance().getWritableDatabase();
        calls.execSQL("INSERT INTO calls (number) VALUES ('2125551234')");
        prefs.edit().putString("LANGUAGE", "de").commit();
        launch();
        // The start must copy calls.db to the external files folder, fill +12125551234 for the
        // stored number and apply de as the default language.
        assertTrue(new File(app.getExternalFilesDir(null), "calls.db").exists());
        assertEquals("+12125551234", android.database.DatabaseUtils.stringForQuery(calls, "SELECT e164 FROM calls", null));
        assertEquals("de", Locale.getDefault().getLanguage());
        // An unknown language code, xx, in UPC login mode leaves the app state CLOSED.
        enable(R.string.upc_login_mode);
        prefs.edit().putString("LANGUAGE", "xx").commit();
        launch();
        assertEquals(LoginManager.AppLoginState.CLOSED, LoginManager.getAppState());
    }
}
