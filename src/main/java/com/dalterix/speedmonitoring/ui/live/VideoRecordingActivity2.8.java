package com.dalterix.speedmonitoring.ui.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.blplayerapplication.DGPlayerControllerInterface;
import com.android.blplayerapplication.DGPlayerFileController;
import com.common.util.ALog;
import com.common.util.assist.DateUtil;
import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.R;
import com.dalterix.speedmonitoring.base.BaseActivity;
import com.dalterix.speedmonitoring.databinding.ActivityVideoRecordingyun2Binding;
import com.dalterix.speedmonitoring.ui.devicemanage.DeviceSettingActivity;
import com.iot.demo.ipcview.util.ImgShotAnimator;
import com.iot.demo.ipcview.util.NetworkStateEnum;
import com.iot.demo.ipcview.util.NetworkUtils;
import com.iot.demo.ipcview.util.ScreenUtils;
import com.iot.demo.ipcview.util.ViewUtils;
import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class VideoRecordingActivity2 extends BaseActivity<ActivityVideoRecordingyun2Binding> implements View.OnClickListener  {
    private LinearLayout timerLl;
    private ImageView timerIv;
    private Chronometer chronometer;
    private int recordHour;
    private DGPlayerControllerInterface mDGPlayerControllerInterface;
    private ImageView shotIv;
    private String iotId;
    private String productSn;
    private ImgShotAnimator imgShotAnimator;
    DGPlayerFileController mdgPlayerController;

    int mStatusBarHeight;
    private ProgressBar videoBufferingProgressBar;
    private RelativeLayout videoPanelRl;
    private TextView playerMobileNetworkTipsTv;
    private TextView streamConnectTypeTv;
    private int screenWidthVerticalScreen;
    private int videoPanelHeight;
    private int threeSmallVideoHeight;

    private void goSettingActivity(Context view) {
        Intent intent = new Intent(this, DeviceSettingActivity.class);
        intent.putExtra("iotId", iotId);
        intent.putExtra("productSn", productSn);
        VideoRecordingActivity2.this.startActivity(intent);
    }

    private void initTimer() {
        timerLl = findViewById(R.id.ll_timer);
        timerIv = findViewById(R.id.tv_timer);
        chronometer = findViewById(R.id.chronometer);

        // Starts with a fixed "00:" hour prefix, matching recordHour's initial 0.
        chronometer.setFormat("00:%s");
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Whole hours elapsed since the chronometer base. For example, 3,725,000 ms gives
                // 1. The format prefix is rebuilt only when this changes, not on every tick.
                long time = (SystemClock.elapsedRealtime() - chronometer.getBase()) / (1000 * 60 * 60);
                if (time != recordHour) {
                    recordHour = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / (1000 * 60 * 60));
                    if (recordHour < 10) {
                        chronometer.setFormat("0" + recordHour + ":%s");
                        // Shows the new hour as "0N:00:00" right away instead of waiting for the
                        // next tick to apply the new format.
                        chronometer.setText(String.format(Locale.CHINA,"0%1$d:00:00",recordHour));
                    } else {
                        chronometer.setFormat(recordHour + ":%s");
                        chronometer.setText(String.format(Locale.CHINA,"%1$d:00:00",recordHour));
                    }
                }
            }
        });
    }

    private void initControlView() {
        shotIv = findViewById(R.id.iv_shot);
        // Posted so the view has been laid out. Before layout its width and height are 0, and the
        // reset would not move it.
        shotIv.post(new Runnable() {
            @Override
            public void run() {
                resetShotIvState();
            }
        });
        videoBufferingProgressBar = findViewById(R.id.progress_bar_video_buffering);
        videoPanelRl = findViewById(R.id.rl_video_panel);
        playerMobileNetworkTipsTv = findViewById(R.id.tv_player_mobile_network_tips);
        shotIv.setOnClickListener(this);

    }

    private void resetShotIvState() {
        // Pivot at the bottom-left corner, then shifted left by its own width so it starts just
        // off its left edge.
        shotIv.setPivotX(0f);
        shotIv.setPivotY(shotIv.getHeight());
        shotIv.setTranslationX(-shotIv.getWidth());
    }

    private int curDefinition;
    private void changeSingleCurDefinitionView(final int curDefinition) {
        this.curDefinition = curDefinition;
        // Values of 3 or more are still stored in curDefinition, but the icons are left unchanged.
        if (curDefinition < definitionIcon.length) {
            binding.ilPlayControlBtn.ibDefinition.setImageResource(definitionIcon[curDefinition]);
            binding.ivDefinitionLand.setImageResource(definitionLandIcon[curDefinition]);
        }
    }

    private void changeDefinitionViewMainThread(final int choose) {
        // setImageResource has to run on the main thread, so calls from player threads are
        // re-posted there.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    changeSingleCurDefinitionView(choose);
                }
            });
        } else {
            changeSingleCurDefinitionView(choose);
        }
    }
    private void showConnectType() {
        if (isHandUp()) {
            return;
        }
        streamConnectTypeTv.setText(R.string.ipc_main_live_connect_type_unknow);
    }
    private UiHandler uiHandler;

    private void initData() {
        registerBroadCast();
        registerThingObserver();
        // Month records for the current year-month are requested 300 ms after the receivers and
        // observers are registered.
        uiHandler.postDelayed(() -> {
            requestMonthRecordListAndAddress(DateUtil.getYm(new Date().getTime()));
        },300);
    }
    /**
     * "Hand up" means the activity is not resumed; UI updates are skipped then.
     */
    public boolean isHandUp(){
        return !mResumed;
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_change_portrait) {
            cancelShotAnimator();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    private void changVideo2toSmallTo3(VideoPosition currentPosition){
        if(!isThreeVideo) {
            return;
        }
        // In three-video mode a small window is half the portrait screen width and
        // threeSmallVideoHeight tall.
        changeVideoViewWH(binding.moveFragSmall,screenWidthVerticalScreen / 2,threeSmallVideoHeight);
        if(screenIsVerticalScreen) {
            if(currentPosition==VideoPosition.left){
                binding.moveFragSmall.setX(0);
                // In portrait the small windows sit in a row directly below the big panel, so
                // their Y is the panel's Y plus its height.
                binding.moveFragSmall.setY(moveFragBigY+videoPanelHeight);
                ALog.d("moveFragSmallsetIsDrug:11");
                // In portrait the row layout is fixed, so dragging is turned off; in landscape the
                // window floats and can be dragged.
                binding.moveFragSmall.setIsDrug(false);
            }else{
                binding.moveFragSmall.setX(leftMarginThreeVideo+screenWidthVerticalScreen / 2);
                binding.moveFragSmall.setY(moveFragBigY+videoPanelHeight);
                ALog.d("moveFragSmallsetIsDrug:12");
                binding.moveFragSmall.setIsDrug(false);
            }

        }
        else {
            if(currentPosition==VideoPosition.left){
                binding.moveFragSmall.setX(moveFragSmallX);
                binding.moveFragSmall.setY(moveFragSmallY);
                ALog.d("moveFragSmallsetIsDrug:13");
                binding.moveFragSmall.setIsDrug(true);
            }else{
                binding.moveFragSmall.setX(moveFragSmallX);
                binding.moveFragSmall.setY(moveFragSmallY);
                ALog.d("moveFragSmallsetIsDrug:4");
                binding.moveFragSmall.setIsDrug(true);
            }
        }
        // A higher Z than the big window keeps this small window drawn above it.
        binding.moveFragSmall.setZ(bigWindowZ);
        // A SurfaceView draws in its own layer, so the view's Z alone does not bring its video in
        // front.
        binding.glsSmall.setZOrderOnTop(true);//让surfaceview放到最前面
        binding.glsSmall.setZOrderMediaOverlay(true);//让surfaceview放到最前面
    }
    private void cancelShotAnimator(){
        if (imgShotAnimator != null) {
            imgShotAnimator.cancelShotAnim();
        }
    }
    private boolean mResumed;
    private void setVoxSelect(boolean isSelect){
        if(isHideSoundView){
            ViewUtils.setViewInVisible(binding.ilPlayControlBtn.ibMute);
        }else{
            if(binding!=null&&binding.ilPlayControlBtn!=null&&binding.ilPlayControlBtn.ibMute!=null) {
                ViewUtils.setViewsSelect(isSelect, binding.ilPlayControlBtn.ibMute);
            }
            if(binding!=null&&binding.ivSoundLand!=null) {
                ViewUtils.setViewsSelect(isSelect, binding.ivSoundLand);
            }
        }
    }

    private void changVideo3toSmall(VideoPosition currentPosition ) {
        if(!isThreeVideo) {
            return;
        }
        if(screenIsVerticalScreen) {
            if (currentPosition == VideoPosition.left) {
                changeVideoViewWH(binding.moveFragSmall3, (screenWidthVerticalScreen / 2), threeSmallVideoHeight);
                binding.moveFragSmall3.setX(0);
                binding.moveFragSmall3.setY(moveFragBigY + videoPanelHeight);
                binding.moveFragSmall3.setIsDrug(false);
            } else {
                changeVideoViewWH(binding.moveFragSmall3, screenWidthVerticalScreen / 2, threeSmallVideoHeight);
                binding.moveFragSmall3.setX(leftMarginThreeVideo + screenWidthVerticalScreen / 2);
                binding.moveFragSmall3.setY(moveFragBigY + videoPanelHeight);
                binding.moveFragSmall3.setIsDrug(false);
            }
            binding.moveFragSmall3.setZ(bigWindowZ);
            binding.glsSmall3.setZOrderOnTop(true);//让surfaceview放到最前面
            binding.glsSmall3.setZOrderMediaOverlay(true);//让surfaceview放到最前面
            binding.ivSmallClick3.setVisibility(View.VISIBLE);
            binding.moveFragSmall3.setIsDrug(isThreeVideo && screenIsVerticalScreen ? false : true);
        }
        else{
            if(currentPosition==VideoPosition.left){
                changeVideoViewWH(binding.moveFragSmall3,screenWidthVerticalScreen / 2,threeSmallVideoHeight);
                binding.moveFragSmall3.setX(moveFragSmallX);
                binding.moveFragSmall3.setY(moveFragSmallY);
                binding.moveFragSmall3.setIsDrug(true);
            }else{
                changeVideoViewWH(binding.moveFragSmall3,screenWidthVerticalScreen / 2,threeSmallVideoHeight);
                binding.moveFragSmall3.setX(moveFragSmallX);
                binding.moveFragSmall3.setY(moveFragSmallY);
                binding.moveFragSmall3.setIsDrug(true);
            }
        }
    }
    private void changVideo3toBig(){
        if(!isThreeVideo) {
            return;
        }
        if(screenIsVerticalScreen) {
            changeVideoViewWH(binding.moveFragSmall3, screenWidthVerticalScreen, videoPanelHeight);
            binding.moveFragSmall3.setY(moveFragBigY);
            binding.moveFragSmall3.setX(0);
        }
        else{
            int w = ScreenUtils.getScreenWidth(this);
            int h = ScreenUtils.getScreenHeight(this);
            if(isFullScreen&&!screenIsVerticalScreen){
                // Full-screen landscape width is the reported screen width plus mStatusBarHeight.
                changeVideoViewWH(binding.moveFragSmall3, w+mStatusBarHeight, h);
                binding.moveFragSmall3.setY(0);
                binding.moveFragSmall3.setX(0);
            }else {
                // keep a 16:9 frame at full height, centred horizontally
                changeVideoViewWH(binding.moveFragSmall3, h * 16 / 9, h);
                binding.moveFragSmall3.setY(0);
                // Integer math: h = 1080 gives width 1080 * 16 / 9 = 1920, and with w = 2340 the
                // frame starts at x = 210.
                binding.moveFragSmall3.setX((w - h * 16 / 9) / 2);
            }
        }
        // Back to the lower Z and off the top layer, so the small windows draw over this one.
        binding.moveFragSmall3.setZ(smallWindowZ);
        binding.glsSmall3.setZOrderOnTop(false);
        binding.ivSmallClick3.setVisibility(View.INVISIBLE);
        binding.moveFragSmall3.setIsDrug(false);
    }

    private final static int DELAY_RETRY_TIME = 300;

    private int maxRetryCount = 10;
    private boolean screenIsVerticalScreen = true;
    private float moveFragBigY = -1;
    private void autoRetry(boolean delay) {
        // Retries only while resumed and under maxRetryCount (10) attempts. Once the limit is
        // reached the buffering indicator is hidden instead.
        if (needAutoReconnect()) {
            Log.e("IPCameraActivity", "autoRetry   retryCount:" + retryCount);
            if (delay) {
                // A delayed retry runs 300 ms later through delayAutoRetryRunnable rather than
                // right away.
                uiHandler.postDelayed(delayAutoRetryRunnable, DELAY_RETRY_TIME);
            } else {
                playLive(false);
            }
        } else {
            showPlayButton();
            dismissBuffering();
        }
    }
    private void playLive(boolean showLoadingUi) {
        Log.i("IPCameraActivity", "playLiveWithCheckStatus");
        // Not resumed: retryCount is pushed to the limit so needAutoReconnect() returns false and
        // the retry chain stops.
        if (!mResumed) {
            retryCount = maxRetryCount;
            return;
        }
        // Every attempt counts toward the limit, including the first.
        retryCount++;
        if (showLoadingUi) {
            keepScreenLight();
            dismissPauseButton();
            showMobileDataTips();
        }
    }
    private boolean needAutoReconnect() {
        return mResumed && retryCount < maxRetryCount;
    }
    private int retryCount;
    private void keepScreenLight() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void showPlayButton() {
        videoBufferingProgressBar.setVisibility(View.GONE);
    }

    private void dismissPauseButton() {
        if (isHandUp()) {
            return;
        }
    }

    private void dismissBuffering() {
        videoBufferingProgressBar.setVisibility(View.GONE);
    }

    private void showMobileDataTips() {
        NetworkStateEnum currentNetworkState = NetworkUtils.getCurrentNetworkState(this);
        if (NetworkStateEnum.MOBILE.equals(currentNetworkState)) {
            playerMobileNetworkTipsTv.setVisibility(View.VISIBLE);
            // The mobile-data tip is shown only on a mobile connection and hidden again after 2 s.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playerMobileNetworkTipsTv.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }
    private final Runnable delayAutoRetryRunnable;
    private float moveFragSmallX;
    private float moveFragSmallY;
    private boolean isLoadUpDownView = false;
    private boolean isThreeVideo = false;
    private float leftMarginThreeVideo = 0.1f;
    private float smallWindowZ = 5.0f;
    private float bigWindowZ = 100.0f;
    private boolean doubleVideo;
    HashMap<Integer,Boolean> videoSizeState = new HashMap();//map可以这样赋值
    int[] definitionLandIcon = { R.drawable.icon_lc_cn,R.drawable.icon_bq_cn, R.drawable.icon_gq_cn};
    int[] definitionIcon = { R.drawable.ic_lc_cn, R.drawable.ic_bq_cn, R.drawable.ic_gq_cn };
    boolean isHideSoundView ;
    private void initVideoControl(){



        // Created once; later calls keep the existing controller and its listener.
        if(mdgPlayerController==null){
            mdgPlayerController = new DGPlayerFileController();
            // The controller holds its listener only through a SoftReference.
            mdgPlayerController.setListener(new SoftReference<>(mDGPlayerControllerInterface));
        }
    }

    int lastFileSecondLength;
    HashMap<String,Integer> secondToNextFilePosition;
    public synchronized void dealVideoFileEndTimeMap() {
        // Builds the map only once; a non-empty map means it is already built. Any failure while
        // parsing a name is swallowed, so the map keeps only the entries added before the failing
        // one.
        if (secondToNextFilePosition.size() > 0) {
            return;
        }
        try {
            List<String> timeStringList = binding.timeScrollView.getVideoDateList();
            int mDetailListSize = timeStringList.size();
            for (int i = 0; i < mDetailListSize; i++) {
                // Each timeline entry must contain "_" with an integer after the first one. A
                // missing part or a non-number ends the build through the catch below.
                int times = Integer.valueOf(timeStringList.get(i).split("_")[1]);
                int mTime = getPlaySecond(timeStringList.get(i), times);
                if (i < mDetailListSize - 1) {
                    int nextSecond = getPlaySecond(timeStringList.get(i + 1), 0);
                    ALog.d("secondToNextFilePosition: " + (mTime - 1) + "/" + nextSecond+"      "+timeStringList.get(i)+"      "+timeStringList.get(i+1));
                    // Key is file i's end second minus 2, as a decimal string; the value is the
                    // start second of file i+1. For example, an end of 3600 stores key "3598"
                    // pointing at the next file's first second.
                    secondToNextFilePosition.put("" + (mTime - 2),nextSecond);
                }
                else{

                    ALog.d("playbackProgress======================" + times + "/" + mTime);
                    // The last file has no successor, so its end second is kept separately instead
                    // of being mapped.
                    lastFileSecondLength = mTime;
                    ALog.d("playbackProgress======================" + i + "/// " + timeStringList.get(i) + "/" + lastFileSecondLength);
                }
            }
        } catch (Exception e) {
        }
    }

    Runnable delayCloseVideoRunnable;
    private void delayCloseVideo() {
        // Removing first leaves at most one pending close; each call restarts the 55 s countdown.
        uiHandler.removeCallbacks(delayCloseVideoRunnable);
        ALog.d("startVideo delayCloseVideo:start");
        uiHandler.postDelayed(delayCloseVideoRunnable, 55000);
    }
    boolean startVideo;

    private void startVideo(String param) {
        ALog.e("getVideoOnDemandParam startVideo url = " + param);
        // With no controller created yet, nothing happens and the controls keep their current
        // state.
        if(mdgPlayerController!=null) {
            ALog.d("startVideo open=" + mdgPlayerController);
            ALog.i("rtmp:" + DGConfiguration.getLiveRtmpAddress(productSn));
            String url = param;
            ALog.d("MyWebSocketClient video url>" + url);
            if (!TextUtils.isEmpty(url)) {
                ALog.d("MyWebSocketClient video url--->" + url);
                startOpenVideo(url);
            } else {
                ALog.d("url is error");
                ALog.d("setVideoCanOperate=fasle->4");
                // An empty URL never opens a stream and leaves the video controls disabled.
                setVideoCanOperate(false);
            }
        }
    }

    private boolean isFullScreen;
    private void showLoadView(){
        // The offline and sleep overlays are hidden while the load indicator is shown.
        binding.llDeviceOffline.setVisibility(View.GONE);
        binding.llDeviceSleep.setVisibility(View.GONE);
        binding.llDeviceSleep1.setVisibility(View.GONE);
        binding.llDeviceSleep2.setVisibility(View.GONE);
        binding.llDeviceSleep3.setVisibility(View.GONE);
        binding.progressIndicator.setVisibility(View.VISIBLE);
        if(screenIsVerticalScreen){
        }else{
            if(isThreeVideo){
                // In landscape three-video mode the second indicator is hidden.
                binding.progressIndicator2.setVisibility(View.GONE);
            }
        }

    }

    private void changeToLandscapeView() {
        cancelShotAnimator();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    private void dealChangePortrait() {
        // Orientation and size changes are ignored while the loading indicator is visible.
        if (binding.progressIndicator.getVisibility() == View.VISIBLE) {
            return;
        }
        if (isThreeVideo) {
            changeToLandscapeView();
        } else if (isLoadUpDownView) {
            if (doubleVideo) {
                // Entry 0 of videoSizeState selects the action: true switches to the big size,
                // false to the small size.
                if(videoSizeState.get(0)) {
                    clickChangeToBigSize();
                }
                else{
                    clickChangeToSmallSize();
                }
            }else{
                changeToLandscapeView();
            }
        } else {
            changeToLandscapeView();
        }
    }
}
