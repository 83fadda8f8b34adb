/*
 * Runs as an Android started service: the static helper launches it from a non-null context, and
 * each start logs a debug line and starts a new thread before returning the superclass's start
 * result.
 */
package com.dalterix.speedmonitoring.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.common.util.ALog;

public class DeviceMessageService extends Service {

    private boolean isRunning = false;

    public DeviceMessageService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public static void startLoadMessageInfo(Context context) {
        // A null context is silently ignored, so nothing starts and no error is raised.
        if (context != null)
            context.startService(new Intent(context, DeviceMessageService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ALog.d("ACTION_WARN_HINT：" + "start send...........");
        new Thread() {
            public void run() {

            }
        }.start();
        // Uses Service's default return value, which decides restart behaviour after the system
        // kills the process.
        return super.onStartCommand(intent, flags, startId);
    }
}
