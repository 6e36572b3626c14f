// Stand-in for the SIP engine's service, which only starts.
package com.oblezo.android.engine;

import android.app.Service;
import android.content.*;
import android.os.IBinder;

import com.oblezo.android.infra.AndroidAdapter;

public class SipPhoneService extends Service {
    public static void enqueueWork() {
        Context context = AndroidAdapter.getContext();
        context.startService(new Intent(context, SipPhoneService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
