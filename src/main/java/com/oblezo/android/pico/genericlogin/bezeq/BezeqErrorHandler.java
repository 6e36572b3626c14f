/*
 * Shows the dialog for a failed first connection and turns the user's choice into one of three
 * callbacks.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import android.app.*;
import android.content.DialogInterface;

import com.oblezo.android.pico.R;

public class BezeqErrorHandler {

    /**
     * Callers decide each outcome. BaseCmmsLoginActivity repeats the login on retry and closes the
     * application on the other two.
     */
    public interface DialogCallBackHandler {
        void retry();

        void close();

        void backPressed();
    }

    public static void handleFirstTimeConnectionError(Activity activity, final DialogCallBackHandler handler) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry is the positive button. The negative Close button, or any other button id,
                // goes to close().
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    handler.retry();
                } else {
                    handler.close();
                }
            }
        };
        new AlertDialog.Builder(activity).setMessage(R.string.first_time_connection_error)
                .setPositiveButton(R.string.retry, listener).setNegativeButton(R.string.close, listener)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Cancelling the dialog, for example with the back key, skips the button
                    // listener and calls backPressed() instead.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        handler.backPressed();
                    }
                }).show();
    }
}
