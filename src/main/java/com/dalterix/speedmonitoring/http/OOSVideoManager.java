/*
 * Downloads, deletes and lists video objects in an S3-compatible store through one lazily built
 * AmazonS3 client, and reports outcomes with in-app broadcasts. Each public entry (downVideoFile,
 * deleteFile, queryYunVideoList) first checks the network. It then either fetches fresh key info
 * through DGApiRepository when OOSServiceManager allows a refresh, saving and parsing it, or
 * parses the stored key info, and only then calls its worker. parseData copies the credentials
 * into OOSManager's static fields and rebuilds the client when the session token changed. Workers
 * run their network calls on a new Thread, sharing the static downFrom and the per-serial listing
 * state map.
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
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.common.util.ALog;
import com.common.util.assist.Network;
import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.base.DGApplication;
import com.dalterix.speedmonitoring.bean.ResponseInfo;
import com.dalterix.speedmonitoring.enumerate.DownVideoListState;
import com.dalterix.speedmonitoring.greendao.DeviceMessageUtil;
import com.dalterix.speedmonitoring.greendao.DeviceYunVideoFile;
import com.dalterix.speedmonitoring.greendao.DeviceYunVideoFileUtil;
import com.dalterix.speedmonitoring.repository.DGApiRepository;
import com.dalterix.speedmonitoring.ui.live.VideoRecordingActivity2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * One shared instance, reached through getInstance; the holder class creates it on first access.
 */
public class OOSVideoManager {
    /**
     * Maps device serial to listing state; putListState writes RUNNING when a listing page starts
     * and FINISH on its end paths. Writes here and the listing start log lock on the map itself.
     */
    public static HashMap<String, DownVideoListState> downVideoListStateHashMap = new HashMap<>();
    /**
     * Caller-supplied origin code sent as broadcast_down_from; the two-argument
     * sendDownVideoNotification reads it directly instead of taking a value.
     */
    static int downFrom;
    /**
     * Built by init on first use, or rebuilt when parseData sees a new token; every worker thread
     * uses this same reference.
     */
    private AmazonS3 oosClient;
    /**
     * Session token the current oosClient was built with, compared by parseData against the newest
     * parsed token.
     */
    private String clientToken;

    private OOSVideoManager() {
    }

    public static OOSVideoManager getInstance() {
        return OOSManagerHelperHolder.INSTANCE;
    }

    /**
     * The client keeps the credentials and endpoint present when it is built. Callers run this
     * while oosClient is null, and parseData runs it again when it reads a different session token.
     */
    private void init() {
        // Connection and socket timeouts are both 30 * 1000 = 30000 ms.
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setConnectionTimeout(30 * 1000);
        //设置超时时间
        configuration.setSocketTimeout(30 * 1000);
        configuration.setProtocol(Protocol.HTTPS);
        S3ClientOptions.Builder options = S3ClientOptions.builder();
        // The signing choice is written as a JVM-wide system property, not a per-client option;
        // for endpoints DomainConfig does not treat as S5, V4 signing is turned on along with
        // payload signing.
        if (DomainConfig.isS5Endpoint(OOSManager.OOS_ENDPOINT)) {
            System.setProperty("com.amazonaws.services.s3.enableV4", "false");
        } else {
            System.setProperty("com.amazonaws.services.s3.enableV4", "true");
            options.setPayloadSigningEnabled(true);
        }
        // Token recorded before the client is built so parseData can tell whether later
        // credentials differ from the ones in use.
        clientToken = OOSManager.OOS_SECURITY_TOKEN;
        oosClient = new AmazonS3Client(
                new BasicSessionCredentials(OOSManager.OOS_ACCESS_ID, OOSManager.OOS_ACCESS_KEY, OOSManager.OOS_SECURITY_TOKEN), configuration);
        //endpoint
        oosClient.setEndpoint(OOSManager.OOS_ENDPOINT);
        oosClient.setS3ClientOptions(options.build());
    }


    /**
     * path is the stored object path handed to loadVideoFile, from tags the result broadcast, and
     * sn picks the bucket layout. Without network it returns quietly and sends no broadcast.
     */
    public void downVideoFile(final String path, int from, final String sn) {
        //需要判断是否有网络
        if (!Network.isAvailable(DGApplication.Companion.getContext())) {
            ALog.d("NETWORK_ERROR");
            return;
        }

        // This is static and shared, so a later download overwrites it. Each download keeps the
        // value present when it starts for its own broadcast.
        downFrom = from;
        // When the key must be refreshed, the download starts only after a 200 response. Any other
        // code, an exception or a failure is reported as an error broadcast.
        if (OOSServiceManager.checkCanRefreshKey()) {
            DGApiRepository.INSTANCE.requestGetOOSKeyInfo(new ResponseCallBack<ResponseInfo>() {
                @Override
                public void onSuccess(boolean isDataNormal, ResponseInfo responseInfo, String showMessage) {
                    if (responseInfo.code == 200) {
                        try {
                            // The raw response is saved before parsing, so later calls taking the
                            // no-refresh branch parse this same JSON through getFileKeyInfo.
                            DGConfiguration.saveFileKeyInfo(showMessage);
                            parseData(showMessage);
                            // Set again because another download may have changed downFrom while
                            // the key request was pending; loadVideoFile copies it as its first
                            // step.
                            downFrom = from;
                            loadVideoFile(path, sn);
                        } catch (Exception e) {
                            sendDownVideoNotification(path, true, from);
                        }
                    } else {
                        sendDownVideoNotification(path, true, from);
                    }
                }

                @Override
                public void onFailure(Throwable tr, String showMessage) {
                    sendDownVideoNotification(path, true, from);
                }
            });
        } else {
            // parseData swallows its own errors, so a missing or malformed stored string leaves
            // the previous credentials in place and the download still runs.
            parseData(DGConfiguration.getFileKeyInfo());
            loadVideoFile(path, sn);
        }

    }


    /**
     * 删除OOS数据
     *
     * @param path       oos 文件Key
     * @param bucketName oos bucketName
     */
    public void deleteFile(final String path, final String bucketName) {
        //需要判断是否有网络
        if (!Network.isAvailable(DGApplication.Companion.getContext())) {
            ALog.d("NETWORK_ERROR");
            return;
        }
        // On a refresh failure, a non-200 code or an exception, nothing is deleted and no
        // broadcast is sent, so callers get no signal either way.
        if (OOSServiceManager.checkCanRefreshKey()) {
            DGApiRepository.INSTANCE.requestGetOOSKeyInfo(new ResponseCallBack<ResponseInfo>() {
                @Override
                public void onSuccess(boolean isDataNormal, ResponseInfo responseInfo, String showMessage) {
                    if (responseInfo.code == 200) {
                        try {
                            DGConfiguration.saveFileKeyInfo(showMessage);
                            parseData(showMessage);
                            runDeleteFile(path, bucketName);
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onFailure(Throwable tr, String showMessage) {

                }
            });
        } else {
            parseData(DGConfiguration.getFileKeyInfo());
            runDeleteFile(path, bucketName);
        }
    }

    /**
     * Deletes the remote object, then the local message record keyed by the same path, then the
     * cached thumbnail, all on one background thread.
     */
    private void runDeleteFile(String path, String bucketName) {
        if (oosClient == null) {
            init();
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    ALog.d("OOSManager:start delete : " + path);
                    ALog.d("OOSManager_value:" + bucketName + ":" + path);
                    // If deleteObject throws, the message record and thumbnail remain, since they
                    // come later in the same try block.
                    oosClient.deleteObject(bucketName, path);
                    DeviceMessageUtil.deleteMessage(DGApplication.Companion.getContext(), path);
                    // Example: path "cam/dir/clip1" gives "clip1", and the thumbnail looked up is
                    // files/pic/clip1.jpg inside the app's files directory.
                    String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
                    String saveFilePath = DGApplication.Companion.getContext().getFilesDir().getParent() + File.separator + "files" + File.separator
                            + "pic" + File.separator + fileName + ".jpg";
                    ALog.d("OOSManager:delete end:" + saveFilePath);
                    File picPathFile = new File(saveFilePath);
                    if (picPathFile.exists()) {
                        picPathFile.delete();
                    }
                } catch (Exception e) {
                    ALog.d("OOSManager delete error:" + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * oss 根据路径下载本地文件
     *
     * @param path OSS文件路径
     */
    public void loadVideoFile(String path, String deviceSn) {
        // Copied now so broadcasts from the background thread carry this call's origin even if
        // downFrom changes meanwhile.
        final int downFromValue = downFrom;
        //下载到本地
        File resultFile;
        GetObjectRequest getObjectRequest;
        // New-version layout: path is "bucket/key" and only the first two segments are read.
        // Example: "bkt/cam_video_9" requests bucket "bkt", key "cam_video_9", saved as
        // videos/cam_video_9. A path with no "/" makes urlParam[1] throw on the caller's thread.
        if (DGConfiguration.getBucketIsNewVersion(deviceSn)) {
            String videoDirPath = DGApplication.Companion.getContext().getFilesDir().getParent() + File.separator + "videos";
            ALog.d("OOSManager_log loadVideoFile:" + videoDirPath + "     " + path);
            //创建文件
            File videoDir = new File(videoDirPath);
            if (!videoDir.exists()) {
                // mkdir creates only the videos folder itself, under the parent of the app's files
                // directory.
                videoDir.mkdir();
            }

            String[] urlParam = path.split("/");
            String fileName = urlParam[1];
            // timeStamp is used only in the log line below; this branch has no cache check, so the
            // object is fetched again each time.
            String timeStamp = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.length());

            ALog.d("OOSManager_log_urlParam:" + urlParam[0] + "      " + fileName + "    3_6902100001514342_video_20250111_" + timeStamp);
            resultFile = new File(videoDir, fileName);
            getObjectRequest = new GetObjectRequest(urlParam[0], fileName);
        } else {
            // Old layout: the stored path's last segment is mapped through getParseYunFileName,
            // and videoPath keeps the original directory with that name.
            String originName = VideoRecordingActivity2.getParseYunFileName(path);
            // 上传视频路径
            String videoPath = path.substring(0, path.lastIndexOf("/") + 1) + originName;
            String videoDirPath = DGApplication.Companion.getContext().getFilesDir().getParent() + File.separator + "videos";
            ALog.d("OOSManager_log loadVideoFile:" + videoDirPath);
            //创建文件
            File videoDir = new File(videoDirPath);
            if (!videoDir.exists()) {
                videoDir.mkdir();
            }
            String fileName = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.length());
            ALog.d("OOSManager->fileName" + "    -》" + videoPath);
            resultFile = new File(videoDir, fileName);
            ALog.d("OOSManager_exists:" + resultFile.exists());
            // An already downloaded file short-circuits with a success broadcast carrying the
            // local path, with no network call.
            if (resultFile.exists()) {
                sendDownVideoNotification(resultFile.getPath(), false, downFromValue);
                return;
            }

            // The bucket is the text before the first "/", the key everything after it in path.
            // Example: "bkt/dir/f.mp4" gives bucket "bkt", key "dir/f.mp4". The key comes from
            // path while the local file is named from videoPath, so the stored object is saved
            // under its mapped name.
            String fileBucketName = path.substring(0, videoPath.indexOf("/"));
            String fileKey = path.substring(videoPath.indexOf("/") + 1, path.length());
            ALog.d("OOSManager_value:" + path + "      " + fileBucketName + ":" + fileKey);
            getObjectRequest = new GetObjectRequest(fileBucketName, fileKey);
        }

        // The client is built here on the caller's thread, before the download thread starts.
        if (oosClient == null) {
            init();
        }
        File finalVideoFile = resultFile;
        GetObjectRequest finalGetObjectRequest = getObjectRequest;
        new Thread() {
            @Override
            public void run() {
                try {
                    ALog.d("MyWebSocketClient OOSManager:start down>>" + finalVideoFile.getPath());
                    // getObject writes the object straight into the target file; success
                    // broadcasts the local path, and any exception broadcasts the same path with
                    // the error flag set.
                    ObjectMetadata result = oosClient.getObject(finalGetObjectRequest, finalVideoFile);
                    ALog.d("MyWebSocketClient OOSManager:start>>object size: " +
                            result.getContentLength() + "            " + finalVideoFile.getPath());
                    sendDownVideoNotification(finalVideoFile.getPath(), false, downFromValue);
                } catch (Exception ex) {
                    sendDownVideoNotification(finalVideoFile.getPath(), true, downFromValue);
                    ALog.d("MyWebSocketClient OOSManager:start>> ex ->" + finalVideoFile.getPath() + "      ex=" + ex.toString());
                }
            }
        }.start();

    }

    /**
     * Public variant that tags the broadcast with whatever downFrom holds at call time.
     */
    public static void sendDownVideoNotification(String filePath, boolean isError) {
        sendDownVideoNotification(filePath, isError, downFrom);
    }

    /**
     * The broadcast is limited to this app's package by setPackage; broadcast_http_result is
     * always an empty string, and any exception while sending is dropped.
     */
    private static void sendDownVideoNotification(String filePath, boolean isError, int from) {
        try {
            Intent intent = new Intent("com.dalterix.speedmonitoring.down.video.finish");
            intent.putExtra("broadcast_http_result", "");
            intent.putExtra("broadcast_down_from", from);
            intent.putExtra("broadcast_down_file_path", filePath);
            intent.putExtra("broadcast_down_file_path_error", isError);
            intent.setPackage(DGApplication.Companion.getContext().getPackageName());
            DGApplication.Companion.getContext().sendBroadcast(intent);
            ALog.d("ACTION_DOWN_VIDEO:send");
        } catch (Exception ignored) {
        }
    }

    /**
     * 解析数据
     *
     * @param fileKeyInfo String
     */
    private void parseData(String fileKeyInfo) {
        // Expects {"data":{"credentials":{accessKeyId, secretAccessKey, sessionToken,
        // expiration}}}. Any parse error stops silently, but fields assigned before the failing
        // one keep their new values.
        try {
            ALog.d("OOSManager: parse key info");
            JSONObject jsonObjectSrc = new JSONObject(fileKeyInfo);
            JSONObject jsonObject = jsonObjectSrc.getJSONObject("data").getJSONObject("credentials");
            OOSManager.OOS_ACCESS_ID = jsonObject.getString("accessKeyId");
            OOSManager.OOS_ACCESS_KEY = jsonObject.getString("secretAccessKey");
            OOSManager.OOS_SECURITY_TOKEN = jsonObject.getString("sessionToken");
            DGConfiguration.saveFileKeyTime(jsonObject.getString("expiration"));
            // Only an existing client is rebuilt here; a null client is built later by the worker,
            // which reads the fresh static credentials then.
            if (oosClient != null && !TextUtils.equals(OOSManager.OOS_SECURITY_TOKEN, clientToken)) {
                init();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Lists from the first key with isMultiLoad false.
     */
    public void queryVideoRecordList(final String deviceSn, final String date) {
        queryYunVideoList(deviceSn, date, false, "");
    }


    /**
     * Continues after nextMaker with isMultiLoad true; an empty marker starts from the first key.
     */
    public void queryNewVideoRecordList(final String deviceSn, final String date, String nextMaker) {
        queryYunVideoList(deviceSn, date, true, nextMaker);
    }

    /**
     * desc:查询云端视频列表
     */
    public void queryYunVideoList(final String deviceSn, final String date, boolean isMultiLoad, String nextMarker) {
        // Without network it returns without a finish broadcast or any state change.
        if (!Network.isAvailable(DGApplication.Companion.getContext())) {
            ALog.d("NETWORK_ERROR");
            return;
        }
        // Every refresh failure path sends the finish broadcast, which also marks the serial
        // FINISH, so listeners are not left waiting.
        if (OOSServiceManager.checkCanRefreshKey()) {
            DGApiRepository.INSTANCE.requestGetOOSKeyInfo(new ResponseCallBack<ResponseInfo>() {
                @Override
                public void onSuccess(boolean isDataNormal, ResponseInfo responseInfo, String showMessage) {
                    if (responseInfo.code == 200) {
                        try {
                            DGConfiguration.saveFileKeyInfo(showMessage);
                            parseData(showMessage);
                            queryYunVideo(deviceSn, date, nextMarker, isMultiLoad);
                        } catch (Exception e) {
                            sendUpdateVideoFinishNotification(deviceSn);
                        }
                    } else {
                        sendUpdateVideoFinishNotification(deviceSn);
                    }
                }

                @Override
                public void onFailure(Throwable tr, String showMessage) {
                    sendUpdateVideoFinishNotification(deviceSn);
                }
            });
        } else {
            parseData(DGConfiguration.getFileKeyInfo());
            queryYunVideo(deviceSn, date, nextMarker, isMultiLoad);
        }
    }

    /**
     * Lists one page of at most 900 keys under "<flag>/<date>/" in the device's bucket, turns the
     * keys into DeviceYunVideoFile rows and stores them. A truncated page calls this method again
     * with the next marker, starting another thread; isMultiLoad is forwarded only by the caller.
     */
    public void queryYunVideo(final String deviceSn, final String date, String nextMarker, boolean isMultiLoad) {
        if (oosClient == null) {
            init();
        }
        final ListObjectsRequest listObjectsRequest = new ListObjectsRequest();
        //存储桶
        listObjectsRequest.setBucketName(DGConfiguration.getBucketPath(deviceSn));
        String videoYunAddressFlag = DGConfiguration.getVideoYunAddressFlag2(deviceSn);
        // Ensures exactly one slash: "cam1" becomes "cam1/", "cam1/" is kept, so the prefix is
        // "cam1/" + date + "/".
        if (!videoYunAddressFlag.endsWith("/")) {
            videoYunAddressFlag = videoYunAddressFlag + "/";
        }
        listObjectsRequest.setPrefix(videoYunAddressFlag + date + "/");
        ALog.d("OOSManager:setPrefix ->" + videoYunAddressFlag + date + "/");
        final String finalNameFlag = videoYunAddressFlag;
        listObjectsRequest.setMaxKeys(900);
        if (!TextUtils.isEmpty(nextMarker)) {
            listObjectsRequest.setMarker(nextMarker);
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (downVideoListStateHashMap) {
                        ALog.d("OOSManagerStart" + "->downVideoListStateHashMap=" + downVideoListStateHashMap + "///     " + deviceSn + "====" + oosClient);
                    }
                    // Marked RUNNING at the start of each page, including follow-up pages.
                    putListState(deviceSn, DownVideoListState.RUNNING);

                    final ObjectListing objectListing = oosClient.listObjects(listObjectsRequest);
                    ALog.d("DeviceVideoFileService_OOSManager:size  " + deviceSn + "  " + objectListing.getObjectSummaries().size() + "       " + finalNameFlag + date + "/");
                    // An empty page ends the listing with FINISH and the finish broadcast.
                    if (objectListing.getObjectSummaries().size() == 0) {
                        putListState(deviceSn, DownVideoListState.FINISH);
                        sendUpdateVideoFinishNotification(deviceSn);
                        return;
                    }
                    ALog.d("deviceYunVideoFilesLog:start run");
                    List<DeviceYunVideoFile> deviceYunVideoFiles = new ArrayList<>();
                    ALog.d("deviceYunVideoFilesLog:start equals:" + (objectListing.getObjectSummaries().size() == 1
                            && objectListing.getObjectSummaries().get(0).getKey().equals(nextMarker)));
                    // A page whose only key equals the marker it started from is treated as the
                    // end, so the same key is not stored and listed again.
                    if (objectListing.getObjectSummaries().size() == 1
                            && objectListing.getObjectSummaries().get(0).getKey().equals(nextMarker)) {
                        putListState(deviceSn, DownVideoListState.FINISH);
                        sendUpdateVideoFinishNotification(deviceSn);
                        return;
                    }

                    for (int i = 0; i < objectListing.getObjectSummaries().size(); i++) {
                        S3ObjectSummary s3ObjectSummary = objectListing.getObjectSummaries().get(i);
                        try {
                            // 文件所在目录
                            String bucketName = s3ObjectSummary.getKey().substring(0, s3ObjectSummary.getKey().lastIndexOf("/") + 1);
                            String originName = VideoRecordingActivity2.getParseYunFileName(s3ObjectSummary.getKey());

                            String parseBucketName = DGConfiguration.getBucketPath(deviceSn);
                            // Example: bucket path "bkt" with that key gives "bkt/cam1/D/" +
                            // originName; entries whose URL contains "_0_" are skipped.
                            String parseUrl = parseBucketName + "/" + bucketName + originName;
                            if (parseUrl.contains("_0_")) {
                                continue;
                            }
                            DeviceYunVideoFile content = new DeviceYunVideoFile();
                            content.setContent(s3ObjectSummary.getKey());
                            content.setBucketName(parseBucketName);
                            content.setDate(date);
                            content.setDeviceSn(deviceSn);
                            content.setOther2(parseUrl);

                            // Packs originName, "VideoNameMap", the index i, then parseUrl and the
                            // full bucket/key separated by "#"; i counts within this page only, so
                            // it restarts at 0 on each page.
                            content.setOther3(originName + "VideoNameMap" + i + "#" + parseUrl + "#" + parseBucketName + "/" + s3ObjectSummary.getKey());

                            content.setTime(getYunFileTime(s3ObjectSummary.getKey()));
                            deviceYunVideoFiles.add(content);
                        } catch (Exception e) {
                            ALog.d("OOSManager:error  " + deviceSn + "  " + e.toString());
                        }
                    }

                    // Rows are inserted once per page, even when every entry was skipped.
                    DeviceYunVideoFileUtil.insertData2(DGApplication.Companion.getContext(), deviceYunVideoFiles, deviceSn);
                    ALog.d("deviceYunVideoFilesLog:end run");
                    ALog.d("DeviceVideoFileService_OOSManager:size  " + objectListing.isTruncated());

                    ALog.d("OOSManager-run  " + deviceSn + "  " + objectListing.isTruncated());
                    // Follow-up pages run on their own threads, so FINISH and the broadcast come
                    // only from the last page's thread.
                    if (objectListing.isTruncated() && !TextUtils.isEmpty(objectListing.getNextMarker())) {
                        queryYunVideo(deviceSn, date, objectListing.getNextMarker(), false);
                    }

                    if (!objectListing.isTruncated()) {
                        ALog.d("OOSManagerStart" + " end");
                        putListState(deviceSn, DownVideoListState.FINISH);
                        sendUpdateVideoFinishNotification(deviceSn);
                    }
                } catch (Exception e) {
                    ALog.d("OOSManagerStart" + "->ex=" + e.toString());
                    putListState(deviceSn, DownVideoListState.FINISH);
                    sendUpdateVideoFinishNotification(deviceSn);
                }
            }
        }.start();
    }

    /**
     * Takes the last path segment and parses the text before its first "_" as a long. Example:
     * "a/b/77_x.mp4" gives 77; "a/b/clip.mp4" yields "clip.mp4", which is not a number, so 0 is
     * returned.
     */
    public static long getYunFileTime(String fileName) {
        try {
            // bucket/设备id_文件名.mp4
            String yunFileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
            //1512224798_1_10.mp4
            String timeStr = yunFileName.split("_")[0];
            long waitTime = Long.valueOf(timeStr);
            return waitTime;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Marks the serial FINISH before broadcasting it to this app's package; exceptions while
     * sending are dropped.
     */
    public static void sendUpdateVideoFinishNotification(String sn) {
        try {
            ALog.d("setVideoDateList_jsonArray ACTION_SELECT_VIDEO:send start");
            putListState(sn, DownVideoListState.FINISH);
            Intent intent = new Intent("com.dalterix.speedmonitoring.select.video.finish");
            intent.putExtra("sn", sn);
            intent.setPackage(DGApplication.Companion.getContext().getPackageName());
            DGApplication.Companion.getContext().sendBroadcast(intent);
            ALog.d("setVideoDateList_jsonArray ACTION_SELECT_VIDEO:send finish");
        } catch (Exception e) {

        }
    }

    /**
     * Locks the map because listing threads and callers write it concurrently and HashMap has no
     * locking of its own.
     */
    private static void putListState(String sn, DownVideoListState state) {
        synchronized (downVideoListStateHashMap) {
            downVideoListStateHashMap.put(sn, state);
        }
    }

    /**
     * Holder class; the JVM initializes it, and so creates INSTANCE, once on first getInstance
     * call.
     */
    private static class OOSManagerHelperHolder {
        private static final OOSVideoManager INSTANCE = new OOSVideoManager();
    }
}
