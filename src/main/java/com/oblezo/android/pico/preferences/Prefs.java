/*
 * Static accessors for app settings kept under fixed string keys in the default shared preferences
 * that Prefs2 opens. Writes use apply, so they reach memory at once and disk later. Enum values
 * are stored by their names.
 */
package com.oblezo.android.pico.preferences;

import android.content.SharedPreferences;

import com.oblezo.android.pico.IncomingCallActivity.PushState;
import com.oblezo.android.pico.fragments.PicoStartTabFragment.TabItem;

public class Prefs {

    /**
     * Each call opens a new editor, so each setter applies only its own change.
     */
    private static SharedPreferences.Editor edit() {
        return Prefs2.getPrefs().edit();
    }

    public static void setMainProcessId(int pid) {
        edit().putInt("main_process_id", pid).apply();
    }

    public static void setFirstActivityToDisplay(TabItem tabItem) {
        // Stored by name, such as DIALPAD, which is the value the first-start test looks for.
        edit().putString("first_activity_to_display", tabItem.name()).apply();
    }

    public static boolean getPushMode() {
        // A missing flag reads as false.
        return Prefs2.getPrefs().getBoolean("push_mode", false);
    }

    public static void setPushModeCallState(boolean state) {
        edit().putBoolean("push_mode_call_state", state).apply();
    }

    public static boolean getPushVideoActive() {
        return Prefs2.getPrefs().getBoolean("push_video_active", false);
    }

    public static PushState getPushModeAnswerState() {
        // A missing key reads as NONE. Stored text that is not a PushState name throws
        // IllegalArgumentException.
        return PushState.valueOf(Prefs2.getPrefs().getString("push_mode_answer_state", PushState.NONE.name()));
    }

    public static boolean isAfterPushCall() {
        return Prefs2.getPrefs().getBoolean("after_push_call", false);
    }

    public static void setAfterPushCall(boolean afterPushCall) {
        edit().putBoolean("after_push_call", afterPushCall).apply();
    }

    public static String getDomain() {
        // Null until a domain is picked, for example in UPCCountrySelection.
        return Prefs2.getPrefs().getString("domain", null);
    }

    public static void setDomain(String domain) {
        edit().putString("domain", domain).apply();
    }
}
