/*
 * Lists one device's cloud video files for one date from an S3-compatible object store, saves them
 * to the local database and announces the end of the query with an in-app broadcast. A query
 * enters at queryYunVideoList, which checks the network and then either fetches new temporary
 * credentials from the API or reloads the cached ones, copying them into OOSManager's static
 * fields. queryYunVideo rebuilds the shared S3 client when the session token has changed, asks the
 * API for the device's cloud folder, and loadData lists that folder's date subfolder on a
 * background thread. It follows the next-page marker until the listing is no longer truncated.
 */
package com.dalterix.speedmonitoring.http;

import android.content.Intent;
import android.text.TextUtils;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.config.DomainConfig;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.common.util.ALog;
import com.common.util.assist.DateUtil;
import com.common.util.assist.Network;
import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.base.DGApplication;
import com.dalterix.speedmonitoring.bean.ResponseInfo;
import com.dalterix.speedmonitoring.greendao.DeviceYunVideoFile;
import com.dalterix.speedmonitoring.greendao.DeviceYunVideoFileUtil;
import com.dalterix.speedmonitoring.repository.DGApiRepository;
import com.dalterix.speedmonitoring.ui.live.VideoRecordingActivity2;
import com.dalterix.speedmonitoring.ui.message.MessageFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OOSServiceManager {


    /**
     * Shared by every query on the singleton and built only by init, so it stays null until the
     * first queryYunVideo call.
     */
    private AmazonS3 oosClient;

    /**
     * Session token the current oosClient was built with; queryYunVideo compares it with
     * OOSManager.OOS_SECURITY_TOKEN to decide whether to rebuild the client.
     */
    private String clientToken;

    public static OOSServiceManager getInstance() {
        return OOSManagerHelperHolder.INSTANCE;
    }

    /**
     * The holder class is initialised by the JVM on the first getInstance call, so the single
     * instance is created lazily without explicit locking.
     */
    private static class OOSManagerHelperHolder {
        private static final OOSServiceManager INSTANCE = new OOSServiceManager();
    }


    /**
     * Builds nothing; the S3 client waits until credentials have been loaded.
     */
    private OOSServiceManager() {
    }


    /**
     * Reads the credentials and endpoint from OOSManager's static fields as they stand, so
     * parseData must run first or the client is built with stale or empty keys.
     */
    private void init() {
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        //设置连接时间
        clientConfiguration.setConnectionTimeout(30 * 1000);
        //设置超时时间
        clientConfiguration.setSocketTimeout(30 * 1000);
        //设置协议：HTTP，HTTPS
        clientConfiguration.setProtocol(Protocol.HTTPS);

        S3ClientOptions.Builder options = S3ClientOptions.builder();
        //true：兼容V4算法
        if (DomainConfig.isS5Endpoint(OOSManager.OOS_ENDPOINT)) {
            // The signing-version switch is a JVM-wide system property and is set before the
            // client is constructed; endpoints that DomainConfig classifies as S5 use the older
            // signature, all others use V4 with payload signing.
            System.setProperty("com.amazonaws.services.s3.enableV4", "false");
        } else {
            System.setProperty("com.amazonaws.services.s3.enableV4", "true");
            options.setPayloadSigningEnabled(true);
        }
        //创建OOS Client
        BasicSessionCredentials credentials = new BasicSessionCredentials(OOSManager.OOS_ACCESS_ID, OOSManager.OOS_ACCESS_KEY, OOSManager.OOS_SECURITY_TOKEN);
        // The client captures the credentials that are current when it is built. init runs again
        // whenever parseData has loaded a different session token.
        clientToken = OOSManager.OOS_SECURITY_TOKEN;
        oosClient = new AmazonS3Client(credentials, clientConfiguration);
        oosClient.setEndpoint(OOSManager.OOS_ENDPOINT);
        oosClient.setS3ClientOptions(options.build());
    }

    /**
     * Broadcasts the given JSON text and serial to receivers in this app's own package and marks
     * message loading finished on MessageFragment; any exception is swallowed.
     */
    private void sendUpdateNotification(String jsonArray, String sn) {
        try {
            Intent intent = new Intent("com.dalterix.speedmonitoring.select.pic.finish");
            intent.putExtra("broadcast_http_result", jsonArray);
            intent.putExtra("sn", sn);
            intent.setPackage(DGApplication.Companion.getContext().getPackageName());
            DGApplication.Companion.getContext().sendBroadcast(intent);
            MessageFragment.Companion.setLoadMegFinish(true);
            ALog.d("ACTION_SELECT_PIC:send");
        } catch (Exception e) {

        }
    }

    /**
     * Expects a body shaped like data.credentials with accessKeyId, secretAccessKey, sessionToken
     * and expiration; any parse error is swallowed, leaving fields that were not yet reached at
     * their previous values.
     */
    private void parseData(String str) {
        try {
            ALog.d("OOSManager:parseData");
            JSONObject jsonMsg = new JSONObject(str);
            JSONObject data = jsonMsg.getJSONObject("data");
            JSONObject credentials = data.getJSONObject("credentials");
            OOSManager.OOS_ACCESS_ID = credentials.getString("accessKeyId");
            OOSManager.OOS_ACCESS_KEY = credentials.getString("secretAccessKey");
            OOSManager.OOS_SECURITY_TOKEN = credentials.getString("sessionToken");
            DGConfiguration.saveFileKeyTime(credentials.getString("expiration"));
        } catch (Exception e) {
        }

    }


    /**
     * 判断当前时间与过期时间相比是否小于1h
     */
    public static boolean checkCanRefreshKey() {
        // Returns true when nothing has been stored yet, so the first query always fetches keys.
        String expirationTime = DGConfiguration.getRefreshFileKeyTime();
        ALog.d("OOSManager : expirationTime->" + expirationTime);
        if (TextUtils.isEmpty(expirationTime)) {
            return true;
        }
        // The first 13 characters reach the hour, so minutes and seconds are dropped and the
        // refresh point becomes the start of the expiration hour: an expiration at 10:45 becomes
        // 10:00, and a call at 10:30 returns true.
        expirationTime = expirationTime.substring(0, 13);
        expirationTime = expirationTime.replace("T", " ") + ":00:00";
        long currentTime = new Date().getTime();
        long expirationTime2 = DateUtil.getDateByFormat(expirationTime).getTime();
        ALog.d("OOSManager : OOSManager->" + expirationTime + "/" + expirationTime2 + ":" + currentTime + "       " + (currentTime > expirationTime2));
        if (currentTime <= expirationTime2) { //当前时间未超过过期整点
            return false;
        }

        return true;
    }


    /**
     * Full listing from the start of the date folder, with no resume marker.
     */
    public void queryVideoRecordList(String devicesn, String date) {
        queryYunVideoList(devicesn, date, false, "");
    }

    /**
     * Resumes listing after the given object key; the true flag is only passed through to
     * queryYunVideo.
     */
    public void queryNewVideoRecordList(String devicesn, String date, String marker) {
        queryYunVideoList(devicesn, date, true, marker);
    }


    /**
     * 判断请求秘钥是否更新
     */
    public void queryYunVideoList(String devicesn, String date, boolean isJustQueryNewVideoFlag, String marker) {

        // Returns without any broadcast when offline, so listeners waiting for the finish
        // broadcast get nothing.
        if (!Network.isAvailable(DGApplication.Companion.getContext())) {
            ALog.d("NETWORK_ERROR");
            return;
        }

        if (checkCanRefreshKey()) {

            // If the request fails or returns a non-200 code, nothing is listed and the finish
            // broadcast is sent.
            DGApiRepository.INSTANCE.requestGetOOSKeyInfo(new ResponseCallBack<ResponseInfo>() {
                @Override
                public void onSuccess(boolean isRefresh, ResponseInfo responseInfo, String result) {
                    if (responseInfo.code == 200) {
                        try {
                            // The raw response is cached first so later calls inside the validity
                            // window can parse it again without a request.
                            DGConfiguration.saveFileKeyInfo(result);
                            parseData(result);
                            queryYunVideo(devicesn, date, marker, isJustQueryNewVideoFlag);
                        } catch (Exception e) {

                        }
                    } else {
                        sendUpdateVideoFinishNotification(devicesn);
                    }
                }

                @Override
                public void onFailure(Throwable error, String msg) {
                    sendUpdateVideoFinishNotification(devicesn);
                }
            });
        } else {
            // Reuses the response cached by an earlier successful key request.
            String str = DGConfiguration.getFileKeyInfo();
            parseData(str);
            queryYunVideo(devicesn, date, marker, isJustQueryNewVideoFlag);
        }

    }


    /**
     * 查询设备云端路径后按日期列出云端视频文件
     */
    public void queryYunVideo(String devicesn, String date, String marker, boolean isJustQueryNewVideoFlag) {

        // Rebuilds the client when none exists yet or when parseData has loaded a different token
        // than the one the client holds.
        if (oosClient == null || !TextUtils.equals(clientToken, OOSManager.OOS_SECURITY_TOKEN)) {
            init();
        }

        JSONArray param = new JSONArray();
        param.put(devicesn);

        // Sends a one-element array holding this device's serial to look up its cloud folder.
        DGApiRepository.INSTANCE.requestCloudUrl(param, 1, new ResponseCallBack<ResponseInfo>() {
            @Override
            public void onSuccess(boolean b, ResponseInfo data, String res) {

                ALog.d("deviceYunVideoFileLog->onSuccess   " + devicesn + "      " + res);
                try {

                    String sn = "";

                    JSONObject root = new JSONObject(res);
                    JSONArray jsonArray = root.getJSONArray("data");
                    // Takes the first returned path containing the serial followed by a slash;
                    // when none matches, sn stays empty and loadData lists the "/" + date + "/"
                    // prefix.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String name = jsonArray.getString(i);
                        if (name.contains(devicesn + "/")) {
                            sn = jsonArray.getString(i);
                            break;
                        }
                    }
                    OOSServiceManager.this.loadData(devicesn, date, marker, sn);
                } catch (Exception e) {
                    // A malformed response ends the query with the finish broadcast.
                    sendUpdateVideoFinishNotification(devicesn);
                }
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                sendUpdateVideoFinishNotification(devicesn);
            }
        });
    }

    /**
     * sn is the device serial used for the bucket and the database, while sn2 is the cloud folder
     * path from requestCloudUrl.
     */
    private void loadData(String sn, String date, String marker, String sn2) {
        ListObjectsRequest listObjectsRequest = new ListObjectsRequest();
        listObjectsRequest.setBucketName(DGConfiguration.getBucketPath(sn));
        String nameFlag = sn2;
        // Adds a trailing slash when missing, so folder "abc/DEV1" and date "D" give the prefix
        // "abc/DEV1/D/".
        if (!sn2.endsWith("/")) {
            nameFlag = sn2 + "/";
        }
        listObjectsRequest.setPrefix(nameFlag + date + "/");
        ALog.d("OOSManager:setPrefix ->" + nameFlag + date + "/");
        // One page holds at most 900 keys; larger folders are fetched page by page through the
        // marker.
        listObjectsRequest.setMaxKeys(900);
        if (!TextUtils.isEmpty(marker)) {
            listObjectsRequest.setMarker(marker);
        }
        String finalNameFlag = nameFlag;
        // listObjects is a blocking network call, so it runs on its own thread; results reach the
        // UI only through the database and the broadcast.
        new Thread() {
            @Override
            public void run() {
                try {
                    ALog.d("OOSManagerStart");
                    ObjectListing objectListing = oosClient.listObjects(listObjectsRequest);
                    //查询bucket下的所有object，包括object path
                    ALog.d("OOSManager44:size  " + sn + "   " + finalNameFlag + date + "/   " + objectListing.getObjectSummaries().size());
                    if (objectListing.getObjectSummaries().size() == 0) {
                        sendUpdateVideoFinishNotification(sn);
                        return;
                    }
                    ALog.d("deviceYunVideoFilesLog2:start run");
                    List<DeviceYunVideoFile> content = new ArrayList<>();
                    ALog.d("deviceYunVideoFilesLog2:start equals:" + (objectListing.getObjectSummaries().size() == 1 && objectListing.getObjectSummaries().get(0).getKey().equals(marker)));
                    // A page holding just the marker key brings nothing new, so it is treated as
                    // the end of the listing.
                    if (objectListing.getObjectSummaries().size() == 1 && objectListing.getObjectSummaries().get(0).getKey().equals(marker)) {
                        sendUpdateVideoFinishNotification(sn);
                        return;
                    }
                    for (int i = 0; i < objectListing.getObjectSummaries().size(); i++) {
                        S3ObjectSummary s3ObjectSummary = objectListing.getObjectSummaries().get(i);
                        try {
                            // Keeps the key up to and including its last slash, so "a/b/x.mp4"
                            // gives "a/b/".
                            String bucketPath = s3ObjectSummary.getKey().substring(0, s3ObjectSummary.getKey().lastIndexOf("/") + 1);
                            String yunName = VideoRecordingActivity2.getParseYunFileName(s3ObjectSummary.getKey());
                            String yunPath = DGConfiguration.getBucketPath(sn) + "/" + bucketPath + yunName;
                            // Keys whose rebuilt path contains "_0_" are left out of the stored
                            // list.
                            if (yunPath.contains("_0_")) {//跳过包含_0_的文件
                                continue;
                            }
                            DeviceYunVideoFile yunVideoFile = new DeviceYunVideoFile();
                            yunVideoFile.setContent(s3ObjectSummary.getKey());
                            yunVideoFile.setBucketName(DGConfiguration.getBucketPath(sn));
                            yunVideoFile.setDate(date);
                            yunVideoFile.setDeviceSn(sn);
                            yunVideoFile.setOther2(yunPath);
                            // The index is the position in the page, counting skipped entries, so
                            // numbers within one page are unique but may have gaps.
                            yunVideoFile.setOther3(yunName + "VideoNameMap" + i + "#" + yunPath + "#" + DGConfiguration.getBucketPath(sn) + "/" + s3ObjectSummary.getKey());
                            yunVideoFile.setTime(getYunFileTime(s3ObjectSummary.getKey()));

                            content.add(yunVideoFile);
                        } catch (Exception e) {
                            // A failing entry is logged and skipped, and the rest of the page is
                            // still stored.
                            ALog.d("OOSManager:error  " + sn + "  " + e.toString());
                        }
                    }

                    // The whole page is written in one call, after all its entries are built.
                    DeviceYunVideoFileUtil.insertData2(DGApplication.Companion.getContext(), content, sn);
                    ALog.d("deviceYunVideoFilesLog:end run");
                    ALog.d("OOSManager_select  " + sn + "  " + objectListing.isTruncated());
                    if (objectListing.isTruncated() && !TextUtils.isEmpty(objectListing.getNextMarker())) {//还有下一页
                        // Starts the next page through queryYunVideo, which asks for the cloud
                        // folder again and starts another thread; the finish broadcast is left to
                        // the last page.
                        queryYunVideo(sn, date, objectListing.getNextMarker(), false);
                    }
                    // Reached only on the last page, so listeners get one finish broadcast per
                    // completed listing.
                    if (!objectListing.isTruncated()) {//代表没翻页
                        ALog.d("OOSManagerStart end");
                        sendUpdateVideoFinishNotification(sn);
                    }

                } catch (Exception e) {
                    sendUpdateVideoFinishNotification(sn);
                }

            }
        }.start();
    }

    //用来获取当前这个文件的录像时间
    public static long getYunFileTime(String content) {
        // Parses the file name part before its first underscore: "a/b/12345_1_x.mp4" gives 12345.
        // A key without a slash is read whole, and any parse failure returns 0.
        try {
            int l = content.lastIndexOf("/");
            return Long.valueOf(content.substring(l + 1, content.length()).split("_")[0]);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Tells receivers in this app's package that the listing for this serial has ended; any
     * exception while sending is swallowed.
     */
    public static void sendUpdateVideoFinishNotification(String deviceSn) {
        try {
            Intent intent = new Intent("com.dalterix.speedmonitoring.select.video.backend.finish");
            intent.putExtra("sn", deviceSn);
            intent.setPackage(DGApplication.Companion.getContext().getPackageName());
            DGApplication.Companion.getContext().sendBroadcast(intent);
            ALog.d("setVideoDateList2 jsonArray ACTION_SELECT_VIDEO:send finish");
        } catch (Exception e) {

        }

    }


}
