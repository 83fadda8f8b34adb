/*
 * Handles cloud storage for device pictures: listing a device's picture keys for a date,
 * downloading one picture into the app's local pic folder, and deleting a picture both remotely
 * and locally. downLoadFile, queryFileList and deleteFile first check the network, then either
 * fetch and cache fresh keys or parse the cached ones. Only after that do they run their storage
 * work on a new thread. The access id, secret and session token are public static fields that
 * parseData here and in OOSFileManager both write, and the lazily built client is rebuilt when the
 * token changes. Outcomes reach the UI as in-app broadcasts.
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
import com.dalterix.speedmonitoring.R;
import com.dalterix.speedmonitoring.base.DGApplication;
import com.dalterix.speedmonitoring.bean.ResponseInfo;
import com.dalterix.speedmonitoring.greendao.DeviceMessage;
import com.dalterix.speedmonitoring.greendao.DeviceMessageUtil;
import com.dalterix.speedmonitoring.repository.DGApiRepository;
import com.dalterix.speedmonitoring.ui.message.MessageFragment;

import java.io.File;

import org.json.JSONObject;

public class OOSManager {
    private AmazonS3 oosClient;
    private String clientToken;
    /**
     * Shared credentials read by init in both managers, so parseData must set them before a client
     * is built.
     */
    public static String OOS_ACCESS_ID = "";
    public static String OOS_ACCESS_KEY = "";
    /**
     * Read from a string resource when the class loads, so the application context must exist by
     * then.
     */
    public static String OOS_ENDPOINT = DGApplication.Companion.getContext().getString(R.string.oos_endpoint);
    public static String OOS_SECURITY_TOKEN = "";

    private OOSManager() {

    }

    public static OOSManager getInstance() {
        return OOSManagerHelperHolder.INSTANCE;
    }

    /**
     * Lazy holder idiom: the JVM creates the instance once, thread-safely, on first use of
     * getInstance.
     */
    private static class OOSManagerHelperHolder {
        private static final OOSManager INSTANCE = new OOSManager();
    }

    /**
     * 初始化oos
     */


    private void init() {
        // Same client setup as OOSFileManager.init; the enableV4 system property it sets is
        // JVM-wide and so applies to both managers.
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        // 连接超时
        clientConfiguration.setConnectionTimeout(30 * 1000);
        // 响应超时
        clientConfiguration.setSocketTimeout(30 * 1000);
        // 是否使用https，false为http
        clientConfiguration.setProtocol(Protocol.HTTPS);

        S3ClientOptions.Builder clientOptions = S3ClientOptions.builder();
        if (DomainConfig.isS5Endpoint(OOS_ENDPOINT)) {
            System.setProperty("com.amazonaws.services.s3.enableV4", "false");
        } else {
            System.setProperty("com.amazonaws.services.s3.enableV4", "true");
            clientOptions.setPayloadSigningEnabled(true);
        }
        // The token is recorded so that parseData can compare later keys against it.
        clientToken = OOS_SECURITY_TOKEN;
        oosClient = new AmazonS3Client(new BasicSessionCredentials(OOS_ACCESS_ID, OOS_ACCESS_KEY, OOS_SECURITY_TOKEN), clientConfiguration);
        oosClient.setEndpoint(OOS_ENDPOINT);
        oosClient.setS3ClientOptions(clientOptions.build());

    }

    public void downLoadFile(String path) {
        if (!Network.isAvailable(DGApplication.Companion.getContext())) {
            ALog.d("NETWORK_ERROR");
            return;
        }
        // When a refresh is due, the fetched key JSON is cached and parsed before the download; a
        // non-200 code or a failed request ends the call with no broadcast.
        if(OOSServiceManager.checkCanRefreshKey()){
            DGApiRepository.INSTANCE.requestGetOOSKeyInfo(new ResponseCallBack<ResponseInfo>() {
                @Override
                public void onSuccess(boolean isSuccess, ResponseInfo responseInfo, String responseStr) {
                    if (responseInfo.code == 200) {
                        try {
                            DGConfiguration.saveFileKeyInfo(responseStr);
                            parseData(responseStr);
                            loadPicFile(path);
                        } catch (Exception e) {
                            ALog.d("OOSManager download error:" + e.toString());
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, String errorMsg) {

                }
            });
        }else{
            // The cached keys are parsed first because loadPicFile may build the client from the
            // static credentials.
            parseData(DGConfiguration.getFileKeyInfo());
            loadPicFile(path);
        }

    }

    /**
     * 查询消息列表
     */
    public void queryAllMessage(String sn, String date) {
        // Lists every key for the date from the start, with an empty marker.
        queryFileList(sn, date, false, "");
    }

    /**
     * 查询最新消息列表
     */
    public void queryNewMessage(String sn, String date, String marker) {
        // Resumes the listing after marker; this is the only caller shown that passes true for the
        // flag.
        queryFileList(sn, date, true, marker);
    }



    /**
     * Follows the same key-loading steps as downLoadFile and ends in queryFile; errors on the
     * refresh path are swallowed with no broadcast.
     */
    public void queryFileList(String sn, String date, boolean isStopHandle, String marker) {
        if (!Network.isAvailable(DGApplication.Companion.getContext())) {
            ALog.d("NETWORK_ERROR");
            return;
        }
        if (OOSServiceManager.checkCanRefreshKey()) {
            DGApiRepository.INSTANCE.requestGetOOSKeyInfo(new ResponseCallBack<ResponseInfo>() {
                @Override
                public void onSuccess(boolean isSuccess, ResponseInfo responseInfo, String responseStr) {
                    if (responseInfo.code == 200) {
                        try {
                            DGConfiguration.saveFileKeyInfo(responseStr);
                            parseData(responseStr);
                            queryFile(sn, date, marker, isStopHandle);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, String errorMsg) {

                }
            });
        } else {
            parseData(DGConfiguration.getFileKeyInfo());
            queryFile(sn, date, marker, isStopHandle);
        }
    }


    /**
     * 删除图片
     */
    public void deleteFile(String path, String bucketName) {
        // After the network check, keys are loaded the same way and runDeleteFile gets the object
        // key and bucket.
        if (!Network.isAvailable(DGApplication.Companion.getContext())) {
            ALog.d("NETWORK_ERROR");
            return;
        }
        if(OOSServiceManager.checkCanRefreshKey()){
            DGApiRepository.INSTANCE.requestGetOOSKeyInfo(new ResponseCallBack<ResponseInfo>() {
                @Override
                public void onSuccess(boolean isSuccess, ResponseInfo responseInfo, String responseStr) {
                    if (responseInfo.code == 200) {
                        try {
                            DGConfiguration.saveFileKeyInfo(responseStr);
                            parseData(responseStr);
                            runDeleteFile(path,bucketName);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, String errorMsg) {

                }
            });
        }else{
            parseData(DGConfiguration.getFileKeyInfo());
            runDeleteFile(path,bucketName);
        }

    }

    /**
     * On a new thread, deletes the remote object, removes the stored message keyed by path, and
     * then removes the locally cached copy. The first failure skips the remaining steps and is
     * only logged.
     */
    private void runDeleteFile(String path,String bucketName){
        if (oosClient == null) {
            init();
        }
        Thread thread = new Thread() {
            public void run() {
                try {
                    ALog.d("OOSManager:start delete : " + path);
                    ALog.d("OOSManager_value:"+bucketName+":"+path);
                    oosClient.deleteObject(bucketName, path);
                    DeviceMessageUtil.deleteMessage(DGApplication.Companion.getContext(), path);

                    // The local name is the last path segment plus ".jpg", the same name
                    // loadPicFile gives paths containing "/pic/"; for "k/pic/abc" it is
                    // pic/abc.jpg.
                    String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
                    String filePath = DGApplication.Companion.getContext().getFilesDir().getParent()
                            + File.separator + "files"
                            + File.separator + "pic" + File.separator + fileName + ".jpg";
                    ALog.d("OOSManager:delete end:" + filePath);
                    // 删除本地缓存的图片
                    File destFile = new File(filePath);
                    if (destFile.exists()) {
                        destFile.delete();
                    }

                } catch (Exception e) {
                    ALog.d("OOSManager delete error:" + e.getMessage());
                }
            }
        };

        thread.start();
    }

    /**
     * Same flattening as OOSFileManager.getFileName, but it ends in "_" instead of "_list": prefix
     * "x/device/y/" and date "d" give "x_y_d_".
     */
    private String getFileName(String prefix, String date) {
        String[] records = prefix.split("device/");
        String picSaveAddressFlag = ( records[0] + records[1] ).replace("/", "_");
        String flag = picSaveAddressFlag + date + "_";
        ALog.d("OOSManager_log " + flag);
        return flag;
    }

    /**
     * 查询文件列表
     */
    public void queryFile(String sn, String date, String marker, boolean isStopHandle) {
        // The client is built lazily here, because queryFile is public and can run without going
        // through parseData.
        if (oosClient == null) {
            init();
        }
        ListObjectsRequest listObjectsRequest = new ListObjectsRequest();
        ALog.d("OOSManager:getBucketPath --->" + DGConfiguration.getBucketPath(sn)
                + "     " + DGConfiguration.getBucketIsNewVersion(sn));
        // Buckets flagged as new version are listed by the flattened prefix; older ones by a
        // folder prefix made of the save address, the date and a trailing slash.
        if (DGConfiguration.getBucketIsNewVersion(sn)) {
            String bucketName = DGConfiguration.getBucketPath(sn);
            listObjectsRequest.setBucketName(bucketName);
            String fileName = getFileName(DGConfiguration.getPicSaveAddressFlag2(sn), date);
            ALog.d("OOSManager:setPrefix --->" + DGConfiguration.getBucketPath(sn)
                    + "             " + fileName);
            listObjectsRequest.setPrefix(fileName);
        } else {
            listObjectsRequest.setBucketName(DGConfiguration.getBucketPath(sn));
            String allPicSaveAddress = DGConfiguration.getPicSaveAddressFlag2(sn);
            ALog.d("allPicSaveAddress:nameFlag=" + allPicSaveAddress);
            if (!allPicSaveAddress.endsWith("/")) {
                allPicSaveAddress = allPicSaveAddress + "/";
            }
            // The slash check above makes sure there is exactly one slash before the date, so
            // "addr" and "addr/" both become "addr/d/" for date "d".
            allPicSaveAddress = allPicSaveAddress + date + "/";
            listObjectsRequest.setPrefix(allPicSaveAddress);
            ALog.d("OOSManager:setPrefix --->" + DGConfiguration.getBucketPath(sn) +
                    "/" + allPicSaveAddress);
        }
        // 每次最多返回500条
        listObjectsRequest.setMaxKeys(500);
        //marker 会 从返回结果比对这个marker,比这个marker
        // 大的会返回，返回的结果需要修改new listObjectsRequest同时修改这个marker才可以继续返回后面的。
        if (!TextUtils.isEmpty(marker)) {
            listObjectsRequest.setMarker(marker);
        }

        Thread thread = new Thread() {
            public void run() {
                try {
                    ALog.d("OOSManager:start");
                    String keyList = "";
                    ObjectListing listing;
                    boolean hasMore;
                    // All pages are fetched in this one thread by moving the marker forward until
                    // a page is not truncated or has no next marker.
                    do {
                        listing = oosClient.listObjects(listObjectsRequest);
                        ALog.d("OOSManager:size  " + sn + "  " + listing.getObjectSummaries().size());
                        for (S3ObjectSummary s3ObjectSummary : listing.getObjectSummaries()) {
                            // Each key is added to keyList as "bucket/key#", so keys a and b in
                            // bucket B give "B/a#B/b#". Each key is also stored as a
                            // DeviceMessage, and that storage happens before the broadcast, so
                            // rows already saved stay saved if a later page fails.
                            keyList = keyList + DGConfiguration.getBucketPath(sn) + "/" + s3ObjectSummary.getKey() + "#";
                            DeviceMessage deviceMessage = new DeviceMessage();
                            deviceMessage.setContent(s3ObjectSummary.getKey());
                            deviceMessage.setBucketName(DGConfiguration.getBucketPath(sn));
                            deviceMessage.setDate(date);
                            deviceMessage.setDeviceSn(sn);
                            DeviceMessageUtil.insertData(DGApplication.Companion.getContext(),
                                    deviceMessage);

                        }
                        ALog.d("OOSManager:size  " + sn + "  " + listing.getObjectSummaries().size() + "    finish");

                        hasMore = listing.isTruncated() && !TextUtils.isEmpty(listing.getNextMarker());
                        if (hasMore) {
                            listObjectsRequest.setMarker(listing.getNextMarker());
                        }
                    } while (hasMore);
                    ALog.d("OOSManager:size finish  " + sn + "  " + (!listing.isTruncated()));
                    // The broadcast goes out only when the last page fetched was complete; an
                    // exception on any page ends the thread with a log line and no broadcast.
                    if (!listing.isTruncated()) {
                        sendUpdateNotification(keyList, sn);
                    }

                } catch (Exception e) {
                    ALog.d("OOSManager:size error  " + e.toString());

                }

            }
        };

        thread.start();
    }

    /**
     * Sends the "#"-separated key list and serial to this app only, then sets MessageFragment's
     * load-finished flag; exceptions are swallowed.
     */
    private void sendUpdateNotification(String keyList, String sn) {
        try {
            Intent intent = new Intent("com.dalterix.speedmonitoring.select.pic.finish");
            intent.putExtra("broadcast_http_result", keyList);
            intent.putExtra("sn", sn);
            intent.setPackage(DGApplication.Companion.getContext().getPackageName());
            DGApplication.Companion.getContext().sendBroadcast(intent);
            MessageFragment.Companion.setLoadMegFinish(true);
            ALog.d("ACTION_SELECT_PIC:send");
        } catch (Exception e) {

        }

    }

    /**
     * Returns "" for paths containing "/pic/", otherwise the second "_"-separated piece;
     * loadPicFile only tests the result for emptiness to choose a naming scheme. A path with
     * neither "/pic/" nor "_" makes the index throw.
     */
    private String getSn(String newPath) {
        if (newPath.contains("/pic/")) {
            return "";
        } else {
            String sn = newPath.split("_")[1];
            return sn;
        }
    }

    /**
     * 加载文件图片
     */
    public void loadPicFile(String path) {
        // path is "bucket/objectKey" with no extension; ".jpg" is added only for the local file
        // name.
        String jpgPath = path + ".jpg";
        String pathName = DGApplication.Companion.getContext().getFilesDir().getParent() + File.separator + "files"
                + File.separator + "pic" + File.separator;
        ALog.d("OOSManager_log_pic:"+pathName);
        File downLoadPath = new File(pathName);
        // mkdir creates only the last folder, so the files directory must already exist.
        if (!downLoadPath.exists()) {
            downLoadPath.mkdir();
        }
        GetObjectRequest getObjectRequest;
        File destFile;
        // Paths containing "/pic/" are cached under their last segment plus ".jpg".
        if(TextUtils.isEmpty(getSn(path))){
            String fileName = jpgPath.substring(jpgPath.lastIndexOf("/") + 1,
                    jpgPath.length());
            ALog.d("OOSManager_log_pic->fileName    -》"+fileName);
            destFile = new File(downLoadPath,fileName);
            ALog.d("OOSManager_exists:"+destFile.exists());
            // An existing local copy counts as downloaded, so the method returns with no request
            // and no broadcast.
            if(destFile.exists()){
                return;
            }
            // jpgPath begins with path, so the first slash index taken from either splits path
            // into bucket and key; "B/k/pic/x" gives bucket "B" and key "k/pic/x".
            String bucketName = path.substring(0,jpgPath.indexOf("/"));
            String objectKey = path.substring((jpgPath.indexOf("/") + 1) ,
                    path.length());
            ALog.d("OOSManager_log_pic:"+ bucketName + ":" + objectKey);
            getObjectRequest = new GetObjectRequest(bucketName, objectKey);
        }else{
            // Other paths are named by their fifth and sixth "_" pieces. For
            // "B/p1_p2_p3_p4_p5_p6", jpgPath splits into ["B/p1","p2","p3","p4","p5","p6.jpg"], so
            // the file is "p5_p6.jpg". Fewer than six pieces throws here, before any thread
            // starts.
            String[] records = jpgPath.split("_");
            ALog.d("OOSManager_log_pic->fileName    -》"+records[4]+"_"+records[5]);
            destFile = new File(downLoadPath,records[4]+"_"+records[5]);
            ALog.d("OOSManager_log_pic:"+destFile.exists());
            if(destFile.exists()){
                return;
            }
            String bucketName = path.substring(0,jpgPath.indexOf("/"));
            String objectKey = path.substring((jpgPath.indexOf("/") + 1) ,
                    path.length());
            ALog.d("OOSManager_log_pic:"+ bucketName + ":" + objectKey);
            getObjectRequest = new GetObjectRequest(bucketName, objectKey);
        }
        if (oosClient == null) {
            init();
        }

        Thread thread = new Thread() {
            public void run() {
                try {
                    ALog.d("OOSManager:start");
                    // Writes the object straight into destFile and then broadcasts the finish
                    // action.
                    ObjectMetadata objectMetadata = oosClient.getObject(getObjectRequest, destFile);
                    long size = objectMetadata.getContentLength();
                    ALog.d("OOSManager:get object size: " + size);
                    Intent intent = new Intent("com.dalterix.speedmonitoring.down.pic.finish");
                    intent.putExtra("broadcast_http_result", "");
                    intent.setPackage(DGApplication.Companion.getContext().getPackageName());
                    DGApplication.Companion.getContext().sendBroadcast(intent);
                    ALog.d("ACTION_DOWN_PIC:send");
                } catch (Exception e) {
                    ALog.d("OOSManager download error:" + e.toString());
                    // A failed download removes any partial file, so the existence check above
                    // will not count it as cached.
                    if (destFile.exists()) {
                        destFile.delete();
                    }
                }

            }
        };

        thread.start();

    }


    /**
     * Same parsing as OOSFileManager.parseData: it fills this class's static fields and rebuilds a
     * client only if one is already built with a different token. Errors are logged and stop
     * parsing at that point.
     */
    private void parseData(String result) {
        try {
            ALog.d("OOSManager:parse key info");
            JSONObject jsonObject = new JSONObject(result);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject credentials = data.getJSONObject("credentials");
            OOS_ACCESS_ID = credentials.getString("accessKeyId");
            OOS_ACCESS_KEY = credentials.getString("secretAccessKey");
            OOS_SECURITY_TOKEN = credentials.getString("sessionToken");
            // The keys are shared with the other managers, which may have loaded them first.
            if (oosClient != null && !OOS_SECURITY_TOKEN.equals(clientToken)) {
                init();
            }
            String time = credentials.getString("expiration");
            DGConfiguration.saveFileKeyTime(time);
        } catch (Exception e) {
            ALog.d("OOSManager:parse key info error:" + e.toString());
        }
    }

    /**
     * 从文件路径的文件名中解析时间，失败返回0
     */
    public static long getYunFileTime(String path){
        // Takes the last path segment and parses its first "_" piece as a long, so "a/b/123_x"
        // returns 123. Any failure, such as a non-numeric piece or a null path, returns 0.
        try {
            String[] files = path.substring(path.lastIndexOf("/")+1,path.length()).split("_");
            long time = Long.valueOf(files[0]);
            return time;
        }catch (Exception e){

        }
        return 0;
    }

    /**
     * 云视频图片更新，可以显示
     */
    public static void sendUpdateVideoFinishNotification(String sn) {
        // Broadcasts only the serial, to this app; any exception is swallowed.
        try {
            Intent intent = new Intent("com.dalterix.speedmonitoring.select.video.finish");
            intent.putExtra("sn", sn);
            intent.setPackage(DGApplication.Companion.getContext().getPackageName());
            DGApplication.Companion.getContext().sendBroadcast(intent);
            ALog.d("setVideoDateList jsonArray ACTION_SELECT_VIDEO:send finish " + sn);
        } catch (Exception e) {

        }
    }

}
