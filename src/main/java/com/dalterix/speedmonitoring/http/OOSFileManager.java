/*
 * Lists a device's cloud video file names for one date from the object store and reports them to
 * the app by broadcast. downVideoFileList first makes sure storage keys are loaded, either freshly
 * fetched and cached or read from the cache, and then hands over to loadVideoFileList.
 * loadVideoFileList pages through matching keys on background threads and collects trimmed names
 * into one JSONArray per run. Results go out through sendDownVideoNotificationFrom, carrying
 * either that array as text or one of the codes "1", "2" or "3". The credentials live in
 * OOSManager's static fields, and the client built from them here is rebuilt when parseData sees a
 * different session token.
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
import com.common.util.assist.Network;
import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.base.DGApplication;
import com.dalterix.speedmonitoring.bean.ResponseInfo;
import com.dalterix.speedmonitoring.repository.DGApiRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OOSFileManager {
    /**
     * Built lazily by init from OOSManager's static credentials; null until the first listing
     * needs it.
     */
    private AmazonS3 oosClient;
    /**
     * Session token the current client was built with, compared in parseData to decide whether
     * init must rebuild the client.
     */
    private String clientToken;
    /**
     * Request origin copied into every broadcast by sendDownVideoNotification; this file writes it
     * only while holding the OOSFileManager class lock, so a value and the broadcast that reads it
     * stay paired.
     */
    static int downFrom;
    private OOSFileManager() {

    }

    /**
     * Lazy holder idiom: the instance is created when OOSManagerHelperHolder is first loaded,
     * which the JVM does once and thread-safely.
     */
    public static OOSFileManager getInstance() {
        return OOSManagerHelperHolder.INSTANCE;
    }

    private static class OOSManagerHelperHolder {
        private static final OOSFileManager INSTANCE = new OOSFileManager();
    }



    /**
     * Builds the client with 30-second connect and read timeouts over HTTPS. For endpoints that
     * DomainConfig.isS5Endpoint accepts, V4 signing is switched off through a JVM-wide system
     * property; otherwise V4 and payload signing are turned on.
     */
    private void init() {
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        // 连接超时
        clientConfiguration.setConnectionTimeout(30 * 1000);
        // 响应超时
        clientConfiguration.setSocketTimeout(30 * 1000);
        // 是否使用https，false为http
        clientConfiguration.setProtocol(Protocol.HTTPS);

        S3ClientOptions.Builder clientOptions = S3ClientOptions.builder();
        if (DomainConfig.isS5Endpoint(OOSManager.OOS_ENDPOINT)) {
            System.setProperty("com.amazonaws.services.s3.enableV4", "false");
        } else {
            System.setProperty("com.amazonaws.services.s3.enableV4", "true");
            clientOptions.setPayloadSigningEnabled(true);
        }
        AmazonS3 client = new AmazonS3Client(new BasicSessionCredentials(OOSManager.OOS_ACCESS_ID, OOSManager.OOS_ACCESS_KEY, OOSManager.OOS_SECURITY_TOKEN), clientConfiguration);
        client.setEndpoint(OOSManager.OOS_ENDPOINT);
        client.setS3ClientOptions(clientOptions.build());
        clientToken = OOSManager.OOS_SECURITY_TOKEN;
        oosClient = client;

    }

    /**
     * Replaced at the start of every downVideoFileList call; each run keeps its own reference in
     * requestList, so all pages of one run land in the same array.
     */
    JSONArray fileNameStr = new JSONArray();
    public void downVideoFileList(String prefix,int downFrom,String selectDate,String sn,
            String marker,boolean isStartLoad){
        // Without a network the call returns and no broadcast is sent.
        if(!Network.isAvailable(DGApplication.Companion.getContext())){
            ALog.d("NETWORK_ERROR");
            return;
        }
        fileNameStr = new JSONArray();
        JSONArray requestList = fileNameStr;
        synchronized (OOSFileManager.class) {
            // The parameter shadows the static field, hence the class-qualified write.
            OOSFileManager.downFrom = downFrom;
        }
        // When the key check passes, new keys are fetched and cached before listing; a non-200
        // code, a failed request or an exception on this path is reported as code "3".
        if (OOSServiceManager.checkCanRefreshKey()){
            DGApiRepository.INSTANCE.requestGetOOSKeyInfo(new ResponseCallBack<ResponseInfo>() {
                @Override
                public void onSuccess(boolean isSuccess, ResponseInfo responseInfo, String responseStr) {
                    if (responseInfo.code == 200) {
                        try {
                            DGConfiguration.saveFileKeyInfo(responseStr);
                            parseData(responseStr);
                            loadVideoFileList(prefix,selectDate,sn,marker,isStartLoad,requestList,downFrom);
                        } catch (Exception e) {
                            sendDownVideoNotificationFrom(downFrom, true, "3");
                        }
                    } else {
                        sendDownVideoNotificationFrom(downFrom, true, "3");
                    }
                }

                @Override
                public void onFailure(Throwable t, String errorMsg) {
                    sendDownVideoNotificationFrom(downFrom, true, "3");
                }
            });
        }else{
            // parseData swallows its own errors, so listing proceeds with whatever credentials are
            // already set.
            parseData(DGConfiguration.getFileKeyInfo());
            loadVideoFileList(prefix,selectDate,sn,marker,isStartLoad,requestList,downFrom);
        }
    }

    /**
     * Turns a storage prefix into a flat key prefix: the text before and after "device/" is
     * joined, slashes become underscores, then date and "_list" are appended. For prefix
     * "x/device/y/" and date "d", records is ["x/", "y/"], giving "x_y_" and then "x_y_d_list". A
     * prefix with nothing after "device/" leaves records with one element, so records[1] throws.
     */
    private String getFileName(String prefix, String date) {
        String[] records = prefix.split("device/");
        String picSaveAddressFlag = ( records[0] + records[1] ).replace("/", "_");
        String flag = picSaveAddressFlag + date + "_list";
        ALog.d("OOSManager_log " + flag);
        return flag;
    }

    /**
     * Lists one page of keys after marker on a new thread and appends accepted names to
     * requestList; from is passed along so the broadcast reports the right origin.
     */
    private void loadVideoFileList(String prefix, String selectDate, String sn, String marker,
                                   boolean isStartLoad, JSONArray requestList, int from) {

        String bucketName = DGConfiguration.getBucketPath(sn);
        ListObjectsRequest listObjectsRequest = new ListObjectsRequest();
        listObjectsRequest.setBucketName(bucketName);
        String fileName = getFileName(prefix, selectDate);
        ALog.d("listObjectsRequestprefix:" + bucketName + "       " + fileName);
        listObjectsRequest.setPrefix(fileName);
        // 每次最多返回900条
        listObjectsRequest.setMaxKeys(900);
        //marker 会 从返回结果比对这个marker,比这个marker
        // 大的会返回，返回的结果需要修改new listObjectsRequest同时修改这个marker才可以继续返回后面的。
        if(!TextUtils.isEmpty(marker)){
            listObjectsRequest.setMarker(marker);
        }
        // parseData only rebuilds a client that already exists, so the first listing builds it
        // here.
        if (oosClient == null) {
            init();
        }

        Thread thread = new Thread() {
            public void run() {
                try {
                    ObjectListing listing = oosClient.listObjects(listObjectsRequest);
                    // An empty page is reported as code "1".
                    if (listing.getObjectSummaries().size() == 0) {
                        sendDownVideoNotificationFrom(from, true,"1");
                        return;
                    }

                    // A page whose only key equals the marker carries nothing new and is reported
                    // as code "2".
                    if(listing.getObjectSummaries().size() == 1
                            &&listing.getObjectSummaries().get(0).getKey().equals(marker)){
                        sendDownVideoNotificationFrom(from, true,"2");
                        return;
                    }

                    int recordType = DGConfiguration.getYunVideoType(sn);
                    // isAllDay only feeds the log line below.
                    boolean isAllDay = fileName.startsWith("2");
                    ALog.d("isAllDay:" + isAllDay+"                  "+
                            fileName + "               "
                            + isStartLoad +"   "+listing.getObjectSummaries().size());
                    for (int i = 0; i < listing.getObjectSummaries().size(); i++) {
                        S3ObjectSummary s3ObjectSummary = listing.getObjectSummaries().get(i);
                        String fileName;
                        try {
                            // The kept name is the text after "_list_", so key "x_y_d_list_abc_1"
                            // yields "abc_1". A key without that piece throws
                            // ArrayIndexOutOfBoundsException, which the inner catch logs, and only
                            // that key is skipped.
                            String time = s3ObjectSummary.getKey().split("_list_")[1];
                            fileName = time;
                            ALog.d("OOSManagerStartLoginfo:" + fileName +"      recordType="+recordType);
                            // 只保留长度小于17的文件名
                            if(fileName.length() < 17){

                                // For a start load with record type 0, only names ending in "_1"
                                // are kept; every other combination keeps all names that passed
                                // the length test.
                                if (isStartLoad){
                                    if(recordType == 0 ){
                                        // 该类型只保留以"_1"结尾的文件
                                        if (fileName.endsWith("_1")){
                                            requestList.put(fileName);
                                        }
                                    }else{
                                        requestList.put(fileName);
                                    }
                                }else{
                                    requestList.put(fileName);
                                }
                            }
                        } catch (Exception e) {
                            ALog.d("OOSManager:error  " + sn + "  " + e.toString());
                        }

                    }



                    // A truncated page with a next marker starts another loadVideoFileList, and so
                    // another thread, which keeps adding to the same requestList; this thread then
                    // ends without broadcasting.
                    if (listing.isTruncated() && !TextUtils.isEmpty(listing.getNextMarker())) {
                        loadVideoFileList(prefix, selectDate, sn, listing.getNextMarker(),isStartLoad,requestList,from);
                    }

                    // The page that is not truncated broadcasts the accumulated array as its JSON
                    // text.
                    if (!listing.isTruncated()) {
                        ALog.d("OOSManagerStart end");
                        sendDownVideoNotificationFrom(from, true,requestList.toString());
                    }

                } catch (Exception e) {
                    // A listing or client error on any page is reported as code "3".
                    ALog.d("OOSManagerStart err " + e.toString());
                    sendDownVideoNotificationFrom(from, true,"3");
                }
            }
        };

        thread.start();

    }


    /**
     * 发送视频文件列表下载结果的广播
     */
    public static void sendDownVideoNotification(boolean success,String fileNameList) {
        // Picks the success or failure action, attaches the list text and the current static
        // downFrom, and limits delivery to this app's package; any exception is swallowed.
        try {
            String action = "com.dalterix.speedmonitoring.down.video.file.list.finish";
            if (!success) {
                action = "com.dalterix.speedmonitoring.down.video.file.list.finish.fail";
            }
            Intent intent = new Intent(action);
            intent.putExtra("broadcast_http_result", "");
            intent.putExtra("broadcast_down_from", downFrom);
            intent.putExtra("broadcast_down_file_path_list", fileNameList);
            intent.setPackage(DGApplication.Companion.getContext().getPackageName());
            DGApplication.Companion.getContext().sendBroadcast(intent);
            ALog.d("MyWebSocketClient ACTION_DOWN_VIDEO:send " + fileNameList);
        } catch (Exception e) {

        }

    }


    /**
     * Holding the class lock across both the write and the send keeps concurrent runs from
     * broadcasting each other's origin.
     */
    private static void sendDownVideoNotificationFrom(int from, boolean success, String fileNameList) {
        synchronized (OOSFileManager.class) {
            downFrom = from;
            sendDownVideoNotification(success, fileNameList);
        }
    }

    /**
     * Copies accessKeyId, secretAccessKey and sessionToken from data.credentials into OOSManager's
     * shared static fields and saves the expiration. A client that was built with a different
     * token is rebuilt. Malformed JSON or a missing field stops parsing quietly, possibly after
     * some fields were already set.
     */
    private void parseData(String result) {
        try {
            ALog.d("OOSManager:parse key info");
            JSONObject jsonObject = new JSONObject(result);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject credentials = data.getJSONObject("credentials");
            OOSManager.OOS_ACCESS_ID = credentials.getString("accessKeyId");
            OOSManager.OOS_ACCESS_KEY = credentials.getString("secretAccessKey");
            OOSManager.OOS_SECURITY_TOKEN = credentials.getString("sessionToken");
            if (oosClient != null && !TextUtils.equals(OOSManager.OOS_SECURITY_TOKEN, clientToken)) {
                init();
            }
            String time = credentials.getString("expiration");
            DGConfiguration.saveFileKeyTime(time);
        } catch (Exception e) {
        }
    }

    /**
     * Pairs a list entry with its sort key so the original string can be written back after
     * sorting.
     */
    private static class SortableItem {
        String originalString;
        long number;

        SortableItem(String originalString, long number) {
            this.originalString = originalString;
            this.number = number;
        }
    }

    /**
     * Sorts string entries in place by the sixth "_"-separated piece read as a long and returns
     * the same array. For "a_b_c_d_e_42" the key is 42, while entries with fewer than six pieces
     * get Long.MAX_VALUE and go last. Collections.sort is stable, so equal keys keep their order.
     * A piece that is not a number throws before any write-back, which leaves the array as it was.
     */
    public static JSONArray sortJSONArrayByExtractedNumber(JSONArray jsonArray) {
        try {
            List<SortableItem> sortableList = new ArrayList<>();

            // 提取数字并将原始字符串和数字存储在对象中
            for (int i = 0; i < jsonArray.length(); i++) {
                String str = jsonArray.getString(i);
                String[] parts = str.split("_");
                if (parts.length > 5) {
                    String targetPart = parts[5];
                    sortableList.add(new SortableItem(str, Long.parseLong(targetPart)));
                } else {
                    sortableList.add(new SortableItem(str, Long.MAX_VALUE));
                }
            }

            // 根据提取的数字进行排序
            Collections.sort(sortableList, new Comparator<SortableItem>() {
                @Override
                public int compare(SortableItem item1, SortableItem item2) {
                    return Long.compare(item1.number, item2.number);
                }
            });

            // 将排序后的原始字符串写回原 JSONArray
            for (int i = 0; i < sortableList.size(); i++) {
                ALog.d("sortJSONArrayByExtractedNumber:"+sortableList.get(i).originalString);
                jsonArray.put(i, sortableList.get(i).originalString);
            }
            return jsonArray;
        }catch (Exception e){
            ALog.d("sortJSONArrayByExtractedNumber:");
        }
        return jsonArray;
    }

}
