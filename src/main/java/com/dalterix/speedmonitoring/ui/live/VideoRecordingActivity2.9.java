package com.dalterix.speedmonitoring.ui.live;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import com.android.blplayerapplication.DGPlayerControllerStatus;
import com.android.blplayerapplication.DGPlayerFileController;
import com.common.util.ALog;
import com.common.util.assist.DateUtil;
import com.common.util.view.DisplayUtil;
import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.R;
import com.dalterix.speedmonitoring.base.BaseActivity;
import com.dalterix.speedmonitoring.bean.DeviceInfoBean;
import com.dalterix.speedmonitoring.databinding.ActivityVideoRecordingyun2Binding;
import com.dalterix.speedmonitoring.http.FileDownUtil;
import com.dalterix.speedmonitoring.http.OOSVideoDownManager;
import com.dalterix.speedmonitoring.ui.pop.WarnCenterPopup;
import com.dalterix.speedmonitoring.ui.pop.WatchSimultaneouslyVideoHintPopup;
import com.dalterix.speedmonitoring.util.RingtoneHelper;
import com.dalterix.speedmonitoring.util.ToastUtil;
import com.dalterix.speedmonitoring.util.XPopupUtil;
import com.iot.demo.ipcview.util.MicUtils;
import com.iot.demo.ipcview.util.ViewUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class VideoRecordingActivity2 extends BaseActivity<ActivityVideoRecordingyun2Binding> implements View.OnClickListener {
    private String productSn;
    private int slideStartIndex;
    private DGPlayerControllerStatus playState;
    private boolean isLoadUpDownView = false; /* 是否拼接三区域为一幅图 */
    private boolean isLoadingVideo;
    private boolean isThreeVideo = false;
    //是否主动去打开远程录像
    private boolean reopenVideo;
    private int downNumFlag;
    private int downNum;
    private int needDownFileNum;
    private boolean mResumed;
    DGPlayerFileController mdgPlayerController;
    List<String> downPathList;
    JSONArray jsonArrayFileList;
    private Map<String, String> newBucketDownFileNameMap;
    int playPos; /* 记录下用户滑动回去的位置 */

    private boolean isSlideView; /* 用于处理用户断网下，设置播放模块可触摸操作，滑动时 */
    BasePopupView watchSimultaneouslyPop;
    private UiHandler uiHandler;
    private int changeFileLoca;

    private int curDefinition;
    public List<String> mVideoKeyList; /* 其中包含老逻辑桶*/
    public Map<String,String> mVideoNameMap;

    final BasePopupView[] baseWarnPopupViews;

    private static class UiHandler extends Handler {
        /**
         * The handler holds the activity weakly, so queued posts do not keep a finished activity
         * alive.
         */
        private final WeakReference<VideoRecordingActivity2> mMineActivityWeak;
        public UiHandler(VideoRecordingActivity2 activity) {
            mMineActivityWeak = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoRecordingActivity2 mainActivity = mMineActivityWeak.get();
        }
    }

    private void initPlayControl() {
        // In three-video mode, the rotate button moves from the top control to the bottom one.
        if (isThreeVideo) {
            ViewUtils.setViewsGone(binding.btnChangePortrait);
            binding.btnChangePortraitBottom.setVisibility(View.VISIBLE);
        } else {
            binding.btnChangePortraitBottom.setVisibility(View.GONE);
        }
        binding.btnChangePortrait.setImageResource(isLoadUpDownView ? R.drawable.icon_change_updown : R.drawable.icon_change_portrait);
        binding.btnChangePortrait.setOnClickListener(v -> {
            dealChangePortrait();
        });
        binding.btnChangePortraitBottom.setOnClickListener(v -> dealChangePortrait());

        binding.ilPlayControlBtn.ibSpeaker.setOnClickListener(v -> {
            base.showLoadDialogTouch();
            boolean s = binding.ilPlayControlBtn.ibSpeaker.isSelected();
            ALog.d("play_state:" + s);
            // Not selected means stopped. Pressing it opens the remote recording and marks
            // reopenVideo so the open is treated as user-requested.
            if (!s) {
                reopenVideo = true;
                openRecordVideo();
                binding.ilPlayControlBtn.ibSpeaker.setSelected(true);
                setPlayControlImage(true);
            } else {
                reopenVideo = false;
                // The close is posted on uiHandler so it runs after the current click handling.
                uiHandler.post(() -> {
                    if (mdgPlayerController != null) {
                        mdgPlayerController.close();
                    }
                });
            }
        });

        binding.ilPlayControlBtn.ibDefinition.setOnClickListener(v -> showBottomDefinitionPop(curDefinition, type -> setDefinitionPopResult(type)));

        binding.ilPlayControlBtn.ibMute.setOnClickListener(v -> setMuteView());

        binding.ivSoundLand.setOnClickListener(v -> setMuteView());

        binding.ilPlayControlBtn.ibSpeaker.setImageResource(R.drawable.icon_record_start);
        binding.ilPlayControlBtn.ibVox.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the definition button's space in the control bar.
        binding.ilPlayControlBtn.ibDefinition.setVisibility(View.INVISIBLE);
    }



    public void showVolumeControl() {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // Raises the music stream one step and shows the system volume panel. Any exception is
            // ignored.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        } catch (Exception e) {
        }
    }

    private void setMuteView()  {
        // A selected mute button means sound is currently on, so pressing it mutes.
        if (binding.ilPlayControlBtn.ibMute.isSelected()) {
            setVoxSelect(false);
            if (mdgPlayerController != null){
                if (uiHandler != null) {
                    uiHandler.post(() -> {
                        mdgPlayerController.mute();
                    });
                }
            }
        } else {
            // If the phone's volume is 0, unmuting is refused. A hint is shown and the system
            // volume is raised one step instead, and the mute state stays unchanged.
            if (MicUtils.getVolume(this) == 0) {
                ToastUtil.toast(this, getResources().getString(R.string.video_hint_phone_speaker_off));
                showVolumeControl();
                return;
            }
            setVoxSelect(true);
            if (mdgPlayerController != null){
                if (uiHandler != null) {
                    uiHandler.post(() -> {
                        ALog.d("dpg playSound : "+mdgPlayerController.openSound);
                        mdgPlayerController.playSound();
                    });
                }
            }
        }
    }

    private void setViewEnable(View... views) {
        for (View view : views) {
            view.setAlpha(1f);
            view.setEnabled(true);
            view.setAlpha(1.0f);
            view.setEnabled(true);
        }
    }

    /**
     * view置灰
     *
     * @param views the views
     */
    private void setViewDisable(View... views) {
        for (View view : views) {
            // An alpha of 0.7 greys the controls out while they are disabled.
            view.setAlpha(0.7f);
            view.setEnabled(false);
            view.setAlpha(0.7f);
            view.setEnabled(false);
        }
    }

    private void hideProgressView() {
        binding.progressIndicator.setVisibility(View.GONE);
        binding.progressIndicator2.setVisibility(View.GONE);
        binding.progressIndicator3.setVisibility(View.GONE);
    }

    /*
      暂停时可左右滑动的处理方式
     */
    private void setVideoCanOperate(boolean canOperate) {
        try {
            if (canOperate) {
                setViewEnable(binding.ilPlayControlBtn.ibSpeaker, binding.ilPlayControlBtn.ibMute
                        , binding.ilPlayControlBtn.ibVox, binding.ilPlayControlBtn.ibDefinition);
                binding.llDeviceOffline.setVisibility(View.GONE);
                binding.llDeviceOffline2.setVisibility(View.GONE);
                binding.llDeviceOffline3.setVisibility(View.GONE);
                binding.llDeviceSleep.setVisibility(View.GONE);
                binding.llDeviceSleep1.setVisibility(View.GONE);
                binding.llDeviceSleep2.setVisibility(View.GONE);
                binding.llDeviceSleep3.setVisibility(View.GONE);
                binding.tvNoRecordFile.setVisibility(View.GONE);
            } else {
                setViewDisable(binding.ilPlayControlBtn.ibSpeaker, binding.ilPlayControlBtn.ibMute
                        , binding.ilPlayControlBtn.ibVox, binding.ilPlayControlBtn.ibDefinition);
                binding.llDeviceSleep.setVisibility(View.GONE);
                binding.llDeviceSleep2.setVisibility(View.GONE);
                binding.llDeviceSleep3.setVisibility(View.GONE);
                // The offline panel is not shown over the "no recording" message. The second panel
                // is only VISIBLE in the stitched up/down layout. INVISIBLE keeps its space in the
                // other layouts.
                if (binding.tvNoRecordFile.getVisibility() != View.VISIBLE) {
                    /*显示离线界面*/
                    binding.llDeviceOffline.setVisibility(View.VISIBLE);
                    binding.llDeviceOffline2.setVisibility(isLoadUpDownView ? View.VISIBLE : View.INVISIBLE);

                }
                // Stamps the time at which playback stopped.
                binding.tvOfflineTime.setText(DateUtil.getHms(new Date().getTime()));
            }
            // Runs for both states, so the loading dialog and all three progress indicators are
            // always cleared.
            base.dismissLoadDialog();
            ALog.d("start get showLoadDialogTouch1====== dismissLoadDialog6 " + canOperate);
            hideProgressView();
            binding.ilPlayControlBtn.ibSpeaker.setSelected(canOperate);
            // Entering the non-operable state also stops the player.
            if (!canOperate) {
                //停止播放
                if (mdgPlayerController != null){
                    mdgPlayerController.close();
                }
            }
            setPlayControlImage(canOperate);
        } catch (Exception e) {
        }
    }

    /**
     * 播放图标更换
     * @param canOperate
     */
    private void setPlayControlImage(boolean canOperate) {
        try {
            // The start icon is shown while playing and the pause icon while stopped.
            binding.ilPlayControlBtn.ibSpeaker.setImageResource(canOperate ? R.drawable.icon_record_start : R.drawable.icon_record_pause);
            binding.timeScrollView.setViewUnEnable(canOperate);

        } catch (Exception e) {
        }
    }

    private String getVideoPathFileName(String videoPath) {
        // Returns the text after the last "/". A path with no "/" is returned whole, because
        // lastIndexOf gives -1 and the substring starts at 0.
        return videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.length());
    }

    private List<String> getNeedDownFilePathList(int videoKeyListIndex) {
        List<String> oldNeedDownList = new ArrayList<>();
        try {
            int startIndex = videoKeyListIndex;
            int endIndex;
            // Takes a window of at most downNum keys starting at videoKeyListIndex, clipped at the
            // list end. With 10 keys, index 7 and downNum 5, the window is keys 7 to 9. An index
            // at or past the end gives an empty list, and any exception returns whatever was
            // collected so far.
            if ((mVideoKeyList.size() - videoKeyListIndex) < downNum) {
                endIndex = mVideoKeyList.size() - videoKeyListIndex;
            } else {
                endIndex = downNum;
            }
            for (int i = startIndex; i < startIndex + endIndex; i++) {
                oldNeedDownList.add(mVideoKeyList.get(i));
            }
        } catch (Exception e) {
        }
        return oldNeedDownList;
    }

    /**
     * 从jsonArrayFileList视频文件名列表中取出要下载的视频文件
     *
     * @param videoKeyListIndex 开始下载的下标
     * @return 要下载的视频文件列表
     */
    private List<String> getNeedDownFileNameList(int videoKeyListIndex) {
        List<String> newNeedDownList = new ArrayList<>();
        try {
            int startIndex = videoKeyListIndex;
            int endIndex;
            // Same clipping as the old-logic window, applied to jsonArrayFileList. With 50 names,
            // index 48 and downNum 5, only names 48 and 49 are returned.
            if ((jsonArrayFileList.length() - videoKeyListIndex) < downNum){
                endIndex = jsonArrayFileList.length() - videoKeyListIndex;
            } else {
                endIndex = downNum;
            }
            for (int i = startIndex; i < startIndex + (endIndex); i++) {
                ALog.d("isSlideView_downPathList value index3 = " + jsonArrayFileList.length() + "    " + i + "      " +jsonArrayFileList.get(i));
                newNeedDownList.add(jsonArrayFileList.get(i).toString());
            }
        } catch (Exception e) {
        }
        return newNeedDownList;
    }

    private String getFilePathName(String oldVideoYunAddress, String selectDate) {
        try {
            // The address must contain "device/". The part after it is joined onto the part before
            // it, slashes become underscores, and the date plus "_" is appended.
            // "root/device/cam/" with date D gives "root_cam_D_". Without the marker, split[1]
            // throws and "" is returned.
            String[] split = oldVideoYunAddress.split("device/");
            String path = split[0] + split[1];
            path = path.replace("/","_");
            path = path + selectDate + "_";
            ALog.d( "OOSManager_log " + path);
            return path;
        } catch (Exception ex) {
            return "";
        }
    }

    private int getNewYunTodayPlayPos(){ /* 获取当前今天文件名列表需要从哪个文件名下标值处开始下载 */
        int startIndex = 0; /* 超出列表值则从头开始 */
        // Counts playPos back from the end of today's list. With 120 names and playPos 20, the
        // start is 100. When playPos is not smaller than the list length, the start is 0.
        if (jsonArrayFileList.length() > playPos){
            startIndex = jsonArrayFileList.length() - playPos;
        }
        return startIndex;
    }

    public void getVideoOnDemandAddress(int videoKeyListIndex, int selectFileloca, String dateMD) {
        try {
            isSlideView = false;
            // If the player is already open, a slide goes straight to the new position without
            // pausing first, so the view is flagged as sliding and the loading flag is cleared.
            if (playState == DGPlayerControllerStatus.OPEN_SUCCESS){/* 在播放状态下，直接进入未实时视频，而不是先暂停后，进入实时视频*/
                isSlideView = true;
                isLoadingVideo = false;
            }
            ALog.d("setVideoCanOperate=fasle->5 jsonArrayFileList  " + dateMD + "     " +jsonArrayFileList);
            // -1 means "return to current time". Any other value is the start index of a slide.
            if (videoKeyListIndex != -1) { /* 滑动播放 */
                if (DGConfiguration.getBucketIsNewLogic(productSn)) /* 新逻辑 */ {
                    slideStartIndex = videoKeyListIndex;
                    downPathList = getNeedDownFileNameList(slideStartIndex);
                    // needDownFileNum and downNumFlag are reset for every batch, so progress
                    // counting always starts from zero for the files requested here.
                    needDownFileNum = downPathList.size();
                    downNumFlag = 0;
                    String address = DGConfiguration.getVideoYunAddressFlag2(productSn);
                    String CDN = DGConfiguration.getBucketPath(productSn);
                    CDN = CDN + "/";
                    String path = getFilePathName(address,dateMD);
                    ALog.d("getVideoOnDemandAddressLog:fileNameList.size()=" +downPathList.size() + "     "+address+"       "+CDN);
                    String userFileName;
                    for (int i = 0; i < downPathList.size(); i++) {
                        // Only the part before the first "_" is used to build the bucket key. A
                        // name with no "_" is used as is.
                        userFileName = downPathList.get(i).contains("_") ? downPathList.get(i).split("_")[0] : downPathList.get(i);
                        String prefixFileName = path + userFileName;
                        // Storage-server devices use the listed name directly, without the
                        // date/address prefix.
                        if (DGConfiguration.getIsStorageServer(productSn)){
                            prefixFileName = downPathList.get(i);
                        }
                        ALog.d( "MyWebSocketClient videoKeyInfoUrlLog:path6 = "+ CDN+ "      " +prefixFileName + "     "+ downPathList.get(i));
                        // Records the download URL under the listed name so a finished download
                        // can be matched back to its source.
                        newBucketDownFileNameMap.put(downPathList.get(i), CDN + prefixFileName);
                        //开始下载视频文件
                        FileDownUtil.downVideoFile(CDN + prefixFileName, downPathList.get(i), 3,productSn);
                    }
                } else {
                    downPathList = getNeedDownFilePathList(videoKeyListIndex);
                    ALog.d("downPathList1 1:" + downPathList.size());
                    needDownFileNum = downPathList.size();
                    downNumFlag = 0;
                    changeFileLoca = selectFileloca;
                    for (int i = 0; i < downPathList.size(); i++) {
                        String fileName = getVideoPathFileName(downPathList.get(i));
                        ALog.d("downPathList1 fileName:" + fileName);
                        String videoKeyInfo = mVideoNameMap.get(fileName);
                        // The URL is the third "#"-separated field of the map entry. A missing
                        // entry or a shorter value throws, which falls through to the catch below
                        // and switches the view to the offline state.
                        String videoKeyInfoUrl = videoKeyInfo.split("#")[2];
                        ALog.d( "downPathList1 startDown->:" + videoKeyInfo);
                        OOSVideoDownManager.getInstance().downVideoFile(videoKeyInfoUrl, 2,productSn);
                    }
                }
            } else { /* 滑动还原到当前时间播放 传-1*/
                if (DGConfiguration.getBucketIsNewLogic(productSn)) /* 新逻辑 */{
                    /*获取今日从当前时间下标位置处开始获取，否则从头开始*/
                    int startIndex = 0;
                    // Only today's list starts from the playPos offset. Other days always start
                    // from the first name.
                    if (dateMD.equals(DateUtil.getYmd().replace("-",""))){
                        startIndex = getNewYunTodayPlayPos();
                    }
                    ALog.d( "startIndex:" + startIndex);
                    downPathList = getNeedDownFileNameList(startIndex);
                    ALog.d( "startIndex:" + downPathList.size());
                    needDownFileNum = downPathList.size();
                    downNumFlag = 0;
                    String address = DGConfiguration.getVideoYunAddressFlag2(productSn);
                    String CDN = DGConfiguration.getBucketPath(productSn);
                    CDN = CDN + "/";
                    ALog.d( "startIndex:address="+address+"    "+dateMD);
                    String path = getFilePathName(address,dateMD);
                    ALog.d("getVideoOnDemandAddressLog:fileNameList.size()=" +downPathList.size() + "     "+address+"       "+CDN);
                    String userFileName;
                    for (int i = 0; i < downPathList.size(); i++) {
                        userFileName = downPathList.get(i).contains("_") ? downPathList.get(i).split("_")[0] : downPathList.get(i);
                        String prefixFileName = path +  userFileName;
                        if (DGConfiguration.getIsStorageServer(productSn)){
                            prefixFileName = downPathList.get(i);
                        }
                        ALog.d("MyWebSocketClient videoKeyInfoUrlLog:path5 = "+productSn + "      " +prefixFileName + "     "+downPathList.get(i));
                        newBucketDownFileNameMap.put(downPathList.get(i), CDN + prefixFileName);
                        //开始下载视频文件
                        FileDownUtil.downVideoFile(CDN + prefixFileName, downPathList.get(i), 3,productSn);
                    }
                } else { /* 老逻辑 */
                    ALog.d( "old_mVideoKeyList="+mVideoKeyList+"      selectDate = "+dateMD);
                    int mVideoKeyListSize = mVideoKeyList.size();
                    // Fewer than 300 keys, or any day other than today, starts from the first key.
                    if (mVideoKeyListSize < 300 || !dateMD.equals(DateUtil.getYmd().replace("-",""))){
                        downPathList = getNeedDownFilePathList(0);
                        ALog.d( "downPathList 2:" + downPathList.size());
                        needDownFileNum = downPathList.size();
                        downNumFlag = 0;
                        for (int i = 0; i < downPathList.size(); i++) {
                            String fileName = getVideoPathFileName(downPathList.get(i));
                            String videoKeyInfo = mVideoNameMap.get(fileName);
                            String videoKeyInfoUrl = videoKeyInfo.split("#")[2];
                            ALog.d("videoKeyInfoUrlLog:"+ videoKeyInfoUrl);
                            //开始下载视频文件
                            OOSVideoDownManager.getInstance().downVideoFile(videoKeyInfoUrl, 2,productSn);
                        }
                    }else { /* 今天且不少于300个时，从倒数第100个开始下载 */
                        // Today with 300 or more keys starts 100 from the end, so 350 keys start
                        // at index 250. At most downNum of those last 100 are then fetched.
                        downPathList = getNeedDownFilePathList(mVideoKeyListSize - 100);
                        ALog.d( "downPathList 1:" + downPathList.size());
                        needDownFileNum = downPathList.size();
                        downNumFlag = 0;
                        for (int i = 0; i < downPathList.size(); i++) {
                            String fileName = getVideoPathFileName(downPathList.get(i));
                            ALog.d( "downPathList fileName:" + fileName);
                            String videoKeyInfo = mVideoNameMap.get(fileName);
                            String videoKeyInfoUrl = videoKeyInfo.split("#")[2];
                            ALog.d( "downPathList startDown->:" + videoKeyInfo);
                            changeFileLoca = selectFileloca;
                            //开始下载视频文件
                            OOSVideoDownManager.getInstance().downVideoFile(videoKeyInfoUrl, 2,productSn);
                        }
                    }

                }
            }
        } catch (Exception ex) {
            base.dismissLoadDialog();
            ALog.d( "start get showLoadDialogTouch1====== dismissLoadDialog7 ex=" + ex.toString());
            ALog.d( "setVideoCanOperate=fasle->5");
            setVideoCanOperate(false);
        }
    }

    private void showWatchSimultaneouslyDialog() {
        WatchSimultaneouslyVideoHintPopup watchSimultaneouslyVideoHintPopup = new WatchSimultaneouslyVideoHintPopup(this, new WatchSimultaneouslyVideoHintPopup.CenterDialogClickListener() {
            @Override
            public void clickCloseView() {
                watchSimultaneouslyPop.dismiss();
                finish();
            }

            @Override
            public void clickRightView(String content, int publishType) {

                if (watchSimultaneouslyPop != null){
                    watchSimultaneouslyPop.dismiss();
                    finish();
                }

            }
        });
        // The popup is built once and reused, so repeated calls show the same instance. Both
        // buttons close the activity.
        if (watchSimultaneouslyPop == null) {
            watchSimultaneouslyPop = new XPopupUtil()
                    .showCommonCenterPop(this, binding.getRoot(), watchSimultaneouslyVideoHintPopup);
        }
        watchSimultaneouslyPop.show();
    }
    /***
     * 告警时展示告警提示
     */
    private void showWarnVideoHintPopup(String iccid, int alarmType, String primaryId) {
        // Only one warning popup is shown at a time, and further alarms are dropped while it is
        // open.
        if (baseWarnPopupViews[0] != null && baseWarnPopupViews[0].isShow()) {
            ALog.d( "MyWebSocketClient warn return");
            return;
        }
        int screenW = DisplayUtil.getDisplayMetrics(this).widthPixels;
        // The popup is 4/5 of the screen width, so a 1080 px screen gives 864 px. It cannot be
        // dismissed by touching outside.
        baseWarnPopupViews[0] = new XPopup.Builder(this).dismissOnTouchOutside(false)
                .popupWidth(screenW - screenW / 5)
                .asCustom(new WarnCenterPopup(VideoRecordingActivity2.this, iccid, alarmType, primaryId,

                        new WarnCenterPopup.CenterDialogClickListener() {
                            @Override
                            public void clickIgnore() {
                                baseWarnPopupViews[0].dismiss();
                            }

                            @Override
                            public void clickDetail() {
                                baseWarnPopupViews[0].dismiss();
                                // The live page is only started when it is not already open.
                                // NEW_TASK is set on the intent.
                                if (!VideoLiveActivity.openState) {
                                    Intent intent = new Intent(VideoRecordingActivity2.this, VideoLiveActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    DeviceInfoBean temp = DGConfiguration.getDeviceInfo(productSn);
                                    intent.putExtra("iotId", temp.getIotId());
                                    intent.putExtra("productName", temp.getNickName());
                                    intent.putExtra("productSn", temp.getSn());
                                    intent.putExtra("deviceRole", temp.getOwned());
                                    intent.putExtra("productIcc_id",temp.getIccid());
                                    intent.putExtra("key_page_path","warn");

                                    VideoRecordingActivity2.this.startActivity(intent);
                                }
                            }
                        }))
                .show();
        startWarnSound();
    }

    private void startWarnSound() {
        // The ringtone plays only while the activity is resumed. The popup is still shown either
        // way.
        if (!mResumed) {
            return;
        }

        RingtoneHelper.playRingtone(this);
    }
}
