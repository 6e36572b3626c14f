// Stand-in for the Facebook SDK, a sign-in/analytics service that is not rebuilt: it keeps the context.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context;
    }
}
