/*
 * Holds the PushState values that push calls pass around by name.
 */
package com.oblezo.android.pico;

import android.app.Activity;

public class IncomingCallActivity extends Activity {

    public enum PushState { NONE, ANSWER, DECLINE }
}
