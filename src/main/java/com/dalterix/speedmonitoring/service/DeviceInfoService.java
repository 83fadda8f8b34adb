package com.dalterix.speedmonitoring.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dalterix.speedmonitoring.iot.DalteRixClientManager;
import com.dalterix.speedmonitoring.repository.DGSocketRepository;

import java.util.ArrayList;

/**
 * Asks the cameras for their device info (signal, memory card, firmware) on each start, and broadcasts
 * each reply as ACTION_DEVICE_BASE_INFO (extras "sn", and "data": the camera's reply). It keeps running
 * (checkRun) until stopServer: the live screen starts it once playback runs and stops it when it pauses.
 */
public class DeviceInfoService extends Service {
    public static final String ACTION_DEVICE_BASE_INFO = "com.dalterix.speedmonitoring.device.base.info";
    private static final String EXTRA_SNS = "sns";

    private static DeviceInfoService running;

    public static boolean checkRun() {
        return running != null;
    }

    public static void startActionDeviceInfo(Context context, ArrayList<String> sns) {
        context.startService(new Intent(context, DeviceInfoService.class).putStringArrayListExtra(EXTRA_SNS, sns));
    }

    public static void stopServer() {
        if (running != null) {
            running.stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        for (String sn : intent.getStringArrayListExtra(EXTRA_SNS)) {
            DalteRixClientManager.getInstance().send(sn, DGSocketRepository.INSTANCE.getDeviceInfoParam(sn),
                    new DalteRixClientManager.CommandListener() {
                        @Override
                        public void onMessage(String sn, String message) {
                            sendBroadcast(new Intent(ACTION_DEVICE_BASE_INFO).setPackage(getPackageName())
                                    .putExtra("sn", sn).putExtra("data", message));
                        }

                        @Override
                        public void connectFail(String sn, String message) {
                        }
                    });
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (running == this) {
            running = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
