// Stand-in for the native audio engine, which is not here.
package com.oblezo.android.media;

import com.oblezo.mvutil.Log;

public class AudioEngineConnection {
    public static void startAudioService() {
        Log.d("AudioEngineConnection", "startAudioService: no native audio engine here");
    }
}
