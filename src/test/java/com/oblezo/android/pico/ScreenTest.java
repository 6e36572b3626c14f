package com.oblezo.android.pico;

import static android.Manifest.permission.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telecom.TelecomManager;

import com.oblezo.android.infra.AndroidAdapter;
import com.oblezo.android.pico.keypad.CallsTable;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.ws.manager.CmsWrapper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** a cold start of the installed app, the default dialer; prints each screen it starts */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    @Before
    public void coldStart() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app().getSystemService(TelecomManager.class)).setDefaultDialerPackage(app().getPackageName());
        LoginManager.setAppState(LoginManager.AppLoginState.CLOSED);
        LoginManager.setClrw(null);
        CmsWrapper.setCMSVersion(null);
        Field calls = CallsTable.class.getDeclaredField("instance");
        calls.setAccessible(true);
        calls.set(null, null);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static void grantAll() {
        shadowOf(app()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, ACCESS_BACKGROUND_LOCATION, ACCESS_FINE_LOCATION);
    }

    /** turns these branding flags on, as the app reads them through AndroidAdapter */
    static void enable(Integer... flags) {
        final List<Integer> on = Arrays.asList(flags);
        Resources base = app().getResources();
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return on.contains(id) ? "true" : super.getString(id);
            }
        };
        AndroidAdapter.setContext(new ContextWrapper(app()) {
            @Override
            public Resources getResources() {
                return resources;
            }
        });
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        System.out.println("screen: " + screen.getName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** starts the app from its launcher entry, with an extra name and value */
    static SplashActivity launch(String... extra) {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(SplashActivity.class, extra.length == 0 ? intent : intent.putExtra(extra[0], extra[1]));
    }

    static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static void assertOpened(Class<?> screen) {
        assertEquals(screen.getName(), next().getComponent().getClassName());
    }

    static Activity openNext() throws Exception {
        Intent intent = next();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }
}
