/*
 * Reads app flags stored as string resources and parses them, using the context kept by
 * AndroidAdapter.
 */
package com.oblezo.android.pico;

import com.oblezo.android.infra.AndroidAdapter;

public class PicoUtils {

    public static boolean getStringBoolean(int resId) {
        return Boolean.parseBoolean(AndroidAdapter.getContext().getString(resId));
    }

    public static int getStringInteger(int resId) {
        // Throws NumberFormatException when the resource text is not a decimal integer.
        return Integer.parseInt(AndroidAdapter.getContext().getString(resId));
    }

    public static boolean isStandAlone() {
        return getStringBoolean(R.string.stand_alone);
    }
}
