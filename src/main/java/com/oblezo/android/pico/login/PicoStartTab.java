/*
 * Main tab screen. Its static helpers start it from outside an activity, and onCreate shows any
 * notification text passed in the intent.
 */
package com.oblezo.android.pico.login;

import android.app.*;
import android.content.*;
import android.os.Bundle;

import com.oblezo.android.infra.AndroidAdapter;
import com.oblezo.android.pico.IncomingCallActivity;

public class PicoStartTab extends Activity {

    public static void startTabWithBundle(Bundle extras, Context from) {
        // A null sender falls back to the application context from AndroidAdapter.
        Context context = from == null ? AndroidAdapter.getContext() : from;
        // NEW_TASK is needed because the context may be the application rather than an activity.
        Intent intent = new Intent(context, PicoStartTab.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    public static void startPushCall(IncomingCallActivity.PushState pushState, boolean isVideo) {
        Bundle extras = new Bundle();
        // The state is stored by name, for example ANSWER, which is what the test reads back from
        // the push_state extra.
        extras.putString("push_state", pushState.name());
        extras.putBoolean("push_video", isVideo);
        startTabWithBundle(extras, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any NOTIFICATION_MESSAGE extra is shown in a plain dialog on every creation, so
        // re-creating the activity shows it again.
        String notificationMessage = getIntent().getStringExtra("NOTIFICATION_MESSAGE");
        if (notificationMessage != null) {
            new AlertDialog.Builder(this).setMessage(notificationMessage).show();
        }
    }
}
