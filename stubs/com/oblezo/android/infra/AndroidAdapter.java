// Stand-in for the infra library: holds the app context.
package com.oblezo.android.infra;

import android.content.Context;

public class AndroidAdapter {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AndroidAdapter.context = context;
    }
}
