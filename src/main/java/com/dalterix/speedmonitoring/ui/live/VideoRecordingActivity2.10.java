package com.dalterix.speedmonitoring.ui.live;

import android.text.TextUtils;
import android.view.View;
import com.common.util.ALog;
import com.common.util.assist.DateUtil;
import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.R;
import com.dalterix.speedmonitoring.base.BaseActivity;
import com.dalterix.speedmonitoring.base.DGApplication;
import com.dalterix.speedmonitoring.bean.ResponseInfo;
import com.dalterix.speedmonitoring.databinding.ActivityVideoRecordingyun2Binding;
import com.dalterix.speedmonitoring.greendao.DeviceYunVideoFileUtil;
import com.dalterix.speedmonitoring.http.FileDownUtil;
import com.dalterix.speedmonitoring.http.OOSFileListManager;
import com.dalterix.speedmonitoring.http.OOSVideoDownManager;
import com.dalterix.speedmonitoring.http.ResponseCallBack;
import com.dalterix.speedmonitoring.repository.DGApiRepository;
import com.dalterix.speedmonitoring.service.DeviceVideoFileService;
import com.dalterix.speedmonitoring.service.VideoFileListDownService;
import com.haibin.calendarview.Calendar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class VideoRecordingActivity2 extends BaseActivity<ActivityVideoRecordingyun2Binding> implements View.OnClickListener {
    List<String> downPathList;
    private Calendar mSelectedCalendar;
    private boolean isInternal = false;//是否是国标内得资源
    /**
     * 压缩调阅秒和文件位置对应关系
     * */
    HashMap<String,Integer> secondToNextFilePosition;
    private String productSn;
    private UiHandler uiHandler;
    private int downNum;//下载的文件类型 1:获取列表，2：播放视频文件
    private Map<String, String> newBucketDownFileNameMap;//下载文件名和下载路径对应关系
    /**需要下载的文件数量*/
    private int needDownFileNum;
    private int changeFileLoca;

    private boolean isSlideView;//是否是拖动控制
    private int slideStartIndex;
    String finalSelectDate;
    public List<String> mVideoKeyList;
    public List<String> mNewVideoKeyList;
    public Map<String, String> mVideoNameMap;
    ArrayList<String> videosList;
    HashMap<Integer, String> videoMap;
    private String selectDate;
    private int downNumFlag;

    /**
     * Matches by substring and returns the first key containing it, or -1 if none does.
     */
    private int selectIndex(String key){
        for (int i = 0; i < mVideoKeyList.size(); i++) {
            if(mVideoKeyList.get(i).contains(key)){
                return i;
            }
        }
        return -1;
    }
    private int selectNewIndex(String key){
        for (int i = 0; i < mNewVideoKeyList.size(); i++) {
            if(mNewVideoKeyList.get(i).contains(key)){
                return i;
            }
        }
        return -1;
    }
    /**
     * Starts downloads for the files from the matched video onward. needDownFileNum and
     * downNumFlag are set before the first download is issued. Any exception marks the video as
     * not operable.
     */
    public void getChangeVideoOnRecfastParam(String videoName, int changeFileLoca, String selectDateStr, boolean isSlideView){
        ALog.d("getVideoOnRecfastParam:" + videoName + "/" + changeFileLoca + "selectDate = " + selectDateStr);
        try {
            base.showLoadDialogTouch();
            if(DGConfiguration.getBucketIsNewLogic(productSn)){//新桶逻辑
                slideStartIndex = selectNewIndex(videoName);
                List<String> needDownFileNameList = getNeedDownFileNameList(slideStartIndex);
                needDownFileNum = needDownFileNameList.size();
                downPathList = needDownFileNameList;
                downNumFlag = 0;
                this.changeFileLoca = changeFileLoca;
                String bucketName = DGConfiguration.getVideoYunAddressFlag2(productSn);
                String bucketPath = DGConfiguration.getBucketPath(productSn) + "/";
                String filePathName = getFilePathName(bucketName, selectDateStr);
                for (int i = 0; i < needDownFileNameList.size(); i++) {
                    String fileName = needDownFileNameList.get(i);
                    // The bucket path uses only the part of the name before the first "_". For
                    // example, "abc_12" is fetched as "abc", but the map is keyed by the full
                    // name.
                    String filePath = filePathName + (fileName.contains("_") ? fileName.split("_")[0] : fileName);
                    if(DGConfiguration.getIsStorageServer(productSn)){
                        // A storage server takes the file name itself as the path.
                        filePath = fileName;
                    }
                    ALog.d("MyWebSocketClient videoKeyInfoUrlLog:path1 = " + bucketPath + "      " + filePath + "     "
                            + fileName + "isSlide = " + isSlideView);
                    newBucketDownFileNameMap.put(fileName, bucketPath + filePath);
                    this.isSlideView = isSlideView;
                    FileDownUtil.downVideoFile(bucketPath + filePath, fileName, 3, productSn);
                }
            }else{
                String fileInfo = mVideoNameMap.get(videoName);
                ALog.d("getVideoOnRecfastParam:fileInfo=" + fileInfo + "          fileInfo:" + TextUtils.isEmpty(fileInfo));
                // An unknown name reloads the list for the selected date and starts no download.
                if(TextUtils.isEmpty(fileInfo)){
                    requestRecordListAndAddress(getSelectDate(), true);
                }else{
                    // Map values are "#"-separated. Field 1 is the key searched in mVideoKeyList,
                    // and field 2 is the download path.
                    slideStartIndex = selectIndex(fileInfo.split("#")[1]);
                    downPathList = getNeedDownFilePathList(slideStartIndex);
                    needDownFileNum = downPathList.size();
                    downNumFlag = 0;
                    this.changeFileLoca = changeFileLoca;
                    for (int i = 0; i < downPathList.size(); i++) {
                        String videoPathFileName = getVideoPathFileName(downPathList.get(i));
                        ALog.d("downPathList fileName:" + videoPathFileName);
                        String videoInfo = mVideoNameMap.get(videoPathFileName);
                        String downPath = videoInfo.split("#")[2];
                        ALog.d("downPathList startDown->:" + videoInfo);
                        this.isSlideView = isSlideView;
                        OOSVideoDownManager.getInstance().downVideoFile(downPath, 2, productSn);
                    }
                }
            }
        }catch (Exception ex){
            setVideoCanOperate(false);
        }
    }

    /**
     * startTime must begin with HHmmss. For example, "013000" plus 15 gives 3600 + 1800 + 0 + 15 =
     * 5415.
     */
    private int getPlaySecond(String startTime,int recordSecond){
        int hour = getTimeInt(startTime.substring(0,2))*60*60;
        int min = getTimeInt(startTime.substring(2,4))*60;
        int sec = getTimeInt(startTime.substring(4,6));
        return hour+min+sec+recordSecond;
    }
    private void updateDateView(boolean isDateChange){
        // Returns early when no day is selected or the date did not change, so
        // secondToNextFilePosition is only cleared on a real date change.
        if (mSelectedCalendar == null || !isDateChange) return;
        // Month and day are zero-padded to two digits so the result matches DateUtil.getYmd() with
        // "-" removed. For example, month 3 and day 7 give "03" and "07". The title string is
        // shown for today; any other day shows "03-07".
        String month =  String.format(mSelectedCalendar.getMonth() < 10 ? "0%d" : "%d", mSelectedCalendar.getMonth());
        String day =  String.format(mSelectedCalendar.getDay() >= 10 ?"%d" :"0%d", mSelectedCalendar.getDay());
        String tvSelectDatesetText = mSelectedCalendar.getYear() +""+ month +""+ day;
        ALog.d("tvSelectDatesetText:" + tvSelectDatesetText+"/"+ DateUtil.getYmd());
        ((ActivityVideoRecordingyun2Binding)binding).tvSelectDate.setText(tvSelectDatesetText.equals(DateUtil.getYmd().replace("-",""))?
                getString(R.string.messageList_select_date_title):(month+"-"+day));
        secondToNextFilePosition.clear();
    }
    /**
     * 请求录像列表和地址
     * @param selectDate 选择日期
     * */
    private void requestRecordListAndAddress(String selectDate,boolean isRefresh){
        // Yun info type 0 shows the no-record view and hides all three progress indicators. It
        // returns before any state or loading changes.
        if(DGConfiguration.getYunInfoType(productSn) == 0){
            ((ActivityVideoRecordingyun2Binding)binding).tvNoRecordFile.setVisibility(View.VISIBLE);
            ((ActivityVideoRecordingyun2Binding)binding).progressIndicator.setVisibility(View.GONE);
            ((ActivityVideoRecordingyun2Binding)binding).progressIndicator2.setVisibility(View.GONE);
            ((ActivityVideoRecordingyun2Binding)binding).progressIndicator3.setVisibility(View.GONE);
            return;
        }
        delayCloseVideo();
        ALog.d("start get showLoadDialogTouch1====== "+isRefresh + "  selectDateV = " + selectDate);
        this.selectDate = selectDate;
        finalSelectDate = selectDate;
        showLoadView();
        ((ActivityVideoRecordingyun2Binding)binding).tvNoRecordFile.setVisibility(View.GONE);
        String bucketPathSymbol =  DGConfiguration.getBucketPathSymbol(productSn);
        String bucketPathSymbol1 =  DGConfiguration.getBucketIsNewLogic(productSn) + "     " + bucketPathSymbol;
        ALog.d("getBucketIsNewLogic:" + bucketPathSymbol1);
        // With no bucket symbol, the bucket info request is started and loadData runs 1000 ms
        // later. It does not wait for that request to finish.
        if(TextUtils.isEmpty(bucketPathSymbol)){
            //获取桶数据,1秒后加载列表
            new VideoFileListDownService().getOOSBucketNameInfo(productSn);
            uiHandler.postDelayed(()-> {
                ALog.d("requestGetOOSBucketNameInfo:start loadYunData");
                loadData();
            }, 1000);
        }else{
            loadData();
        }
    }
    private void loadData(){
        if(DGConfiguration.getBucketIsNewLogic(productSn)){//新桶逻辑
            downNum = 1;
            ALog.d("deviceYunVideoFilesize--start");
            ALog.d("getTempAlarmVideoInfo:0   "+DGConfiguration.getCloudInfo2(productSn));
            ALog.d("getTempAlarmVideoInfo:1   "+DGConfiguration.getVideoYunAddressFlag2(productSn));
            String bucketName = DGConfiguration.getVideoYunAddressFlag2(productSn);
            ALog.d("MyWebSocketClient getVideoYunAddressFlag2 = " + selectDate + "   "+bucketName);
            // If there is no bucket name yet, cloud info is fetched first. Its callback saves the
            // info and then requests the file list itself.
            if(TextUtils.isEmpty(bucketName)){
                requestCloudOpenState(productSn);
            }else{
                //点播获取桶信息，去下载文件
                ALog.d("downVideoFileListlog:" + selectDate +"/"+isInternal+"   "+bucketName);
                FileDownUtil.findVideoFileList(bucketName, 1, selectDate, productSn, "",isInternal);
            }
        }else{
            // A one-element array lets the anonymous thread replace the list while the local
            // reference stays effectively final.
            List[] fileListArr = {new ArrayList<>()};
            new Thread() {
                @Override
                public void run() {
                    ALog.d("deviceYunVideoFilesize--start");
                    if(isInternal){
                        int recordType = DGConfiguration.getYunVideoType(productSn);
                        ALog.d("getTempAlarmVideoInfo:recordType =  "+recordType + "  " + DGConfiguration.getYunInfoType(productSn));
                        if(recordType == 0){
                            ALog.d("getTempAlarmVideoInfo:1 "+DGConfiguration.getVideoYunAddressFlag2(productSn));
                            fileListArr[0] = DeviceYunVideoFileUtil.queryDateAllAlarmData(VideoRecordingActivity2.this,selectDate,productSn);
                        }else{
                            fileListArr[0] = DeviceYunVideoFileUtil.queryDateAllDataByWarn(VideoRecordingActivity2.this,selectDate,productSn);
                        }
                    }else{
                        fileListArr[0] = DeviceYunVideoFileUtil.queryDateAllData(VideoRecordingActivity2.this,selectDate,productSn);
                    }
                    ALog.d("deviceYunVideoFilesize--end:"+fileListArr[0].size()+"     "+isInternal);

                    // More than 100 cached entries are used directly. Otherwise the service
                    // reloads the day's files. Both paths run on this background thread.
                    if(fileListArr[0].size() > 100){
                        dealSelectVideo();
                    }else{
                        //离线数据更新
                        DeviceVideoFileService.startLoadVideo(VideoRecordingActivity2.this,productSn,selectDate);
                    }
                }
            }.start();
        }
    }
    private void requestCloudOpenState(String cloudSn){
        ALog.d("saveCloudInfollll------------------------------------>"+cloudSn+"                ");
        DGApiRepository.INSTANCE.requestCloudInfo2(cloudSn, new ResponseCallBack<ResponseInfo>() {
            @Override
            public void onSuccess(boolean success, ResponseInfo responseInfo, String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject infoObj = jsonObject.getJSONObject("data");
                    // The sn from the response, not the cloudSn argument, is used for saving and
                    // for the list request.
                    String cloudSn = infoObj.getString("sn");
                    DGConfiguration.saveCloudInfo2(cloudSn,data);
                    ALog.d("handleMessagerunNum->"+DGConfiguration.getYunInfoType(cloudSn) + "      " + data);
                    VideoFileListDownService.saveYunVideoAddress(cloudSn);
                    ALog.d("MyWebSocketClient downVideoFileListlog.:" + selectDate +"/"+isInternal+"   "+DGConfiguration.getVideoYunAddressFlag2(cloudSn));
                    //点播获取桶信息，去下载文件
                    OOSFileListManager.getInstance().downVideoFileList(DGConfiguration.getVideoYunAddressFlag2(cloudSn), 1, selectDate, cloudSn, "",isInternal);
                } catch (Exception ex) {

                }
            }

            @Override
            public void onFailure(Throwable throwable, String data) {

            }
        });
    }
    /**
     * The last path segment needs at least three "_" fields. Only the first three are kept.
     * getMessageTime's result must contain a space, and the part after it, with colons removed,
     * becomes the prefix. For example, "01:02:03" gives "010203_<f2>_<f3>.mp4". Any failure
     * returns "".
     */
    public static String getParseYunFileName(String downPath){
        try{
            downPath = downPath.substring(downPath.lastIndexOf("/")+1,downPath.length());
            downPath = downPath.split("_")[0]+"_"+downPath.split("_")[1]+"_"+downPath.split("_")[2];
            String startTime = DGConfiguration.getMessageTime(downPath.split("_")[0]);
            downPath = startTime.split(" ")[1].replace(":","")+"_"+downPath.split("_")[1]+
                    "_"+downPath.split("_")[2]+".mp4";
            return downPath;
        }catch (Exception ex){

        }
        return "";
    }
    /**
     * Children are deleted first because File.delete does not remove a non-empty directory.
     * listFiles can return null, for example on an I/O error.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null)
                for (File child : children)
                    deleteRecursive(child);
        }
        fileOrDirectory.delete();
    }
    private void deleteVideoFile(){
        try{
            String path = "data" + File.separator + "data" + File.separator + DGApplication.Companion.getContext().getPackageName() + File.separator + "videos";
            deleteRecursive(new File(path));
        }catch (Exception ex){

        }
    }
    /**
     * The value must start with six digits in HHmmss form, and its second "_" field must be an
     * integer duration in seconds. Otherwise the substring or parse exception is not caught here.
     * The result "value#start:end" is stored under i.
     */
    private void dealTimeViewList(int i,String value){

        String hour= value.subSequence(0,2).toString();
        String minutes=value.subSequence(2,4).toString();
        String second=value.subSequence(4,6).toString();
        //初始值 秒
        int startSecond = 60*60*Integer.valueOf(hour) + 60*Integer.valueOf(minutes) + Integer.valueOf(second);
        //获取当前视频得时长长度
        Integer videoTimeInt = Integer.valueOf(value.split("_")[1]) ;
        //按秒换算成时间轴上的起止位置
        float start = 0.21666667f * startSecond;
        // Worked example: "010203_60" gives startSecond 3723, start ≈ 806.65 and end ≈ 806.65 +
        // 13.0 − 0.1 = 819.55.
        double end = start+ 0.21666667f* videoTimeInt-0.1;
        String timeStr=start+":"+end;

        value = value+"#"+timeStr;
        videoMap.put(i,value);
        videosList.add(timeStr);
        ALog.d("setVideoDateListRaw:"+i+"-"+timeStr);
    }
}
