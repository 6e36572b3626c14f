package com.oblezo.android.pico;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.android.pico.permission.PermissionManager;

import org.junit.Test;
import org.robolectric.shadows.*;

public class PermissionRequestActivityTest extends ScreenTest {

    @Test
    public void grantedOpensMainScreen() {
        grantAll();
        assertTrue(start(PermissionRequestActivity.class, null).isFinishing());
        assertOpened(PicoStartTab.class);
    }

    @Test
    public void continueAsksAndAnswersReachTheScreen() {
        prefs().edit().putBoolean("IS_FIRST_PERMISSION_REQUEST", true).commit();
        PermissionRequestActivity screen = start(PermissionRequestActivity.class, null);
        TextView text = screen.findViewById(R.id.permission_request_button_text);
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        screen.findViewById(R.id.permission_request_button_continue).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(new String[]{PermissionManager.BACKGROUND_LOCATION_PERMISSION}, request.requestedPermissions);
        shadowOf(app()).clearNextStartedActivities();
        screen.onRequestPermissionsResult(123, request.requestedPermissions, new int[]{0});
        assertFalse(prefs().getBoolean("IS_FIRST_PERMISSION_REQUEST", true));
        assertOpened(PicoStartTab.class);
        screen.onRequestPermissionsResult(123, request.requestedPermissions, new int[]{-1});
        assertTrue(screen.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void exitClosesTheApp() {
        PermissionRequestActivity screen = start(PermissionRequestActivity.class, null);
        screen.findViewById(R.id.permission_request_button_exit).performClick();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
