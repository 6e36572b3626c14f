package com.oblezo.android.pico.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblezo.android.infra.AndroidAdapter;
import com.oblezo.mvutil.Log;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineMode {

    private static final String TAG = "OfflineMode";
    private static final String CLRW = "clrw";
    private final SharedPreferences prefs;

    public OfflineMode(Context context) {
        prefs = (context == null ? AndroidAdapter.getContext() : context)
                .getSharedPreferences("offline_mode", Context.MODE_PRIVATE);
    }

    public void saveClrw(BCombinedLoginResultWrapper clrw) {
        prefs.edit().putString(CLRW, clrw == null ? null : clrw.toString()).apply();
    }

    public BCombinedLoginResultWrapper loadClrw() {
        String json = prefs.getString(CLRW, null);
        try {
            return json == null ? null : new BCombinedLoginResultWrapper(new JSONObject(json));
        } catch (JSONException e) {
            Log.e(TAG, "loadClrw", e);
            return null;
        }
    }
}
