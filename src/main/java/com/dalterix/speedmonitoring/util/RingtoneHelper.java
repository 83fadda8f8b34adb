package com.dalterix.speedmonitoring.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

public class RingtoneHelper {

    /** Plays the phone's notification sound, as an alarm comes in. */
    public static void playRingtone(Context context) {
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
