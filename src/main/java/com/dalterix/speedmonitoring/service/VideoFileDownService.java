/*
 * Refreshes the cloud video record lists of each configured device, one device-and-date pair at a
 * time. A start request registers for the finish broadcast, then sends two requests per device:
 * the cloud state, which yields the dates to check, and the storage bucket info. Each cloud-state
 * reply raises runNum and posts it to a main-looper handler. When that count equals the device
 * count, the handler builds an ordered queue of "sn#date" keys. startLoadData takes keys off that
 * queue, and the receiver counts finish broadcasts against needRequestNum, stopping the service
 * when they match.
 */
package com.dalterix.speedmonitoring.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.common.util.ALog;
import com.common.util.assist.DateUtil;
import com.common.util.assist.Network;
import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.base.DGApplication;
import com.dalterix.speedmonitoring.bean.DeviceInfoBean;
import com.dalterix.speedmonitoring.bean.ResponseInfo;
import com.dalterix.speedmonitoring.greendao.DeviceYunVideoFile;
import com.dalterix.speedmonitoring.greendao.DeviceYunVideoFileUtil;
import com.dalterix.speedmonitoring.http.OOSServiceManager;
import com.dalterix.speedmonitoring.http.ResponseCallBack;
import com.dalterix.speedmonitoring.repository.DGApiRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONObject;

public class VideoFileDownService extends Service {

    public VideoFileDownService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is driven only by start and stop intents, and a bind attempt throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    /**
     * 管理服务销毁，创建等
     */
    public static void startLoadVideo(Context context) {
        // A null context is ignored, so callers need no check; a repeated start reaches
        // onStartCommand, where isRunning decides whether a new round begins.
        if (context != null) {
            Intent intent = new Intent(context, VideoFileDownService.class);
            context.startService(intent);
        }
    }

    /**
     * Stopping leads to onDestroy, which clears isRunning and unregisters the receiver.
     */
    public static void stopLoadVideo(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, VideoFileDownService.class);
            context.stopService(intent);
        }
    }

    @Override
    public void onDestroy() {
        ALog.d("VideoFileDownService:onDestroyss");
        isRunning = false;
        try {
            if (mesBroadcastReceiver != null) {
                unregisterReceiver(mesBroadcastReceiver);
            }
        } catch (Exception e) {
            //接收器可能尚未注册
        }

        super.onDestroy();
    }

    /**
     * True from the start of a round until the queue is finished or found empty; while it is set,
     * further start requests do not query the devices again.
     */
    private boolean isRunning = false;
    /**
     * Count of finish broadcasts in the current round, compared with needRequestNum; it is reset
     * when a round starts and when it reaches the target.
     */
    private int resultNum = 0;

    /**
     * Registered in onStartCommand for this one action, and not exported on Android 13 and later;
     * each broadcast counts one finished pair.
     */
    private BroadcastReceiver mesBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("com.dalterix.speedmonitoring.select.video.backend.finish")) {
                    ALog.d("deviceYunVideoFileLog:ACTION_SELECT_VIDEO_BACKEND onReceive");
                    resultNum++;
                    ALog.d("OOSManager44:size run==========================" + resultNum + "/" + needRequestNum);
                    // Example: with needRequestNum 5, the first four broadcasts lead to pairs two
                    // to five, and the fifth makes resultNum 5 and stops the service.
                    if (resultNum == needRequestNum) {
                        ALog.d("");
                        isRunning = false;
                        resultNum = 0;
                        try {
                            stopSelf();
                        } catch (Exception e) {
                        }
                    } else {
                        // Downloads run one after another: each finish broadcast starts the next
                        // pair in the queue; the handler starts the first one.
                        startLoadData();
                    }
                }

            }
        }
    };

    List<DeviceInfoBean> deviceInfoBeanList = new ArrayList<>();
    /**
     * Dates to check per device, keyed by the requested sn and filled only for devices that report
     * cloud service; cleared at the start of each round.
     */
    HashMap<String, ArrayList<String>> deviceDateListMap = new HashMap<>();
    /**
     * Queue of "sn#date" keys, where the LinkedHashSet keeps insertion order and drops duplicates;
     * startLoadData consumes it from the front.
     */
    LinkedHashSet<String> deviceDateSet = new LinkedHashSet<>();

    /**
     * Number of cloud-state replies this round, successful or failed; each reply posts the new
     * value as the handler message code.
     */
    private int runNum = 1;
    /**
     * Raised once per device as its requests are sent; the handler compares message codes against
     * it.
     */
    private int mDeviceNum = 0;
    /**
     * Size of the queue when it was built, which is how many finish broadcasts end the round.
     */
    private int needRequestNum = 0;
    /**
     * Bound to the main looper, so the queue is built on the main thread after the reply callbacks
     * post their counts.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ALog.d("handleMessagerunNum;" + msg.what + "-->" + mDeviceNum);

            //如果相等，这代表请求结束
            if (msg.what != 0 && msg.what == mDeviceNum) {
                if (deviceDateListMap.size() > 0) {
                    deviceDateSet.clear();
                    for (String sn : deviceDateListMap.keySet()) {
                        //正在录制视频不需要请求
                        ArrayList<String> dateStr = deviceDateListMap.get(sn);
                        for (int date = 0; date < dateStr.size(); date++) {
                            // The pair held in DeviceVideoFileService.productSn and nowDate is
                            // left out of the queue.
                            if (DeviceVideoFileService.productSn.equals(sn) && DeviceVideoFileService.nowDate.equals(dateStr.get(date))) {
                                ALog.d("deviceDateMapLoglog:");
                            } else {
                                deviceDateSet.add(sn + "#" + dateStr.get(date));
                            }
                        }
                    }
                    // Example: two devices with three dates each and one pair skipped give a count
                    // of five.
                    needRequestNum = deviceDateSet.size();
                    ALog.d("VideoFileDownService:needRequestNum = " + needRequestNum);
                    if (needRequestNum == 0) {
                        isRunning = false;
                        stopSelf();
                        return;
                    }
                    try {
                        ALog.d("VideoFileDownService:startLoadData");
                        // The first pair of the queue is listed now; each finish broadcast starts
                        // the next one, and the last stops the service.
                        startLoadData();
                    } catch (Exception e) {
                    }
                } else {
                    // An empty map means no reply added any dates, so nothing is queued and the
                    // service stops.
                    isRunning = false;
                    stopSelf();
                }
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without a network the service stops at once, and nothing is requested.
        if (!Network.isAvailable(DGApplication.Companion.getContext())) {
            stopSelf();
            return 0;
        }

        ALog.d("VideoFileDownService：deviceInfoBeanList..........." + isRunning);
        if (!isRunning) {
            resultNum = 0;
            // Registration happens once per round behind the isRunning check; onDestroy
            // unregisters it.
            IntentFilter mesIntentFilter = new IntentFilter();
            mesIntentFilter.addAction("com.dalterix.speedmonitoring.select.video.backend.finish");
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(mesBroadcastReceiver, mesIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mesBroadcastReceiver, mesIntentFilter);
            }

            // runNum restarts at zero so the replies of this round count from 1 again.
            runNum = 0;
            isRunning = true;
            deviceInfoBeanList = DGConfiguration.getDeviceList();
            ALog.d("VideoFileDownService：deviceInfoBeanList..........." + deviceInfoBeanList.size());
            deviceDateListMap.clear();
            for (DeviceInfoBean infoBean : deviceInfoBeanList) {
                // Each device adds one to the count the handler waits for.
                mDeviceNum++;
                requestCloudOpenState(infoBean.getSn());
                getOOSBucketNameInfo(infoBean.getSn());
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    public static void saveYunVideoAddress(String deviceSn) {
        // Builds both cloud paths from the day count stored for the device. Example: day 7 and sn
        // "A1" give "7/device/A1/video/" and "7/device/A1/pic/".
        int day = DGConfiguration.getYunVideoPathDay(deviceSn);

        //通过这个拼接目录可以查询视频与图片所有位置
        String videoLastPath = day + "/device/" + deviceSn + "/video/";
        String picLastPath = day + "/device/" + deviceSn + "/pic/";

        //保存目录
        DGConfiguration.saveVideoYunAddressFlag2(deviceSn, videoLastPath);
        //保存图片目录
        DGConfiguration.savePicSaveAddressFlag2(deviceSn, picLastPath);
    }

    private void requestCloudOpenState(String sn) {
        ALog.d("saveCloudInfollll------------------------------------>" + sn + "                ");

        // Success, parse error and request failure each raise runNum and post it, so each device
        // adds one message toward the handler's target.
        DGApiRepository.INSTANCE.requestCloudInfo2(sn, new ResponseCallBack<ResponseInfo>() {
            @Override
            public void onSuccess(boolean isSuccess, ResponseInfo responseInfo, String msg) {
                String deviceSn = "";
                try {
                    // Saved settings use the sn from the reply's data.sn, while the date map below
                    // is keyed by the requested sn.
                    org.json.JSONObject returnJson = new org.json.JSONObject(msg);
                    org.json.JSONObject obj = returnJson.getJSONObject("data");
                    deviceSn = obj.getString("sn");
                    DGConfiguration.saveCloudInfo2(deviceSn, msg);

                    //返回1的话代表开启了云服务，0代表没开启
                    int yunInfoType = DGConfiguration.getYunInfoType(deviceSn);
                    ALog.d("handleMessagerunNum->" + yunInfoType + "      " + msg);

                    saveYunVideoAddress(deviceSn);
                    if (yunInfoType != 0) {//开通了云服务
                        int day = DGConfiguration.getYunVideoPathDay(deviceSn);
                        ALog.d("handleMessagerunNum->-----------" + day + "      " + msg);
                        ArrayList<String> allDateList = new ArrayList<>();
                        //获取当前日期及之前共 day 天的日期
                        for (int i = 0; i < day; i++) {
                            String date = DateUtil.getSpecifiedDayBefore(new Date(), i);
                            ALog.d("deviceDateMapLog>>" + deviceSn + "      " + date);
                            allDateList.add(date.replace("-", ""));
                        }
                        deviceDateListMap.put(sn, allDateList);
                        runNum++;
                        ALog.d("saveCloudInfollll-> " + runNum + "        " + sn);
                        myHandler.sendEmptyMessage(runNum);
                    } else {
                        // Without cloud service the device adds no dates but still counts as
                        // replied; its picture path is then requested separately.
                        runNum++;
                        myHandler.sendEmptyMessage(runNum);
                        getCloudPicUrl(sn);
                    }
                } catch (Exception e) {
                    ALog.d("saveCloudInfollll-> error " + runNum + "        " + sn);
                    // A parse error is handled like a device without cloud service.
                    runNum++;
                    myHandler.sendEmptyMessage(runNum);
                    getCloudPicUrl(sn);
                }
            }

            @Override
            public void onFailure(Throwable t, String msg) {
                ALog.d("saveCloudInfollll-> error " + t.toString());
                // A failed request counts as replied without adding dates or requesting the
                // picture path.
                runNum++;
                myHandler.sendEmptyMessage(runNum);
            }
        });
    }


    /**
     * 获取图片文件oos存储信息
     */
    public void getOOSBucketNameInfo(String sn) {
        // The bucket name and symbol are stored in DGConfiguration for the sn, and nothing else in
        // this service reads them.
        DGApiRepository.INSTANCE.requestGetOOSBucketNameInfo(sn, new ResponseCallBack<ResponseInfo>() {

            @Override
            public void onSuccess(boolean isSuccess, ResponseInfo responseInfo, String msg) {
                // Only code 200 writes values, so any other code leaves earlier saved values
                // unchanged; parse errors and request failures overwrite them with empty strings.
                if (responseInfo.code == 200) {
                    // 请求成功
                    //保存图片文件信息
                    try {
                        org.json.JSONObject json = new org.json.JSONObject(msg);
                        String bucketName = json.getJSONObject("data").getString("bucketName");
                        String symbol = json.getJSONObject("data").getString("symbol");
                        DGConfiguration.saveBucketPath(sn, bucketName);
                        DGConfiguration.saveBucketPathSymbol(sn, symbol);
                    } catch (Exception e) {
                        DGConfiguration.saveBucketPath(sn, "");
                        DGConfiguration.saveBucketPathSymbol(sn, "");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String msg) {
                DGConfiguration.saveBucketPath(sn, "");
                DGConfiguration.saveBucketPathSymbol(sn, "");
            }
        });
    }

    //获取云存储的图片地址
    private void getCloudPicUrl(String productSn) {
        // The reply's data string replaces the picture path set by saveYunVideoAddress, but only
        // when it contains the sn; parse errors and failures leave the earlier path in place.
        DGApiRepository.INSTANCE.requestCloudPicUrl(productSn, new ResponseCallBack<ResponseInfo>() {

            @Override
            public void onSuccess(boolean isSuccess, ResponseInfo responseInfo, String msg) {
                try {
                    org.json.JSONObject returnJson = new org.json.JSONObject(msg);
                    String value = returnJson.getString("data");
                    if (value.contains(productSn)) {

                        //保存图片目录
                        DGConfiguration.savePicSaveAddressFlag2(productSn, returnJson.getString("data"));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable t, String msg) {
            }
        });
    }

    /**
     * Chooses a full or an incremental list query for one pair, based on the last cloud video
     * record stored for that date and device.
     */
    private void startDownList(String productSn, String date) {
        try {
            ALog.d("deviceYunVideoFileLog->run = productSn>" + productSn + "                date>" + date);
            // With no stored record for the date, the whole list is queried.
            DeviceYunVideoFile deviceYunVideoFile = DeviceYunVideoFileUtil.getLastDate(DGApplication.Companion.getContext(), date, productSn);
            //上一次云视频列表最后一条数据
            if (deviceYunVideoFile == null) {
                ALog.d("deviceYunVideoFileLog:start");
                OOSServiceManager.getInstance().queryVideoRecordList(productSn, date);
            } else {
                ALog.d("deviceYunVideoFileLog:" + deviceYunVideoFile.getContent() + "/" + deviceYunVideoFile.getDate() + "/" + DGConfiguration.getMessageTime(deviceYunVideoFile.getTime() + ""));
                String content = deviceYunVideoFile.getContent();
                // The marker is derived from the device's saved video path; when it is non-empty
                // and the stored content does not begin with it, every stored record for the
                // device is deleted and the list is queried from scratch.
                String marker = DeviceVideoFileService.getMarker(DGConfiguration.getVideoYunAddressFlag2(productSn), productSn);

                ALog.d("markerLog:" + (!content.startsWith(marker)) + "               " + marker + "=" + content);

                if (!TextUtils.isEmpty(marker) && !content.startsWith(marker)) {
                    //如果云服务地址改变，重新查询。
                    DeviceYunVideoFileUtil.deleteAllDataBySn(DGApplication.Companion.getContext(), productSn);
                    OOSServiceManager.getInstance().queryVideoRecordList(productSn, date);
                } else {
                    // Otherwise the query continues after the last stored content, using the sn
                    // saved with that record.
                    OOSServiceManager.getInstance().queryNewVideoRecordList(deviceYunVideoFile.getDeviceSn(), date, content);
                }
            }
        } catch (Exception e) {
            ALog.d("deviceDateMapLoglogss:ex->" + e.toString());
            // An exception still triggers the finish notification for the sn, in place of a query.
            OOSServiceManager.sendUpdateVideoFinishNotification(productSn);
        }
    }

    /**
     * Takes the first queued key, removes it, and splits it at "#" into sn and date.
     */
    private void startLoadData() {
        try {
            String s = "";
            // The loop reads only the first element, which in a LinkedHashSet is the oldest one
            // added.
            for (String p : deviceDateSet) {
                s = p;
                break;
            }
            deviceDateSet.remove(s);
            ALog.d("VideoFileDownService:" + s + "      " + resultNum);
            // Example: the key "A1#d" gives sn "A1" and date "d". With an empty queue s stays
            // empty, so the split has no second part and the caught exception means no query
            // starts.
            startDownList(s.split("#")[0], s.split("#")[1]);
        } catch (Exception e) {
        }
    }
}
