/*
 * Persists the combined login result as JSON text in a private preferences file, so a later start
 * can restore it. saveClrw stores the wrapper's toString() and loadClrw rebuilds it from a
 * JSONObject. The two therefore depend on toString() producing JSON that the constructor accepts.
 */
package com.oblezo.android.pico.data;

import android.content.*;

import com.oblezo.android.infra.AndroidAdapter;
import com.oblezo.mvutil.Log;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;

import org.json.*;

public class OfflineMode {

    private static final String TAG = "OfflineMode";
    private final SharedPreferences prefs;

    public OfflineMode(Context context) {
        // A null context falls back to the one held by AndroidAdapter, which is how LoginManager
        // and the tests create it.
        prefs = (context == null ? AndroidAdapter.getContext() : context)
                .getSharedPreferences("offline_mode", Context.MODE_PRIVATE);
    }

    public void saveClrw(BCombinedLoginResultWrapper clrw) {
        // Putting null removes the key, so loadClrw then returns null.
        prefs.edit().putString("clrw", clrw == null ? null : clrw.toString()).apply();
    }

    public BCombinedLoginResultWrapper loadClrw() {
        String json = prefs.getString("clrw", null);
        try {
            return json == null ? null : new BCombinedLoginResultWrapper(new JSONObject(json));
        } catch (JSONException e) {
            Log.e(TAG, "loadClrw", e);
            return null;
        }
    }
}
