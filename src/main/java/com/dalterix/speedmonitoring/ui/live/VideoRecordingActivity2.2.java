package com.dalterix.speedmonitoring.ui.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.blplayerapplication.DGFileItem;
import com.android.blplayerapplication.DGPlayerControllerInterface;
import com.android.blplayerapplication.DGPlayerControllerStatus;
import com.android.blplayerapplication.DGPlayerFileController;
import com.common.util.ALog;
import com.common.util.assist.DateUtil;
import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.R;
import com.dalterix.speedmonitoring.base.BaseActivity;
import com.dalterix.speedmonitoring.databinding.ActivityVideoRecordingyun2Binding;
import com.dalterix.speedmonitoring.http.FileDownUtil;
import com.dalterix.speedmonitoring.http.OOSVideoDownManager;
import com.dalterix.speedmonitoring.service.VideoFileListDownService;
import com.dalterix.speedmonitoring.util.ToastUtil;
import com.haibin.calendarview.Calendar;
import com.iot.demo.ipcview.util.NetWorkChangeListener;
import com.iot.demo.ipcview.util.NetworkStateEnum;
import com.iot.demo.ipcview.util.ViewUtils;
import com.iot.demo.ipcview.widget.calendar.CalendarDialog;
import com.lxj.xpopup.core.BasePopupView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoRecordingActivity2 extends BaseActivity<ActivityVideoRecordingyun2Binding> implements View.OnClickListener{

    private CalendarDialog.Builder builder;

    String finalSelectDate = "";
    String nowShowingMonth = "";
    boolean loadBucketName = false;

    private String alarmTime;

    private boolean isFullScreen = false;

    private boolean isNeedSlideRefreshVideo = false;

    long upTouchTime = 0L;

    DGPlayerFileController mdgPlayerController;

    JSONArray jsonArrayFileList;
    private boolean mResumed;
    private String productSn;
    private UiHandler uiHandler;
    private boolean isInternal = false;
    private boolean isLoadUpDownView = false;
    boolean isHideSoundView = true;
    private long upUpdateTime = 0L;
    private int dragSecond = 0;
    private DGPlayerControllerStatus playState = null;
    private long upUpdaterSize = -1L;
    private boolean doubleVideo = true;

    private DGPlayerControllerInterface mDGPlayerControllerInterface = new DGPlayerControllerInterface() {
        @Override
        public void updatePlaybackRemind(int i) {
            ALog.d("updatePlaybackRemind:" + i);
            //可以继续加载的状态
            if (slideStartIndex == mVideoKeyList.size() - 1 || isLoadingVideo || i >= 50) {
                return;
            }
            // Set before either branch so repeated reminders during the download are ignored; the
            // download-finished handler clears it after the files are added.
            isLoadingVideo = true;
            if (DGConfiguration.getBucketIsNewLogic(productSn)) {
                if (downPathList == null) {
                    downPathList = new ArrayList<>();
                    return;
                }
                // The next batch is chosen from the last path of the batch just queued, so
                // downPathList must be non-empty here.
                String lastPath = downPathList.get(downPathList.size() - 1);
                slideStartIndex = selectNewIndex(lastPath);

                // Names start one past the index of the last queued file.
                List<String> needDownFileNameList = getNeedDownFileNameList(slideStartIndex + 1);

                downPathList = needDownFileNameList;//缓存当前加载的路径
                // downNumFlag counts finish broadcasts for the batch. It restarts at zero so the
                // handler acts once the whole new batch has arrived.
                downNumFlag = 0;

                String path2 = DGConfiguration.getVideoYunAddressFlag2(productSn);
                String bucketPath = DGConfiguration.getBucketPath(productSn) + "/";
                path2 = getFilePathName(path2, selectDate);

                for (int i1 = 0; i1 < needDownFileNameList.size(); i1++) {
                    String key = needDownFileNameList.get(i1);
                    String keyLocal;
                    // For names containing "_", only the part before the first "_" is appended to
                    // the day folder path.
                    if (key.contains("_")) {
                        keyLocal = path2 + key.split("_")[0];
                    } else {
                        keyLocal = path2 + key;
                    }
                    // storage servers take the plain file name as the object path
                    if (DGConfiguration.getIsStorageServer(productSn)) {
                        keyLocal = needDownFileNameList.get(i1);
                    }
                    ALog.d("MyWebSocketClient videoKeyInfoUrlLog:path2 = " + bucketPath + "      " + keyLocal + "     " + needDownFileNameList.get(i1));

                    // This map lets the finish handler turn each name back into its stored object
                    // path. The handler takes the second "/"-separated segment as the local file
                    // name.
                    newBucketDownFileNameMap.put(needDownFileNameList.get(i1), bucketPath + keyLocal);
                    // isSlideView makes the finish handler append or move files instead of
                    // reopening the player.
                    isSlideView = true;
                    FileDownUtil.downVideoFile(bucketPath + keyLocal, needDownFileNameList.get(i1), 3, productSn);

                }
            } else {
                String lastPath = downPathList.get(downPathList.size() - 1);
                slideStartIndex = selectIndex(lastPath);
                ALog.d("updatePlaybackRemind: slideStartIndex ->" + slideStartIndex + "/" + mVideoKeyList.size());
                downPathList = getNeedDownFilePathList(slideStartIndex);
                // needDownFileNum is the count the finish handler waits for before it builds the
                // play list.
                needDownFileNum = downPathList.size();
                downNumFlag = 0;

                for (int i1 = 0; i1 < downPathList.size(); i1++) {
                    String fileName =getVideoPathFileName(downPathList.get(i1));
                    ALog.d("downPathList fileName:"+fileName);
                    String videoYunAddress = mVideoNameMap.get(fileName);
                    // mVideoNameMap values carry at least three "#"-separated fields, and the
                    // third is the cloud address given to the downloader.
                    videoYunAddress = videoYunAddress.split("#")[2];
                    ALog.d("downPathList startDown->:" + videoYunAddress);
                    isSlideView = true;
                    OOSVideoDownManager.getInstance().downVideoFile(videoYunAddress, 2, productSn);
                }
            }
        }

        @Override
        public void updaterSize(int i, int secondHeight) {
            ALog.d("isOneVideo;" + i + "-" + secondHeight + ":" + (i * 9 / 16 == secondHeight));
            // Frame heights other than 720 and 2160 mark the recording as bad and fall back to a
            // single picture. The log checks for a 16:9 shape, e.g. 1280 × 9 / 16 = 720.
            if (secondHeight != 720 && secondHeight != 2160) {
                try {
                    isBadVideo = true;
                    runOnUiThread(() -> {
                        doubleVideo = false;
                        // The small surface is destroyed before it is hidden, and stream 0 is
                        // moved to the big view so it is the one left on screen.
                        binding.glsSmall.surfaceDestroyed(binding.glsSmall.getHolder());
                        binding.glsSmall.setVisibility(View.INVISIBLE);
                        binding.cvGlsSmall.setVisibility(View.INVISIBLE);
                        binding.moveFragSmall.setVisibility(View.GONE);
                        if (mdgPlayerController != null) {
                            mdgPlayerController.updateVideoPosition(0, binding.glsBig.key);
                        }
                        if (isLoadUpDownView) {
                            ViewGroup.LayoutParams layoutParams = binding.rlVideoPanelTemp.getLayoutParams();
                            // In the up-down layout the panel shrinks to 1 pixel and the portrait
                            // button icon is reset.
                            layoutParams.height = 1;
                            binding.rlVideoPanelTemp.setLayoutParams(layoutParams);
                            binding.btnChangePortrait.setImageResource(R.drawable.icon_change_portrait);
                        }
                        if (isThreeVideo) {
                            try {
                                mdgPlayerController.updateVideoPosition(0, binding.glsBig.key);
                                binding.glsSmall3.surfaceDestroyed(binding.glsSmall3.getHolder());
                                binding.glsSmall3.setVisibility(View.INVISIBLE);
                                binding.flGlsSmall3.setVisibility(View.INVISIBLE);
                                binding.cvGlsSmall3.setVisibility(View.INVISIBLE);
                                binding.moveFragSmall3.setVisibility(View.GONE);
                                binding.viewSecondVideo.setVisibility(View.GONE);
                                binding.btnChangePortrait.setVisibility(View.VISIBLE);
                                binding.btnChangePortraitBottom.setVisibility(View.GONE);
                                setProgressIndicatorPosition(false);
                            } catch (Exception w) {
                            }
                        }
                    });
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void updatePlayerStatus(DGPlayerControllerStatus status, String str) {
            // Called off the UI thread. The state is stored at once so delayCloseVideoRunnable
            // sees it, and views are touched only inside runOnUiThread.
            reopenVideo = false;
            playState = status;
            ALog.d("MyWebSocketClient updatePlayerStatus:status====>" + status);
            runOnUiThread(() -> {
                switch (status) {
                    case OPEN_SUCCESS:
                        base.dismissLoadDialog();
                        ALog.d("start get showLoadDialogTouch1====== dismissLoadDialog1");

                        setVideoCanOperate(true);
                        try {
                            // With the sound controls hidden, sound always starts; otherwise it
                            // starts only when the mute button is selected.
                            if (isHideSoundView) {
                                ViewUtils.setViewInVisible(binding.ilPlayControlBtn.ibMute);
                                ViewUtils.setViewInVisible(binding.ivSoundLand);
                                ALog.d("DeviceInfo-log:" + Build.BOARD + "/" + mdgPlayerController.openSound);
                                mdgPlayerController.playSound();
                            } else {
                                if (mdgPlayerController != null && binding.ilPlayControlBtn.ibMute.isSelected()) {
                                    ALog.d("DeviceInfo-log:" + Build.BOARD + "/" + mdgPlayerController.openSound);
                                    mdgPlayerController.playSound();
                                }

                            }
                            ALog.d("MyWebSocketClient 2renderState:" + getRenderState());
                            // A failed render check leaves the player open but blocks the
                            // controls.
                            if (!getRenderState()) {
                                setVideoCanOperate(false);
                            }
                        } catch (Exception e) {

                        }
                        // A successful open cancels the pending auto close and rearms the sleep
                        // timer.
                        uiHandler.removeCallbacks(delayCloseVideoRunnable);
                        updateDelaySleepRunnable();
                        if (binding != null && binding.btnChangePortrait != null) {
                            // The portrait toggle is hidden only while the three-view layout is
                            // intact, meaning three-video and not bad.
                            binding.btnChangePortrait.setVisibility((!isThreeVideo || isBadVideo) ? View.VISIBLE : View.GONE);
                        }
                        break;
                    case PLAY_SOUND_SUCCESS:
                        base.dismissLoadDialog();
                        ALog.d("start get showLoadDialogTouch1====== dismissLoadDialog4");
                        setVoxSelect(mdgPlayerController.openSound);
                        ALog.d("updatePlayerStatus:PLAY_SOUND_SUCCESS");
                        break;
                    case PLAY_SOUND_FAIL:
                        base.dismissLoadDialog();
                        ALog.d("start get showLoadDialogTouch1====== dismissLoadDialog5");
                        // On failure the button shows the opposite of the requested sound state.
                        setVoxSelect(!mdgPlayerController.openSound);
                        ALog.d("updatePlayerStatus:PLAY_SOUND_FAIL");
                        break;
                    case OPEN_FAIL:
                        ALog.d("setVideoCanOperate=fasle->2 " + binding.ilPlayControlBtn.ibSpeaker.isSelected());
                        // A selected play button means the user was playing. The failure is then
                        // handled like a pause: the button is reset and the player closed.
                        if (binding.ilPlayControlBtn.ibSpeaker.isSelected()) {
                            ALog.d("is onPause....");
                            binding.ilPlayControlBtn.ibSpeaker.setSelected(false);
                            binding.ilPlayControlBtn.ibSpeaker.setImageResource(R.drawable.icon_record_pause);
                            if (mdgPlayerController != null) {
                                mdgPlayerController.close();
                            }
                            hideProgressView();
                        } else {
                            base.dismissLoadDialog();
                            ALog.d("start get showLoadDialogTouch1====== dismissLoadDialog3");
                            ALog.d("setVideoCanOperate=fasle->2");
                            setVideoCanOperate(false);
                            uiHandler.removeCallbacks(delayCloseVideoRunnable);
                            if (binding != null && binding.btnChangePortrait != null) {
                                binding.btnChangePortrait.setVisibility((isThreeVideo && !isBadVideo) ? View.GONE : (isLoadUpDownView ? View.VISIBLE : View.INVISIBLE));
                            }
                            if (mdgPlayerController != null) {
                                mdgPlayerController.close();
                            }
                        }
                        break;
                    case CLOSE_SUCCESS:
                        base.dismissLoadDialog();
                        ALog.d("start get showLoadDialogTouch1====== dismissLoadDialog2");
                        setPlayControlImage(false);
                        if (binding != null && binding.btnChangePortrait != null) {
                            binding.btnChangePortrait.setVisibility((isThreeVideo && !isBadVideo) ? View.GONE : (isLoadUpDownView ? View.VISIBLE : View.INVISIBLE));
                        }
                        break;
                    case OTHER_ERROR:
                        try {
                            binding.ilPlayControlBtn.ibSpeaker.setSelected(false);
                            setPlayControlImage(false);
                            setVideoCanOperate(false);
                            if (mdgPlayerController != null) {
                                mdgPlayerController.close();
                            }
                        } catch (Exception e) {

                        }
                        uiHandler.removeCallbacks(delayCloseVideoRunnable);
                        binding.btnChangePortrait.setVisibility((isThreeVideo && !isBadVideo) ? View.GONE : (isLoadUpDownView ? View.VISIBLE : View.INVISIBLE));
                        break;
                    default:
                        break;
                }
            });
        }

        @Override
        public void playbackProgress(double value) {
            ALog.d("playbackProgressLogC:" + value);
            try {
                // upUpdaterSize holds the last whole second at which the loading indicators were
                // hidden. When the same value repeats, it resets to -1 so the next call differs by
                // more than 1 and can hide them again. Example: starting from -1, a value of 12.0
                // hides them and stores 12.
                if (value == upUpdaterSize) {
                    upUpdaterSize = -1;
                }
                if (Math.abs(value - upUpdaterSize) > 1 && binding != null && binding.progressIndicator.getVisibility() == View.VISIBLE) {
                    upUpdaterSize = (int) value;
                    uiHandler.post(() -> {
                        binding.progressIndicator.setVisibility(View.GONE);
                        binding.progressIndicator2.setVisibility(View.GONE);
                        binding.progressIndicator3.setVisibility(View.GONE);
                        binding.tvNoRecordFile.setVisibility(View.GONE);
                    });
                }
                // The cast applies to value before the multiply, so fractional seconds are
                // dropped: 12.7 becomes 12000, and every later comparison works in whole seconds.
                long timeMillis = (long) value * 1000;
                dealVideoFileEndTimeMap();
                // Keys are whole seconds as strings. A hit means playback reached a point where
                // the player must jump, and the stored value is handed to playBack on the UI
                // handler.
                Integer s = secondToNextFilePosition.get("" + timeMillis / 1000);
                // hours, minutes and seconds feed only the log; 3725 s gives 1:2:5.
                long hours = timeMillis / 1000 / 3600;
                long minutes = (timeMillis / 1000 % 3600) / 60;
                long seconds = (timeMillis / 1000 % 3600) % 60;
                ALog.d("playbackProgress: ->compare " + timeMillis + "/" + upUpdateTime + "/" + s + "       /" + (timeMillis / 1000) + " :" + hours + ":" + minutes + ":" + seconds);
                if (s != null && uiHandler != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ALog.d("playbackProgressNum: ->compare s:" + s);
                            mdgPlayerController.playBack(s);
                        }
                    });
                }
                ALog.d("playbackProgressWER:" + timeMillis + ":" + upUpdateTime);
                //秒钟不一样才执行
                if (timeMillis != upUpdateTime) {
                    ALog.d("playbackProgressWER:" + timeMillis + ":" + upUpdateTime + " ===================       lastFileSecondLength=" + lastFileSecondLength);
                    runOnUiThread(() -> {
                        // The main indicator is hidden only on even seconds, and as INVISIBLE
                        // rather than GONE.
                        if (binding != null && (int) timeMillis / 1000 % 2 == 0) {
                            binding.progressIndicator.setVisibility(View.INVISIBLE);
                            binding.progressIndicator2.setVisibility(View.GONE);
                            binding.progressIndicator3.setVisibility(View.GONE);
                        }
                    });
                    upUpdateTime = timeMillis;
                    // The timeline follows playback only up to lastFileSecondLength, and not while
                    // isChangeDate is set by a date switch; the download-finished handler clears
                    // that flag.
                    if (timeMillis / 1000 <= lastFileSecondLength) {
                        runOnUiThread(() -> {
                            if (binding != null && binding.timeScrollView != null) {
                                if (!isChangeDate) {
                                    ALog.d("recordFile updateScrollPosition isChangeDate=" + isChangeDate);
                                    binding.timeScrollView.updateScrollPosition((int) (timeMillis / 1000));
                                }
                            }
                        });
                    }
                    // Runs at most once per whole second because of the upUpdateTime check.
                    DGConfiguration.checkLoginState();
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Upper bound, in seconds, up to which playback moves the timeline.
     */
    int lastFileSecondLength = 0;
    /**
     * Maps a whole playback second, as a string, to the position passed to playBack when that
     * second is reached.
     */
    HashMap<String, Integer> secondToNextFilePosition = new HashMap<String, Integer>();

    private int changeFileLoca = 0;

    Runnable delayCloseVideoRunnable = new Runnable() {
        @Override
        public void run() {
            ALog.d("startVideo delayCloseVideo mdgPlayerController =" + mdgPlayerController + "/" + playState);
            try {
                // The player is closed only when idle or failed; an open or sound state keeps it
                // running. Controls are disabled 800 ms later, both after a close and when there
                // is no controller.
                if (mdgPlayerController != null && (playState == null || playState == DGPlayerControllerStatus.CLOSE_SUCCESS || playState == DGPlayerControllerStatus.OPEN_FAIL || playState == DGPlayerControllerStatus.OTHER_ERROR)) {
                    String contents = "startVideo delayCloseVideo = mdgPlayerController.close";
                    ALog.d(contents);
                    mdgPlayerController.close();
                    ALog.d("setVideoCanOperate=fasle->3");
                    uiHandler.postDelayed(() -> {
                        setVideoCanOperate(false);
                    }, 800);
                } else if (mdgPlayerController == null) {
                    uiHandler.postDelayed(() -> {
                        setVideoCanOperate(false);
                    }, 800);
                }
            } catch (Exception e) {

            }
        }
    };

    private boolean reopenVideo = false;

    int currentSpeed = -1;
    boolean startVideo = false;
    private boolean isSlideView = false;
    private boolean isChangeDate = false;

    private final int DEFAULT_V_STEP_PANEL = 1;

    //next to next video
    private int slideStartIndex = 0;

    /**
     * 10 is the same value as NO_ACTION.
     */
    int currentAction = 10;

    private final int NO_ACTION = 10; // 无动作

    private final Runnable delayAutoRetryRunnable = new Runnable() {
        @Override
        public void run() {
            playLive(false);
        }
    };

    NetWorkChangeListener netWorkChangeListener = new NetWorkChangeListener() {
        @Override
        public void stateChanged(NetworkStateEnum networkState) {
            if (networkState == NetworkStateEnum.NONE) {

            }
        }
    };

    List<String> downPathList;
    private int needDownFileNum = 0;

    private String videoListData = "";

    public List<String> mVideoKeyList = new ArrayList<>();
    public List<String> mNewVideoKeyList = new ArrayList<>();
    public Map<String, String> mVideoNameMap = new HashMap<>();
    private HashMap<String, Boolean> requestMonthVideoListMap = new HashMap<>();

    ArrayList<String> beforeVideoList = new ArrayList<>();
    ArrayList<String> visibleVideoList = new ArrayList<>();
    ArrayList<String> videoList = new ArrayList<>();
    ArrayList<String> mergedList = new ArrayList<>();
    ArrayList<String> videosList = new ArrayList<>();
    HashMap<Integer, String> videoMap = new HashMap<>();
    boolean oneLoad = true;

    private String selectDate = "";
    int timeNum = 0;
    boolean canClickDialog = false;
    Map<String, Calendar> msgDateMap = new HashMap<>();

    private int downNum = 6;
    int playPos = 3;
    BasePopupView watchSimultaneouslyPop = null;
    /**
     * Single-element arrays let listeners replace the popup reference while the field itself stays
     * final.
     */
    final BasePopupView[] baseWarnPopupViews = new BasePopupView[]{null};

    private BroadcastReceiver mesBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while the screen is not resumed.
            if (mResumed) {
                ALog.d("mesBroadcastReceiverLog:" + isInternal + "/" + mResumed + "/" + intent);
                if (intent == null || intent.getAction().equals("com.dalterix.speedmonitoring.broadcast.device.msg")
                        || intent.getAction().equals("com.dalterix.speedmonitoring.device.disconnect.all")
                        || intent.getAction().equals("com.dalterix.speedmonitoring.device.disconnect.one")
                        || intent.getAction().equals("com.dalterix.speedmonitoring.broadcast.device.msg.out.time")) {
                } else if (intent.getAction().equals("com.dalterix.speedmonitoring.down.video.file.list.finish")) {
                    String listStr = intent.getStringExtra("broadcast_down_file_path_list");
                    try {
                        JSONArray list0 = new JSONArray(listStr);
                        ALog.d("MyWebSocketClient BROADCAST_DOWN_FILE_PATH_LIST:" + list0.length());
                        String nowHour = "";
                        int alarmTimeSecond = -1;
                        int alarmTimePositionSecond = 0;
                        JSONObject jsonObject = new JSONObject();
                        jsonArrayFileList = new JSONArray();
                        mNewVideoKeyList.clear();
                        JSONArray jsonArray = new JSONArray();
                        if (list0.length() > 0) {
                            ALog.d("setloadRecordNoData:" + isInternal + "    =false");
                        }
                        for (int iFileList = 0; iFileList < list0.length(); iFileList++) {
                            // Entries are kept only when longer than 13 characters after trimming,
                            // not starting with ".", and not containing "_1_".
                            if (list0.getString(iFileList).trim().length() > 13 && !list0.getString(iFileList).trim().startsWith(".") && !list0.getString(iFileList).trim().contains("_1_")) {
                                // The first 10 characters go through getMessageTime. Its time part
                                // without colons becomes the hhmmss prefix, and the name from
                                // index 10 on is appended. If the time part is 08:15:30, the
                                // timeline entry starts "081530".
                                nowHour = DGConfiguration.getMessageTime(list0.getString(iFileList).trim().substring(0, 10)).split(" ")[1].replace(":", "");
                                jsonArray.put(nowHour + list0.getString(iFileList).trim().substring(10, list0.getString(iFileList).trim().length()));
                                ALog.d("recordFile:" + list0.getString(iFileList).trim() + "      " + alarmTime);
                                jsonArrayFileList.put(list0.getString(iFileList).trim());
                                // Each key joins the raw name and the timeline entry with "#".
                                mNewVideoKeyList.add(list0.getString(iFileList).trim() + "#" + nowHour + list0.getString(iFileList).trim().substring(10, list0.getString(iFileList).trim().length()));

                                //选中带时间的
                                if (!TextUtils.isEmpty(alarmTime)) {
                                    try {
                                        String[] mp4Time = list0.getString(iFileList).split("_");
                                        String timeString = nowHour + "_" + mp4Time[1] + "_" + mp4Time[2];
                                        String[] mp4TimeNew = timeString.split("_");
                                        String mp4TimeStartLocal = mp4TimeNew[0];
                                        // The second "_" field of the name is the clip length in
                                        // seconds.
                                        int serverVideoDuration = Integer.valueOf(mp4TimeNew[1]);

                                        int positionListSecondNow = (getTimeInt(mp4TimeStartLocal.substring(0, 2)) * 3600
                                                + getTimeInt(mp4TimeStartLocal.substring(2, 4)) * 60
                                                + getTimeInt(mp4TimeStartLocal.substring(4, 6)));
                                        String alarmTimeLocal = alarmTime.split(" ")[1].replace(":", "");
                                        int positionAlarmTimeSecond = (getTimeInt(alarmTimeLocal.substring(0, 2)) * 3600
                                                + getTimeInt(alarmTimeLocal.substring(2, 4)) * 60
                                                + getTimeInt(alarmTimeLocal.substring(4, 6)));
                                        ALog.d("alarmTimePositionSecondLog->" + timeString + "     " + positionListSecondNow + ":" + positionAlarmTimeSecond);
                                        // Example: a clip at 08:15:30 is 29730 s with length 60.
                                        // An alarm at 08:16:00 is 29760 s, inside [29730, 29790],
                                        // so the offset is 30.
                                        if (positionAlarmTimeSecond >= positionListSecondNow && positionAlarmTimeSecond <= (positionListSecondNow + serverVideoDuration)) {
                                            alarmTimeSecond = iFileList;
                                            alarmTimePositionSecond = (positionAlarmTimeSecond - positionListSecondNow);
                                            // Clearing alarmTime stops later files from being
                                            // tested, so the first matching file wins.
                                            alarmTime = null;
                                        }
                                    } catch (Exception e) {
                                        ALog.d("alarmTimePositionSecondLog->e " + e.toString());
                                    }
                                }
                            }
                        }

                        jsonObject.put("data", jsonArray);
                        videoListData = jsonObject.toString();
                        int finalAlarmTimeSecond = alarmTimeSecond;
                        ALog.d("MyWebSocketClient recordFile:size  " + jsonArray.length() + "    isTodayDate=" + isTodayDate());
                        binding.timeScrollView.setVideoDateList(videoListData);

                        if (jsonArray.length() > 0) {
                            uiHandler.post(() -> {
                                updateDateView(true);
                            });
                        }
                        ALog.d("MyWebSocketClient recordFile finalSelectDate:" + finalSelectDate + "///" + DateUtil.getYmd().replace("-", ""));
                        // finalSelectDate is compared with today's date without dashes. Today
                        // scrolls to the last position. Other days scroll to the start and set
                        // isChangeDate, which stops progress from moving the timeline.
                        if (finalSelectDate.equals(DateUtil.getYmd().replace("-", ""))) {
                            uiHandler.postDelayed(() -> {
                                if (binding != null && binding.timeScrollView != null) {
                                    binding.timeScrollView.updateScrollPositionToTodayLast(1);
                                }
                            }, 100);
                        } else {
                            uiHandler.postDelayed(() -> {
                                if (binding != null && binding.timeScrollView != null) {
                                    isChangeDate = true;
                                    binding.timeScrollView.updateScrollPositionToTodayFirst();
                                }
                            }, 100);
                        }
                        ALog.d("MyWebSocketClient start get VideoRecordList return data after getVideoOnDemandAddress " + finalAlarmTimeSecond);
                        if (finalAlarmTimeSecond != -1) {//跳转到指定时间
                            alarmTime = null;
                            ALog.d("alarmTimePositionSecondLog : " + jsonArray.getString(finalAlarmTimeSecond) + "     " + alarmTimePositionSecond);
                            try {
                                int endOldTime = Integer.valueOf(jsonArray.getString(finalAlarmTimeSecond).split("_")[1]);
                                // Offsets outside the clip length restart at 0. Otherwise playback
                                // starts 3 s early, so 30 becomes 27, while an offset of 3 or less
                                // is kept as is.
                                if (alarmTimePositionSecond < 0 || alarmTimePositionSecond > endOldTime) {
                                    alarmTimePositionSecond = 0;
                                } else {
                                    if (alarmTimePositionSecond - 3 > 0) {
                                        alarmTimePositionSecond = alarmTimePositionSecond - 3;
                                    }
                                }
                            } catch (Exception e) {

                            }
                            int finalAlarmTimePositionSecond = alarmTimePositionSecond;
                            uiHandler.post(() -> {
                                ALog.d("MyWebSocketClient ACTION_DOWN_VIDEO_downNumFlag:finalSelectDate1=" + finalSelectDate + "     " + selectDate);
                                getVideoOnDemandAddress(finalAlarmTimeSecond, finalAlarmTimePositionSecond, finalSelectDate);
                            });
                        } else {
                            // If alarmTime is still set here, no file covered the alarm time, so
                            // the user is told before loading from the start.
                            if (!TextUtils.isEmpty(alarmTime)) {
                                uiHandler.post(() -> {
                                    ToastUtil.toastError(VideoRecordingActivity2.this, getString(R.string.record_video_file_hint_no_record));
                                });
                            }
                            alarmTime = null;
                            uiHandler.post(() -> {
                                ALog.d("MyWebSocketClient ACTION_DOWN_VIDEO_downNumFlag:finalSelectDate=" + finalSelectDate + "     " + selectDate);
                                getVideoOnDemandAddress(-1, 0, finalSelectDate);
                            });
                        }
                    } catch (Exception e) {
                        ALog.d("MyWebSocketClient getVideoOnDemandAddress>>>1  " + e.toString());
                        base.dismissLoadDialog();
                        ALog.d("MyWebSocketClient start get showLoadDialogTouch1====== dismissLoadDialog10");
                        ToastUtil.toastError(VideoRecordingActivity2.this, getString(R.string.record_video_file_hint_no));
                        binding.progressIndicator.setVisibility(View.GONE);
                        binding.progressIndicator2.setVisibility(View.GONE);
                        binding.progressIndicator3.setVisibility(View.GONE);
                        updateDateView(false);
                        String startDate = getString(R.string.messageList_select_date_title);
                        ALog.d("finalSelectDate:" + finalSelectDate + "///" + DateUtil.getYmd().replace("-", ""));
                        // The empty state is shown only while the date label still has its default
                        // title and the timeline has no entries.
                        if (binding.tvSelectDate.getText().equals(startDate) && binding.timeScrollView.getVideoDateList().size() == 0) {
                            binding.tvNoRecordFile.setVisibility(View.VISIBLE);
                            ALog.d("setloadRecordNoData:." + isInternal + "    =true");
                            oneLoad = false;
                            ALog.d("setVideoCanOperate=fasle->8");
                            setVideoCanOperate(false);
                            binding.llDeviceOffline.setVisibility(View.GONE);
                            binding.llDeviceOffline2.setVisibility(View.GONE);
                            binding.llDeviceOffline3.setVisibility(View.GONE);
                            checkRecordSet();
                        }
                        // The bucket name is requested at most once per activity instance.
                        if (!loadBucketName) {
                            try {
                                loadBucketName = true;
                                new VideoFileListDownService().getOOSBucketNameInfo(productSn);
                            } catch (Exception k) {

                            }
                        }
                    }
                } else if (intent.getAction().equals("com.dalterix.speedmonitoring.down.video.file.list.finish.fail")) {
                } else if (intent.getAction().equals("com.dalterix.speedmonitoring.select.video.finish")) {
                    dealSelectVideo();
                } else if (intent.getAction().equals("com.dalterix.speedmonitoring.down.video.finish")) {
                    try {
                        if (DGConfiguration.getBucketIsNewLogic(productSn)) {
                            // Every finish broadcast counts, even one flagged with a parse error.
                            // The list is built only when the count reaches needDownFileNum.
                            downNumFlag++;
                            boolean parseError = intent.getBooleanExtra("broadcast_down_file_path_error", false);
                            ALog.d("MyWebSocketClient ACTION_DOWN_VIDEO_downNumFlag:" + downNumFlag + "/" + needDownFileNum + "     " + parseError);

                            if (downNumFlag == needDownFileNum) {
                                downNumFlag = 0;
                                ALog.d("isSlideView value size:" + (downPathList != null && downPathList.size() > 0));
                                if (downPathList != null && downPathList.size() > 0) {
                                    List<DGFileItem> videoFileItems = new ArrayList<>();
                                    for (int i = 0; i < downPathList.size(); i++) {
                                        try {
                                            ALog.d("getVideoPathFileNameLL:" + downPathList.get(i));
                                            String videoPathFileName = downPathList.get(i);
                                            String[] mp4Time = videoPathFileName.split("_");
                                            String messageTime = DGConfiguration.getMessageTime(mp4Time[0]);
                                            String timeString = messageTime.split(" ")[1].replace(":", "") + videoPathFileName.substring(10, videoPathFileName.length());
                                            // Start time in seconds of day, taken from the first
                                            // "_" field through getMessageTime.
                                            int time = (getTimeInt(messageTime.split(" ")[1].replace(":", "").substring(0, 2)) * 3600
                                                    + getTimeInt(messageTime.split(" ")[1].replace(":", "").substring(2, 4)) * 60
                                                    + getTimeInt(messageTime.split(" ")[1].replace(":", "").substring(4, 6)));
                                            String urlFileName = newBucketDownFileNameMap.get(videoPathFileName).split("/")[1];
                                            String urlFilePathName = getDataDir().getAbsolutePath() + File.separator + "videos" + File.separator + urlFileName;
                                            ALog.d("saveFileNamenewBucketDownFileNameMap:" + urlFilePathName);
                                            // The offset is clamped to zero or more and applies
                                            // only to the first file of the batch.
                                            if (changeFileLoca < 0) {
                                                changeFileLoca = 0;
                                            }
                                            // In this branch, files missing on disk are skipped.
                                            if (new File(urlFilePathName).exists()) {
                                                ALog.d("parsePath>>>path: " + urlFilePathName);
                                                videoFileItems.add(new DGFileItem(urlFilePathName, time, Integer.valueOf(mp4Time[1]), (i == 0 ? changeFileLoca : 0)));
                                            }
                                        } catch (Exception r) {

                                        }
                                    }
                                    isChangeDate = false;
                                    // Without a slide, the player opens fresh and plays from the
                                    // first file's time plus its offset. With a slide, files
                                    // fetched by updatePlaybackRemind are appended; otherwise the
                                    // list is replaced from the first file's time.
                                    if (!isSlideView) {
                                        ALog.d("isSlideView value: start open-1");
                                        ALog.d("isSlideView value: start open-2   " + videoFileItems.get(0).time);
                                        mdgPlayerController.open("");
                                        mdgPlayerController.addVideoFiles(videoFileItems);
                                        mdgPlayerController.playBack(videoFileItems.get(0).time + videoFileItems.get(0).local);
                                        isLoadingVideo = false;
                                        ALog.d("isSlideView value: start open-3");
                                    } else {
                                        ALog.d("isSlideView value: start open-4 " + isLoadingVideo + "     " + videoFileItems.size());
                                        if (isLoadingVideo) {
                                            ALog.d("mdgPlayerControllerAddFiles");
                                            mdgPlayerController.addVideoFiles(videoFileItems);
                                            isLoadingVideo = false;
                                        } else {
                                            if (videoFileItems.size() > 0) {
                                                ALog.d("isSlideView:" + slideStartIndex + "/" + videoFileItems.size());
                                                ALog.d("isSlideView_moveVideoFiles:" + videoFileItems.get(0).local + "        " + "time:" + videoFileItems.get(0).time + "         " + videoFileItems.get(0).getFilepath());
                                                mdgPlayerController.moveVideoFiles(videoFileItems.get(0).time, videoFileItems);
                                                mdgPlayerController.playBack(videoFileItems.get(0).time + videoFileItems.get(0).local);
                                                isLoadingVideo = false;
                                            }
                                        }
                                    }
                                    base.dismissLoadDialog();
                                    // A slide refresh requested during the download runs only
                                    // after the new files are in place.
                                    if (isNeedSlideRefreshVideo) {
                                        isNeedSlideRefreshVideo = false;
                                        changeWhenSlideRefresh();
                                    }
                                    ALog.d("start get showLoadDialogTouch1====== dismissLoadDialog16");
                                } else {
                                    base.dismissLoadDialog();
                                    ALog.d("start get showLoadDialogTouch1====== dismissLoadDialog15");
                                }
                            }
                        } else {
                            downNumFlag++;
                            ALog.d("ACTION_DOWN_VIDEO_downNumFlag:" + downNumFlag + "/" + needDownFileNum);
                            if (downNumFlag == needDownFileNum) {
                                ALog.d("isSlideView value:" + (downPathList != null && downPathList.size() > 0));
                                if (downPathList != null && downPathList.size() > 0) {
                                    List<DGFileItem> videoFileItems = new ArrayList<>();
                                    for (int i = 0; i < downPathList.size(); i++) {
                                        try {
                                            String videoPathFileName = getVideoPathFileName(downPathList.get(i));
                                            String[] mp4Time = videoPathFileName.split("_");
                                            // Here the first "_" field of the file name is already
                                            // hhmmss, e.g. "081530" gives 29730 s.
                                            int time = (getTimeInt(mp4Time[0].substring(0, 2)) * 3600
                                                    + getTimeInt(mp4Time[0].substring(2, 4)) * 60
                                                    + getTimeInt(mp4Time[0].substring(4, 6)));
                                            String urlFilePathName = getDataDir().getAbsolutePath() + File.separator + "videos" + File.separator + videoPathFileName;
                                            if (changeFileLoca < 0) {
                                                changeFileLoca = 0;
                                            }
                                            videoFileItems.add(new DGFileItem(urlFilePathName, time, Integer.valueOf(mp4Time[1]), (i == 0 ? changeFileLoca : 0)));
                                        } catch (Exception r) {

                                        }
                                        ALog.d("parsePath:" + downPathList.get(i));
                                    }
                                    ALog.d("isSlideView value: isSlideView = " + isSlideView);
                                    if (!isSlideView) {
                                        ALog.d("isSlideView value: start open-1");
                                        // This branch clears the player's file list before
                                        // reopening, and adds files without checking the disk.
                                        mdgPlayerController.clearVideoFiles();
                                        ALog.d("isSlideView value: start open-2");
                                        mdgPlayerController.open("");
                                        mdgPlayerController.addVideoFiles(videoFileItems);
                                        mdgPlayerController.playBack(videoFileItems.get(0).time + videoFileItems.get(0).local);
                                        isLoadingVideo = false;
                                        ALog.d("isSlideView value: start open-3");
                                    } else {
                                        ALog.d("isSlideView value: start open-4 " + isLoadingVideo);
                                        if (isLoadingVideo) {
                                            ALog.d("mdgPlayerControllerAddFiles");
                                            mdgPlayerController.addVideoFiles(videoFileItems);
                                            isLoadingVideo = false;
                                        } else {
                                            ALog.d("isSlideView:" + slideStartIndex + "/" + videoFileItems.size());
                                            ALog.d("isSlideView_moveVideoFiles:" + videoFileItems.get(0).local + "        " + videoFileItems.get(0).getFilepath());
                                            mdgPlayerController.moveVideoFiles(videoFileItems.get(0).time, videoFileItems);
                                            mdgPlayerController.playBack(videoFileItems.get(0).time + videoFileItems.get(0).local);
                                            isLoadingVideo = false;
                                        }
                                    }
                                    base.dismissLoadDialog();
                                    ALog.d("start get showLoadDialogTouch1====== dismissLoadDialog16");
                                    if (isNeedSlideRefreshVideo) {
                                        isNeedSlideRefreshVideo = false;
                                        changeWhenSlideRefresh();
                                    }
                                } else {
                                    base.dismissLoadDialog();
                                    ALog.d("start get showLoadDialogTouch1====== dismissLoadDialog15");
                                }
                            }
                        }
                    } catch (Exception o) {
                        ALog.d("ACTION_DOWN_VIDEO_Log:" + o.toString());
                    }
                } else if (intent.getAction().equals("com.dalterix.speedmonitoring.deal.warn.device")) {
                    try {
                        String warnStr = intent.getStringExtra("broadcast_http_result");
                        ALog.d("MyWebSocketClient warn data..:" + warnStr);
                        JSONObject warnJson = new JSONObject(warnStr);
                        // Only code 2 shows the warning popup. If pic is absent, the previous
                        // value is kept.
                        if (warnJson.getInt("code") == 2) {
                            deviceSn = warnJson.getString("sn");
                            warnType = warnJson.getJSONObject("data").getInt("type");
                            try {
                                pic = warnJson.getJSONObject("data").getString("pic");
                            } catch (Exception g) {

                            }
                            ALog.d("MyWebSocketClient warn sn2=" + deviceSn + "  nickName=" + DGConfiguration.getDeviceInfo(deviceSn).getNickName());
                            showWarnVideoHintPopup(DGConfiguration.getDeviceInfo(deviceSn).getNickName(), warnType, pic);
                        }
                    } catch (Exception w) {
                        ALog.d("MyWebSocketClient ex:" + w.toString());
                        base.dismissLoadDialog();
                        ALog.d("start get showLoadDialogTouch1====== dismissLoadDialog16");
                    }
                }
            }
        }

    };

    private final int DEFAULT_H_STEP_PANEL = 1;

    private int step = DEFAULT_H_STEP_PANEL;

    private Map<String, String> newBucketDownFileNameMap = new HashMap<>();

    private boolean isBadVideo = false;

    private boolean isThreeVideo = false;

    private boolean isLoadingVideo = false;

    private int downNumFlag = 0;

    DelaySleepRunnable delaySleepRunnable = new DelaySleepRunnable();
    BasePopupView noTFHintPop = null;
    private String deviceSn = "";
    private int warnType = -1;
    private String pic = "";
    final BasePopupView[] basePopupView = new BasePopupView[]{null};
    final BasePopupView[] hintPopupViews = new BasePopupView[]{null};

    public VideoRecordingActivity2() {
    }
}
