package com.dalterix.speedmonitoring.ui.live;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.android.blplayerapplication.DGPlayerFileController;
import com.common.util.ALog;
import com.common.util.assist.DateUtil;
import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.R;
import com.dalterix.speedmonitoring.base.BaseActivity;
import com.dalterix.speedmonitoring.databinding.ActivityVideoRecordingyun2Binding;
import com.dalterix.speedmonitoring.greendao.DeviceYunVideoFileUtil;
import com.dalterix.speedmonitoring.greendao.TempVideoInfo;
import com.dalterix.speedmonitoring.repository.IotParamName;
import com.dalterix.speedmonitoring.util.ToastUtil;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class VideoRecordingActivity2 extends BaseActivity<ActivityVideoRecordingyun2Binding> implements View.OnClickListener{
    DGPlayerFileController mdgPlayerController;
    private boolean isInternal = false;
    String nowShowingMonth;
    private String productSn;
    private String deviceSn;
    HashMap<Integer, Boolean> videoSizeState = new HashMap<>();
    DelaySleepRunnable delaySleepRunnable;
    private int warnType;
    private String pic;
    private boolean isLoadUpDownView = false;
    private boolean isThreeVideo = false;

    private void initCalendarMsgDates() {
        try {
            ALog.d("handleMessagerunNum_:rawData "+ DGConfiguration.getCloudInfo2(productSn));
            JSONObject obj = new JSONObject(DGConfiguration.getCloudInfo2(productSn));
            final String sn = obj.getJSONObject("data").getString("sn");
            int days=0;
            // The internal path takes the day count from local configuration, chosen by the cloud
            // info type. Otherwise it is the "videoDuration" field of the cloud info.
            if (isInternal){
                if (DGConfiguration.getYunInfoType(sn)==1){
                    days = DGConfiguration.getYunVideoDefDays( sn);
                }else {
                    days = DGConfiguration.getYunVideoPathDay( sn);
                }
                ALog.d("handleMessagerunNum_:days "+days);
                // The loop runs days+1 times, so today is included. For example, days = 7 requests
                // today plus the 7 days before it, which is 8 calls. Each date string must split
                // on "-" into at least year, month and day.
                for (int i=0;i<days+1;i++){
                    String[] day = DateUtil.getSpecifiedDayBefore(new Date(), i).split("-");
                    ALog.d("deviceDateMapLog>>" + sn +"      " + day);
                    getCalendarMsgDates(getTimeInt(day[0]), getTimeInt(day[1]), getTimeInt(day[2]));
                }

            }else{
                days = obj.getJSONObject("data").getInt("videoDuration");
                for (int i=0;i<days+1;i++){
                    String[] day = DateUtil.getSpecifiedDayBefore(new Date(), i).split("-");
                    ALog.d("deviceDateMapLog>>" + sn +"      " + day);
                    getCalendarMsgDates(getTimeInt(day[0]), getTimeInt(day[1]), getTimeInt(day[2]));
                }
            }
        }catch (Exception ex){
            ALog.d("handleMessagerunNum;rawData ->ex "+ex.toString());
        }

    }

    private void changeWhenSlideRefresh(){
        ALog.d("changeWhenSlideRefresh:" + (binding.llDeviceOffline.getVisibility()==View.VISIBLE)+"     "+(!binding.ilPlayControlBtn.ibSpeaker.isSelected()));
        // Reopens only if the offline overlay is visible or the speaker is not selected. Otherwise
        // the current playback is left running.
        if (binding.llDeviceOffline.getVisibility()==View.VISIBLE ||
                !binding.ilPlayControlBtn.ibSpeaker.isSelected()){
            binding.llDeviceOffline.setVisibility(View.GONE);
            binding.llDeviceOffline2.setVisibility(View.GONE);
            binding.llDeviceOffline3.setVisibility(View.GONE);
            ALog.d("changeWhenSlideRefresh:start========================");
            openVideo();
        }
    }

    private void dealSelectVideo() {

        // The database lookup runs off the main thread. All view changes in the empty case are
        // posted to uiHandler.
        new Thread(){
            public void run() {
                TempVideoInfo tempVideoInfo=null;
                if(isInternal){
                    int recordType = DGConfiguration.getYunVideoType(productSn);
                    ALog.d("getTempAlarmVideoInfo:recordType "+recordType);
                    if(recordType==0){
                        ALog.d("getTempAlarmVideoInfo:2 "+DGConfiguration.getVideoYunAddressFlag2(productSn));
                        // An empty selectDate falls back to getSelectDate() for every record type.
                        tempVideoInfo = DeviceYunVideoFileUtil.getTempAlarmVideoInfo(VideoRecordingActivity2.this, TextUtils.isEmpty(selectDate)?getSelectDate():selectDate, productSn);
                    }else {
                        tempVideoInfo = DeviceYunVideoFileUtil.getTempVideoInfoByWarn(VideoRecordingActivity2.this, TextUtils.isEmpty(selectDate)?getSelectDate():selectDate, productSn);
                    }
                }else {
                    tempVideoInfo = DeviceYunVideoFileUtil.getTempVideoInfo(VideoRecordingActivity2.this, TextUtils.isEmpty(selectDate)?getSelectDate():selectDate, productSn);
                }
                ALog.d("deviceYunVideoFilesize--tempVideoInfo:"+selectDate+"/"+getSelectDate());

                // The key list and name map are replaced only when the lookup found keys. An empty
                // or null result keeps the previous lists and shows the no-file toast instead.
                if (tempVideoInfo!=null&&tempVideoInfo.getmTempVideoKeyList().size() > 0){
                    mVideoKeyList.clear();
                    mVideoKeyList.addAll(tempVideoInfo.getmTempVideoKeyList());
                    ALog.d("mVideoNameMapllList:"+ mVideoKeyList.size());
                    mVideoNameMap.clear();
                    mVideoNameMap.putAll(tempVideoInfo.getmTempVideoNameMap());
                    ALog.d("mVideoNameMapll-2");
                    ALog.d("deviceYunVideoFileLogtrun:dealVideoListParam");
                    dealVideoListParam(tempVideoInfo);
                }else {
                    uiHandler.post(()->{
                        base.dismissLoadDialog();
                        ALog.d("MyWebSocketClient start get showLoadDialogTouch1====== dismissLoadDialog10");
                        ToastUtil.toastError(VideoRecordingActivity2.this,getString(R.string.record_video_file_hint_no));
                        binding.progressIndicator.setVisibility(View.GONE);

                        updateDateView(false);
                        String defaultSelected = getString(R.string.messageList_select_date_title);


                        ALog.d("finalSelectDate:"+finalSelectDate+"///"+ DateUtil.getYmd().replace("-",""));
                        // The "no record file" state and the disabled controls apply only while
                        // the date label still shows its default title and the timeline holds no
                        // dates.
                        if (binding.tvSelectDate.getText().equals(defaultSelected)&&binding.timeScrollView.getVideoDateList().size()==0){
                            binding.tvNoRecordFile.setVisibility(View.VISIBLE);
                            oneLoad = false;
                            ALog.d("setVideoCanOperate=fasle->8");
                            setVideoCanOperate(false);

                            binding.llDeviceOffline.setVisibility(View.GONE);
                            binding.llDeviceOffline2.setVisibility(View.GONE);
                            binding.llDeviceOffline3.setVisibility(View.GONE);
                            checkRecordSet();
                        }

                    });
                }
            }
        }.start();



    }


    private void saveRequestMonthRecord(){
        try {
            if(!TextUtils.isEmpty(nowShowingMonth)){
                ALog.d("setOnMonthChangeListener:loading "+nowShowingMonth);
                // An empty nowShowingMonth marks the current month as requested. Otherwise the key
                // is derived from the month being shown.
                requestMonthVideoListMap.put(DateUtil.getYmUpMonth(nowShowingMonth), true);
            }else {
                requestMonthVideoListMap.put(DateUtil.getYm(), true);
            }
            Iterator<String> it = requestMonthVideoListMap.keySet().iterator();
            while (it.hasNext()){
                ALog.d("setOnMonthChangeListener:for index "+it.next());
            }
        }catch (Exception ex){

        }
    }

    private void parseBroadcastMes(Intent intent) {
        intent.getStringExtra("msg");
        intent.getStringExtra("sn").equals(productSn);
    }


    private void requestMonthRecordListAndAddress(String selectDate) {
        ALog.d("getVideoOnDemandParam requestMonthVideoListMap = "+selectDate+"/"+requestMonthVideoListMap.get(selectDate));
        requestMonthVideoListMap.get(selectDate);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent event) {
        // Back finishes the activity only while no loading indicator is shown. During loading the
        // key is reported as unhandled and the activity is not finished here.
        if(i==KeyEvent.KEYCODE_BACK){
            if (binding.progressIndicator.getVisibility()!=View.VISIBLE){
                this.finish();
                return true;
            }
        }
        // Other keys are returned unhandled without calling the superclass.
        return false;
    }



    private void startOpenVideo(String url){
        // Does nothing without a player controller or with an empty url.
        if(mdgPlayerController == null||TextUtils.isEmpty(url)) return ;
        ALog.e("video url>"+url);
        if (uiHandler!=null){
            // Posted to the UI thread because callers may run on a background thread.
            uiHandler.post(()->{
                binding.progressIndicator.setVisibility(View.VISIBLE);
                // In landscape with the three-video layout, the second indicator is hidden while
                // loading.
                if (!screenIsVerticalScreen && isThreeVideo)
                    binding.progressIndicator2.setVisibility(View.GONE);
                binding.llDeviceOffline.setVisibility(View.GONE);
                binding.llDeviceOffline2.setVisibility(View.GONE);
                binding.llDeviceOffline3.setVisibility(View.GONE);
                mdgPlayerController.open("");
            });
        }
    }



    private void setSleepViewShow(boolean isShow){
        ALog.d("setSleepViewShow:"+isShow);
        binding.llDeviceSleep.setVisibility(isShow?View.VISIBLE:View.GONE);
        binding.llDeviceSleep1.setVisibility(View.GONE);
        binding.llDeviceSleep2.setVisibility(View.GONE);
        binding.llDeviceSleep3.setVisibility(View.GONE);
        if (isShow){
            binding.llDeviceOffline.setVisibility(View.GONE);
            binding.llDeviceOffline2.setVisibility(View.GONE);
            binding.llDeviceOffline3.setVisibility(View.GONE);
            binding.progressIndicator.setVisibility(View.GONE);
            binding.progressIndicator2.setVisibility(View.GONE);
            binding.progressIndicator3.setVisibility(View.GONE);
            setViewDisable(binding.ilPlayControlBtn.ibSpeaker,binding.ilPlayControlBtn.ibMute,
                    binding.ilPlayControlBtn.ibVox,binding.ilPlayControlBtn.ibDefinition);
            binding.tvNoRecordFile.setVisibility(View.GONE);
            // Requires entries for keys 0 and 1 in videoSizeState; a missing key unboxes null and
            // throws. A false value shows that slot's own sleep overlay.
            if (!videoSizeState.get(0))
                binding.llDeviceSleep1.setVisibility(View.VISIBLE);
            if (!videoSizeState.get(1))
                binding.llDeviceSleep2.setVisibility(View.VISIBLE);
            if (isThreeVideo)
                binding.llDeviceSleep3.setVisibility(View.VISIBLE);
            // Closes the player while the sleep overlay is shown. Leaving the sleep state reopens
            // playback through openRecordVideo().
            if (mdgPlayerController != null)
                mdgPlayerController.close();

        }else {
            setViewEnable(binding.ilPlayControlBtn.ibSpeaker,binding.ilPlayControlBtn.ibMute,
                    binding.ilPlayControlBtn.ibVox,binding.ilPlayControlBtn.ibDefinition);
        }
        // The timeline is enabled exactly when the sleep overlay is hidden.
        binding.timeScrollView.setViewUnEnable(!isShow);
    }



    //检查渲染状态
    private void checkRender(){
        // Restarts rendering and rebinds surfaces only when rendering has stopped. The small
        // surfaces are rebound only if their frames are visible.
        if (!getRenderState()){
            ALog.d("MyWebSocketClient renderState:reStartRender");
            mdgPlayerController.startRender();
            refreshVideoSurface(binding.glsBig);
            if (binding.moveFragSmall.getVisibility()==View.VISIBLE)
                refreshVideoSurface(binding.glsSmall);
            if (binding.moveFragSmall3.getVisibility()==View.VISIBLE)
                refreshVideoSurface(binding.glsSmall3);
        }
    }


    private void refreshVideoSurface(SurfaceViewLive2 onDemandSurface){
        // Errors while rebinding a surface are ignored, so the other surfaces are still refreshed.
        try {
            mdgPlayerController.surfaceCreatedOther(onDemandSurface.getHolder(), onDemandSurface.position, onDemandSurface.key);
            mdgPlayerController.surfaceChange(onDemandSurface.getHolder(),  onDemandSurface.getWidth(), onDemandSurface.getHeight());
        }catch (Exception ex){

        }
    }

    private void setSleepOnclickListener(){
        // All three offline hints hide every offline overlay before rebinding and reopening, so no
        // stale overlay covers another slot.
        binding.tvDeviceUnlineHint.setOnClickListener(v->{
            binding.llDeviceOffline.setVisibility(View.GONE);
            binding.llDeviceOffline2.setVisibility(View.GONE);
            binding.llDeviceOffline3.setVisibility(View.GONE);
            checkRender();
            openVideo();
        });
        binding.tvDeviceUnlineHint2.setOnClickListener(v->{
            binding.llDeviceOffline.setVisibility(View.GONE);
            binding.llDeviceOffline2.setVisibility(View.GONE);
            binding.llDeviceOffline3.setVisibility(View.GONE);
            checkRender();
            openVideo();
        });
        binding.tvDeviceUnlineHint3.setOnClickListener(v->{
            binding.llDeviceOffline.setVisibility(View.GONE);
            binding.llDeviceOffline2.setVisibility(View.GONE);
            binding.llDeviceOffline3.setVisibility(View.GONE);
            checkRender();
            openVideo();
        });
        binding.llDeviceSleep.setOnClickListener(v->{
            showLoadView();
            setSleepViewShow(false);
            checkRender();
            openRecordVideo();
        });
        // The two sleep texts react only when isLoadUpDownView is set and the screen is vertical.
        binding.tvSleep03.setOnClickListener(v->{
            if (isLoadUpDownView&&screenIsVerticalScreen){
                showLoadView();
                setSleepViewShow(false);
                checkRender();
                openRecordVideo();
            }

        });
        binding.tvSleep04.setOnClickListener(v->{
            if (isLoadUpDownView&&screenIsVerticalScreen){
                showLoadView();
                setSleepViewShow(false);
                checkRender();
                openRecordVideo();
            }
        });
    }

    long upTouchTime ;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onTouchRecordDelay();
        return super.onTouchEvent(event);
    }

    private void onTouchRecordDelay() {
        // Throttles touches to at most one timer reset per 2000 ms. For example, touches at 0 ms
        // and 1500 ms reset once, and a touch at 2500 ms resets again.
        if (new Date().getTime() - upTouchTime > 2000) {
            upTouchTime = new Date().getTime();
            ALog.d("video onTouchEvent:");
            updateDelaySleepRunnable();
        }
    }

    private void updateDelaySleepRunnable(){
        ALog.d("updateDelaySleepRunnable");
        // The timer is only re-armed while neither the offline overlay nor the loading indicator
        // is showing. In those states an earlier pending run is left as it is.
        if (binding.llDeviceOffline.getVisibility()!=View.VISIBLE&&binding.progressIndicator.getVisibility()!=View.VISIBLE){
            ALog.d("updateDelaySleepRunnable2");
            uiHandler.removeCallbacks(delaySleepRunnable);
            // Idle timeout of 330000 ms, which is 5.5 minutes without a counted touch before
            // delaySleepRunnable runs. Removing first keeps only one pending run.
            uiHandler.postDelayed(delaySleepRunnable, 330000);
        }
    }

    private void parseTFCardInfo(String data){
        try {
            JSONObject jsonObject =  new JSONObject(data);
            if(IotParamName.isTfInfo(data)){
                int tfUse = jsonObject.getJSONObject("data").getInt("use");

                // Only the codes -1 to -4 open the card dialog. Any other value shows nothing.
                if (tfUse == -1) {
                    showNoTfCardDailog(getString(R.string.device_card_info_error_2), tfUse);
                } else if (tfUse == -2) {
                    showNoTfCardDailog(getString(R.string.device_card_info_error_1), tfUse);
                } else if (tfUse == -4) {
                    showNoTfCardDailog(getString(R.string.device_card_info_run), tfUse);
                } else if (tfUse == -3) {
                    showNoTfCardDailog(getString(R.string.device_card_info_error_4), tfUse);
                }

            }

        }catch (Exception ex){

        }

    }

    private String getDeviceNick(String data){
        try {
            ALog.d("MyWebSocketClient warn data:"+data);
            JSONObject jsonObject =  new JSONObject(data);
            ALog.d("MyWebSocketClient warn "+jsonObject.toString());
            int code = jsonObject.getInt("code");
            // Only code 2 messages are read as warnings. Any other code, or any parse error,
            // yields an empty nickname.
            if (code==2){
                deviceSn = jsonObject.getString("sn");
                warnType = jsonObject.getJSONObject("data").getInt("type");
                try {
                     // "pic" is optional. When it is absent, the previously stored pic is kept.
                     pic = jsonObject.getJSONObject("data").getString("pic");
                }catch (Exception ex){}

                ALog.d("MyWebSocketClient warn sn="+deviceSn+"  nickName="+DGConfiguration.getDeviceInfo(deviceSn).getNickName());
                return DGConfiguration.getDeviceInfo(deviceSn).getNickName();
            }
        }catch (Exception ex){
            ALog.d("MyWebSocketClient ex:"+ex.toString());
        }

        return "";
    }

    /**
     * Holds the activity weakly, so messages still queued do not keep a finished activity alive.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<VideoRecordingActivity2> mMineActivityWeak;

        public UiHandler(VideoRecordingActivity2 activity) {
            mMineActivityWeak = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoRecordingActivity2 activity = mMineActivityWeak.get();
        }
    }

    private HashMap<String, Boolean> requestMonthVideoListMap;
    private UiHandler uiHandler;
    public List<String> mVideoKeyList;
    public Map<String, String> mVideoNameMap;
    private boolean screenIsVerticalScreen = true;
    private String selectDate;
    boolean oneLoad;
    String finalSelectDate;

}
