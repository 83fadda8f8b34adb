package com.dalterix.speedmonitoring.ui.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import com.android.blplayerapplication.DGPlayerControllerInterface;
import com.android.blplayerapplication.DGPlayerFileController;
import com.common.util.ALog;
import com.common.util.assist.DateUtil;
import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.R;
import com.dalterix.speedmonitoring.base.BaseActivity;
import com.dalterix.speedmonitoring.databinding.ActivityVideoRecordingyun2Binding;
import com.haibin.calendarview.Calendar;
import com.iot.demo.ipcview.util.NetWorkChangeListener;
import com.iot.demo.ipcview.util.NetWorkStateReceiver;
import com.iot.demo.ipcview.util.ScreenUtils;
import com.iot.demo.ipcview.util.ViewUtils;
import java.util.Date;
import java.util.HashMap;
import org.webrtc.ContextUtils;

public class VideoRecordingActivity2 extends BaseActivity<ActivityVideoRecordingyun2Binding>
        implements View.OnClickListener {

    /**
     * Static, so the count is shared by all instances. onResume adds one on each resume.
     */
    public static int testNum = 1;

    private String productSn;
    private String alarmTime;
    private boolean mResumed;
    private Calendar mSelectedCalendar;
    private ImageView shotIv;
    private boolean isInternal = false;
    private NetWorkStateReceiver netWorkStateReceiver;
    private BroadcastReceiver mesBroadcastReceiver;
    private UiHandler uiHandler;
    private int videoPanelTopMargin = -1;
    private boolean screenIsVerticalScreen = true;
    private int videoPanelHeight;
    private final Runnable hideSystemUIAction = this::hideSystemUI;
    IntentFilter filter = new IntentFilter();
    private boolean isChangeDate = false;
    private boolean isLoadUpDownView = false;
    private boolean isThreeVideo = false;
    HashMap<Integer, Boolean> videoSizeState = new HashMap<>();
    HashMap<Integer, VideoPosition> videoSizePositionState = new HashMap<>();
    NetWorkChangeListener netWorkChangeListener;
    private boolean isBadVideo;
    private DGPlayerControllerInterface mDGPlayerControllerInterface;
    boolean startVideo;
    private String videoListData;

    @Override
    protected ActivityVideoRecordingyun2Binding getViewBinding() {
        return ActivityVideoRecordingyun2Binding.inflate(getLayoutInflater());
    }


    DGPlayerFileController mdgPlayerController;


    private int windowNum = 0;


    private void initWebRtc() {
        // WebRTC needs the application context before any of its audio code runs, so this comes
        // first in initialize.
        ContextUtils.initialize(this);
        AudioManager audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
        ALog.d("audioManagersss = " + audioManager);
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(true);
            // Uses half the voice-call maximum with integer division, e.g. a maximum of 5 gives 2.
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) / 2, 0);
        }
    }

    @Override
    protected void initialize() {
        // Strips the dashes from today's date to get the yyyyMMdd form used for record requests.
        selectDate = DateUtil.getYmd().replace("-", "");
        initWebRtc();
        hideSystemUI();
        initBundle();
        initView();
        initData();
        filter.addAction("com.dalterix.speedmonitoring.broadcast.device.msg");
        filter.addAction("com.dalterix.speedmonitoring.device.disconnect.all");
        filter.addAction("com.dalterix.speedmonitoring.device.disconnect.one");
        filter.addAction("com.dalterix.speedmonitoring.device.connect.one");
        filter.addAction("com.dalterix.speedmonitoring.broadcast.device.msg.out.time");
        filter.addAction("com.dalterix.speedmonitoring.select.video.finish");
        filter.addAction("com.dalterix.speedmonitoring.deal.warn.device");
        filter.addAction("com.dalterix.speedmonitoring.down.video.finish");
        filter.addAction("com.dalterix.speedmonitoring.down.video.file.list.finish");
        filter.addAction("com.dalterix.speedmonitoring.down.video.file.list.finish.fail");
        // Dialog clicks are only allowed after a short delay.
        uiHandler.postDelayed(() -> {
            canClickDialog = true;
        }, 3000L);
        testVideoValue();
        checkTFCard();

        initCalendarMsgDates();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onPause, so it is not registered again until the
        // next onStart.
        if (mesBroadcastReceiver != null && filter != null) {
            registerReceiver(mesBroadcastReceiver, filter);
        }
        // The up/down layout is used only outside three-video mode, when the picture-in-picture
        // state is off and the device has more than one window.
        if (!isThreeVideo) {
            isLoadUpDownView = !DGConfiguration.getPictureInPictureStateAll();
            if (isLoadUpDownView) {
                windowNum = DGConfiguration.getDeviceWindowNum(productSn);
                ALog.d("isLoadUpDownViewLL->" + windowNum);
                if (windowNum == 1) {
                    isLoadUpDownView = false;
                }
            }
        }
        ALog.w("IPCameraActivity onStart");
        mResumed = true;
        VideoLiveActivity.openState = false;


        // Created once and reused. It is registered on every start and unregistered in onStop.
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver(netWorkChangeListener);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkStateReceiver, intentFilter);
        ALog.d("bindingilPlayControlBtnibSpeakerisSelected:" + binding.ilPlayControlBtn.ibSpeaker.isSelected());
        openVideo();


    }

    /**
     * Reports true when there is no controller or renderer to ask.
     */
    private boolean getRenderState() {
        if (mdgPlayerController != null && mdgPlayerController.getDGVSyncRenderer() != null) {
            boolean renderState = mdgPlayerController.getDGVSyncRenderer().isRunning();
            ALog.d("renderState:" + renderState);
            return renderState;
        }
        return true;
    }


    Runnable delayCloseVideoRunnable;

    private void openVideo() {
        initVideoControl();


        // Reset on every open so state from an earlier session does not carry over.
        isChangeDate = false;
        startVideo = false;
        binding.glsBig.setDgPlayerController(mdgPlayerController);
        binding.glsBig.getHolder().addCallback(binding.glsBig);
        ALog.d("openVideo_show_type:" + isLoadUpDownView + "   " + isThreeVideo);
        binding.glsSmall.setDgPlayerController(mdgPlayerController);
        binding.glsSmall.getHolder().addCallback(binding.glsSmall);

        if (isThreeVideo) {
            binding.moveFragSmall3.setVisibility(View.VISIBLE);
            binding.glsSmall3.setVisibility(View.VISIBLE);
            binding.glsSmall3.setDgPlayerController(mdgPlayerController);
            // After 2 seconds the small view moves to position 5. The controller may have been
            // destroyed by then, hence the null check.
            uiHandler.postDelayed(() -> {
                if (mdgPlayerController != null) {
                    mdgPlayerController.updateVideoPosition(5, binding.glsSmall.key);
                }
                binding.glsSmall.setPosition(5);
            }, 2000);
        }
        if (!isLoadUpDownView && !isThreeVideo) {
            if (windowNum == 1) {
                binding.glsBig.setPosition(0);
            }
        }

        if (!TextUtils.isEmpty(alarmTime)) {
            // Keeps only the date part before the first space, with dashes removed. It must hold
            // at least 8 characters as yyyyMMdd, or substring throws.
            String date = alarmTime.split(" ")[0].replace("-", "");
            mSelectedCalendar = new Calendar();
            mSelectedCalendar.setYear(Integer.valueOf(date.substring(0, 4)));
            mSelectedCalendar.setMonth(Integer.valueOf(getTimeInt(date.substring(4, 6))));
            mSelectedCalendar.setDay(Integer.valueOf(getTimeInt(date.substring(6, 8))));
            // The label shows "MM-dd" only for a day other than today. getSelectDate relies on
            // that label format.
            if (!date.equals(DateUtil.getYmd().replace("-", ""))) {
                binding.tvSelectDate.setText(date.substring(4, 6)
                        + "-" + date.substring(6, 8));
            }
        }
        // videoListData must be non-null here. An empty string sends the open through a fresh
        // record-list request instead of reopening at the scroll position.
        ALog.d("videoListData_log:" + videoListData.length() + "        " + getSelectDate());
        if (videoListData.length() > 0) {
            reOpenVideo();
        } else {
            requestRecordListAndAddress(getSelectDate(), true);
        }
    }

    private String selectDate;

    /**
     * Returns the date as yyyyMMdd. The placeholder title means today. Otherwise the calendar year
     * is joined to the "MM-dd" label with its dash removed. Returns "" when the label was changed
     * but no calendar is set.
     */
    private String getSelectDate() {
        String selectDateText = binding.tvSelectDate.getText().toString();
        if (selectDateText.equals(getString(R.string.messageList_select_date_title))) {
            return DateUtil.getYmd().replace("-", "");
        }
        if (mSelectedCalendar != null) {
            return mSelectedCalendar.getYear() + selectDateText.replace("-", "");
        }
        return "";
    }


    boolean canClickDialog;


    @Override
    protected void onResume() {
        super.onResume();
        testNum += 1;
        reopenVideo = false;
        isRunning = true;
        // Without a controller, the play controls are disabled instead of starting rendering.
        if (mdgPlayerController != null) {
            mdgPlayerController.startRender();
        } else {
            setVideoCanOperate(false);
        }
        ALog.d("IPCameraActivity onResume loadRecordNoData = " + isInternal + "   ");
        isPageRun = true;
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this::onSystemUiVisibilityChange);
        // Leaves the page when the user is not logged in, after the resume steps above have run.
        if (!DGConfiguration.isLogin()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        ALog.w("IPCameraActivity onPause");
        if (mesBroadcastReceiver != null) {
            // The receiver is registered in onStart only, so a pause without a stop may find it already unregistered.
            try {
                unregisterReceiver(mesBroadcastReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Clears the listener set in onResume, so no system UI callbacks reach a paused activity.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        if (mdgPlayerController != null) {
            // stopRender runs before close. Exceptions are swallowed so super.onPause always runs.
            try {
                Log.d("DG_video_operate_state:", "n_player_controller_destroy = stopRender");
                mdgPlayerController.stopRender();
                Log.d("DG_video_operate_state:", "n_player_controller_destroy = stopRender end");
                if (binding.ilPlayControlBtn.ibMute.isSelected()) {
                    mdgPlayerController.mute();
                }
                mdgPlayerController.close();
                Log.d("DG_video_operate_state:", "n_player_controller_destroy = close");
            } catch (Exception ignored) {

            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        ALog.w("IPCameraActivity onStop");
        unregisterReceiver(netWorkStateReceiver);
        mResumed = false;
        DGConfiguration.clean();
        exitRecordVideo();
        if (uiHandler != null) {
            ALog.d("delayCloseVideoRunnable_flag:1");
            // removeCallbacksAndMessages(null) drops every pending task, including delayed reopens
            // and hideSystemUI runs.
            uiHandler.removeCallbacks(delayCloseVideoRunnable);
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onStop();
    }

    /**
     * Static state set true in onResume and false in onDestroy, readable without an instance.
     */
    public static boolean isRunning;
    private boolean isPageRun = false;


    @Override
    public void onDestroy() {
        Log.d("DG_video_operate_state:", "n_player_controller_destroy = onDestroy page");
        isPageRun = false;
        isRunning = false;
        DGConfiguration.upCloseOperateTime = new Date().getTime();
        ALog.d( "IPCameraActivity onDestroy");

        mdgPlayerController.destroyPlayer();
        // Cleared after destroyPlayer. Posted tasks check the controller for null before using it.
        mdgPlayerController = null;
        mDGPlayerControllerInterface = null;
        super.onDestroy();
    }

    private void closeRecordVideo() {
        reopenVideo = false;
        // Close is posted so it runs after tasks already queued on uiHandler. The controller may
        // be null by then.
        uiHandler.post(() -> {
            if (mdgPlayerController != null) {
                mdgPlayerController.close();
            }
        });

    }

    private void openRecordVideo() {
        try {
            // Reopening waits 100 ms, but the progress indicators are hidden right away, before it
            // runs.
            uiHandler.postDelayed(() -> {
                if (binding != null && binding.ilPlayControlBtn != null) {
                    binding.ilPlayControlBtn.ibSpeaker.setSelected(true);
                }
                setPlayControlImage(true);
                reOpenVideo();
            }, 100L);
        } catch (Exception ignored) {

        }
        binding.progressIndicator.setVisibility(View.GONE);
        binding.progressIndicator2.setVisibility(View.GONE);
        binding.progressIndicator3.setVisibility(View.GONE);
    }

    private boolean reopenVideo;
    private int dragSecond;
    private int changeFileLoca;

    public void reOpenVideo() {
        try {
            delayCloseVideo();
            String dataInfo = binding.timeScrollView.getNowSelectVideoInfo(binding.timeScrollView.getScrollLength());
            ALog.d("dataInfo:" + videoListData.length() + ">>>>" + dataInfo);
            // An empty result means no recording lies under the current scroll position, so the
            // list for the selected date is fetched again instead.
            if (TextUtils.isEmpty(dataInfo)) {
                requestRecordListAndAddress(getSelectDate(), true);
                return;
            }
            String time = dataInfo.split("#")[0];
            // Converts the HHmmss start time in field 0 of dataInfo to seconds since midnight,
            // e.g. "013005" gives 1*3600 + 30*60 + 5 = 5405. Any parse failure here or below falls
            // to the catch block.
            int value = (getTimeInt(time.substring(0, 2)) * 60 * 60)
                    + (getTimeInt(time.substring(2, 4)) * 60) + getTimeInt(time.substring(4, 6));
            ALog.d("setOnSelectFileListener value = " + value);
            String time2 = dataInfo.split("#")[2];
            dragSecond = Integer.valueOf(time2);
            ALog.d("setOnSelectFileListener time2 = " + dragSecond);
            // Field 2 holds the selected second of the day, so the difference is the offset into
            // the file, e.g. 5465 - 5405 = 60 seconds in.
            int actualValue = dragSecond - value;
            reopenVideo = false;
            binding.progressIndicator.setVisibility(View.VISIBLE);
            binding.llDeviceOffline.setVisibility(View.GONE);
            binding.llDeviceOffline2.setVisibility(View.GONE);
            binding.llDeviceOffline3.setVisibility(View.GONE);
            binding.llDeviceSleep.setVisibility(View.GONE);
            changeFileLoca = actualValue;
            getChangeVideoOnRecfastParam(time, actualValue, getSelectDate(), false);
        } catch (Exception ignored) {
            uiHandler.postDelayed(() -> {
                if (binding != null) {
                    if (binding.tvNoRecordFile.getVisibility() != View.VISIBLE) {
                        binding.llDeviceOffline.setVisibility(View.VISIBLE);
                        binding.tvOfflineTime.setText(DateUtil.getHms(new Date().getTime()));
                    }
                    binding.progressIndicator.setVisibility(View.GONE);
                    binding.progressIndicator2.setVisibility(View.GONE);
                    binding.progressIndicator3.setVisibility(View.GONE);
                }
            }, 300L);
        }

    }


    public void onSystemUiVisibilityChange(int visibility) {
        boolean landscape = ScreenUtils.isOrientationLandscape(getResources());
        // A zero result means the fullscreen flag was cleared and the bars are showing. In
        // landscape they are hidden again after 100 ms. The earlier pending hide is removed first
        // so only one stays queued.
        int diff = visibility & View.SYSTEM_UI_FLAG_FULLSCREEN;
        ALog.d("setOnSystemUiVisibilityChangeListener:" + diff + "  Landscape:" + landscape);
        if (diff == 0 && landscape) {
            uiHandler.removeCallbacks(hideSystemUIAction);
            uiHandler.postDelayed(hideSystemUIAction, 100);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        boolean isLandscape = ScreenUtils.isOrientationLandscape(getResources());
        ALog.d("onWindowFocusChanged: " + hasFocus + "  landscape:" + isLandscape);
        if (hasFocus && isLandscape)
            hideSystemUI();
        if (hasFocus) {
            setImmersionBar();
        }
    }


    private void hideSystemUI() {
        ALog.d("hideSystemUI->"+!isHandUp());
        if (!isHandUp()) {
            ScreenUtils.hideSystemUI(getWindow());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ALog.w("IPCameraActivity onConfigurationChanged,landscape:" + (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE));
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isInteractive();
        // Configuration changes are ignored while the screen is not interactive, so no layout
        // switch happens then.
        if (!isScreenOn) {
            ALog.w("IPCameraActivity isInteractive: false");
            return;
        }
        ALog.d("newConfig.orientation == ActivityInfo.SCREEN_ORIENTATION_USER->)" + (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE));
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ScreenUtils.hideSystemUI(getWindow());
            ALog.d("ScreenUtils.hideSystemUI(getWindow())");
            // Hides once now and again after 500 ms. Portrait cancels that pending hide before
            // showing the bars.
            uiHandler.postDelayed(hideSystemUIAction, 500);
        } else {
            ALog.d("ScreenUtils.showSystemUI(getWindow())");
            uiHandler.removeCallbacks(hideSystemUIAction);
            ScreenUtils.showSystemUI(getWindow());
        }
        // Posted so the layout switch runs after this callback returns. It is skipped entirely
        // while isHandUp is true.
        uiHandler.post(() -> {
            if (isHandUp()) {
                return;
            }
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                changeToLandscape();
            } else {
                changeToPortrait();
            }
            shotIv.post(this::resetShotIvState);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setImmersionBar();
                }
            }, 200);
        });
    }

    private void changeToPortrait() {
        if (isHandUp()) {
            return;
        }
        setProgressIndicatorPosition(true);
        screenIsVerticalScreen = true;
        updateVideoMargin(videoPanelTopMargin);
        initVideoIsAttachState();
        initSmallVideoPosition(1);
        ViewUtils.setViewsVisible(binding.moveFragBig, binding.moveFragSmall);
        changeVideoPanelHeight(videoPanelHeight);
        PortraitChangeVideoViewWH();
        ViewUtils.setViewsGone(binding.rlTitleFloat, binding.rlLandBottomControlView,
                binding.llLandscapeRightControl, binding.ptzSmallView);
        ViewUtils.setViewsVisible(binding.viewPadding, binding.rlTitle,
                binding.btnChangePortrait, binding.rlBottomContent, binding.tvPlayerInfo);
        binding.ivPtzLand.setSelected(false);
        changeVideoViewZOrderOnTop();
        if (isLoadUpDownView) {
            initUpDownVideoViewPosition();
            ALog.d("change changeToPortrait");
            binding.ivSmallClick.setVisibility(View.VISIBLE);
            binding.ivBigClick.setVisibility(View.VISIBLE);
            // Unboxing requires an entry for key 0 in videoSizeState. A missing key throws a
            // NullPointerException.
            if (videoSizeState.get(0)) {
                binding.ivBigClick.setVisibility(View.INVISIBLE);
            } else {
                binding.ivSmallClick.setVisibility(View.INVISIBLE);
            }
        }
        if (isThreeVideo) {
            // These per-position drag flags are overwritten below once updateSmallIcon has run. In
            // portrait, all three views always end up non-draggable.
            binding.moveFragBig.setIsDrug(videoSizePositionState.get(0) != VideoPosition.top);
            ALog.d("moveFragSmallsetIsDrug:3");
            binding.moveFragSmall.setIsDrug(videoSizePositionState.get(1) != VideoPosition.top);
            ALog.d("binding.moveFragSmall3.setIsDrug:" + (videoSizePositionState.get(2) != VideoPosition.top));
            binding.moveFragSmall3.setIsDrug(videoSizePositionState.get(2) != VideoPosition.top);
        }
        updateSmallIcon();
        if (isThreeVideo) {
            binding.moveFragBig.setIsDrug(false);
            binding.moveFragSmall.setIsDrug(false);
            binding.moveFragSmall3.setIsDrug(false);
            if (isBadVideo) {
                ViewUtils.setViewsVisible(binding.btnChangePortrait);
                binding.btnChangePortraitBottom.setVisibility(View.GONE);
            } else {
                ViewUtils.setViewsGone(binding.btnChangePortrait);
                binding.btnChangePortraitBottom.setVisibility(View.VISIBLE);
            }
        }
    }


}
