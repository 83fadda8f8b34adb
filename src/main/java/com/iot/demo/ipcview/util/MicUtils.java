package com.iot.demo.ipcview.util;

import android.content.Context;
import android.media.AudioManager;

public class MicUtils {

    /** The phone's media volume; 0 when it is silent. */
    public static int getVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
}
