package com.dalterix.speedmonitoring.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.common.util.ALog;
import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.greendao.DeviceYunVideoFile;
import com.dalterix.speedmonitoring.greendao.DeviceYunVideoFileUtil;
import com.dalterix.speedmonitoring.http.OOSVideoManager;

/**
 * Brings one device's index of one day's cloud recordings up to date for the recording screen: lists the
 * store from the last stored recording on (or all of the day when there is none, or when the device's
 * place changed), and stops when the listing has finished ("…select.video.finish").
 */
public class DeviceVideoFileService extends Service {
    /** The device and day being listed now; VideoFileDownService leaves them alone. */
    public static String productSn = "";
    public static String nowDate = "";

    public static void startLoadVideo(Context context, String sn, String date) {
        if (context != null) {
            Intent intent = new Intent(context, DeviceVideoFileService.class);
            intent.putExtra("sn", sn);
            intent.putExtra("date", date);
            context.startService(intent);
        }
    }

    /** The place that each stored key of the device's recordings begins with, "" when it has none. */
    public static String getMarker(String videoFlag, String sn) {
        if (TextUtils.isEmpty(videoFlag)) {
            return "";
        }
        return videoFlag.endsWith("/") ? videoFlag : videoFlag + "/";
    }

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (productSn.equals(intent.getStringExtra("sn"))) {
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter("com.dalterix.speedmonitoring.select.video.finish");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        productSn = intent.getStringExtra("sn");
        nowDate = intent.getStringExtra("date");
        DeviceYunVideoFile last = DeviceYunVideoFileUtil.getLastDate(this, nowDate, productSn);
        String marker = getMarker(DGConfiguration.getVideoYunAddressFlag2(productSn), productSn);
        ALog.d("DeviceVideoFileService:" + productSn + "/" + nowDate + " last=" + (last == null ? "" : last.getContent()));
        if (last == null) {
            OOSVideoManager.getInstance().queryVideoRecordList(productSn, nowDate);
        } else if (!TextUtils.isEmpty(marker) && !last.getContent().startsWith(marker)) {
            DeviceYunVideoFileUtil.deleteAllDataBySn(this, productSn);
            OOSVideoManager.getInstance().queryVideoRecordList(productSn, nowDate);
        } else {
            OOSVideoManager.getInstance().queryNewVideoRecordList(productSn, nowDate, last.getContent());
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(finishReceiver);
        productSn = "";
        nowDate = "";
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
