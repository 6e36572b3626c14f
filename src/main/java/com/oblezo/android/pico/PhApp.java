/*
 * Application entry point that registers itself as the shared context for AndroidAdapter.
 */
package com.oblezo.android.pico;

import android.app.Application;
import android.content.Context;

import com.oblezo.android.engine.SipPhoneService;
import com.oblezo.android.infra.AndroidAdapter;

public class PhApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before any static helper calls AndroidAdapter.getContext(), since they
        // read the context from there.
        AndroidAdapter.setContext(this);
    }

    public static void reinitPhoneThread(Context context) {
        SipPhoneService.enqueueWork();
    }
}
