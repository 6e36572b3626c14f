/*
 * Typed access to the default shared preferences through the PF enum, whose constant names are the
 * stored keys.
 */
package com.oblezo.android.pico.preferences;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.oblezo.android.infra.AndroidAdapter;

public class Prefs2 {

    public enum PF {
        /**
         * Renaming a constant changes its key, so values stored under the old name are no longer
         * read.
         */
        DEFAULT_DIALER_PERMISSION_INIT, CMMS_LOGGED_IN, PEERLESS_SIGNED_IN, SYNC_FLAG,
        XMPP_LOCAL_USERNAME, XMPP_DOMAIN, IS_FIRST_PERMISSION_REQUEST, LANGUAGE
    }

    /**
     * Package-private so Prefs uses the same file. It fetches the context from AndroidAdapter on
     * every call.
     */
    static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(AndroidAdapter.getContext());
    }

    public static boolean getBoolean(PF key) {
        // A missing key reads as false here and as null in getString.
        return getPrefs().getBoolean(key.name(), false);
    }

    public static void setBoolean(PF key, boolean value) {
        getPrefs().edit().putBoolean(key.name(), value).apply();
    }

    public static String getString(PF key) {
        return getPrefs().getString(key.name(), null);
    }
}
