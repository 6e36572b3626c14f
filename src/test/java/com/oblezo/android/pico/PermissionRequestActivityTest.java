package com.oblezo.android.pico;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.oblezo.android.pico.login.PicoStartTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestActivityTest {

    @Test
    public void buttonsAskOrCloseAndAnswersReachTheScreen() {
        var prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("IS_FIRST_PERMISSION_REQUEST", true).commit();
        var screen = Robolectric.setupActivity(PermissionRequestActivity.class);
        assertTrue(((TextView) screen.findViewById(R.id.permission_request_button_text)).getMovementMethod() instanceof LinkMovementMethod);
        screen.findViewById(R.id.permission_request_button_exit).performClick();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        ShadowProcess.clearKilledProcesses();
        screen.findViewById(R.id.permission_request_button_continue).performClick();
        var asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.ACCESS_BACKGROUND_LOCATION", asked[0]);
        screen.onRequestPermissionsResult(123, asked, new int[]{0});
        assertFalse(prefs.getBoolean("IS_FIRST_PERMISSION_REQUEST", true));
        assertEquals(PicoStartTab.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.onRequestPermissionsResult(123, asked, new int[]{-1});
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
