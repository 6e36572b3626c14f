// Stand-in for the Facebook SDK (sign-in, not rebuilt).
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
