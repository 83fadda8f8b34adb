package com.dalterix.speedmonitoring.ui.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.blplayerapplication.DGPlayerControllerStatus;
import com.common.util.ALog;
import com.common.util.ui.MoveFrameLayout;
import com.common.util.utils.DensityUtils;
import com.common.util.utils.NavigationUtils;
import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.R;
import com.dalterix.speedmonitoring.base.BaseActivity;
import com.dalterix.speedmonitoring.databinding.ActivityVideoRecordingyun2Binding;
import com.dalterix.speedmonitoring.util.DeviceInfoUtil;
import com.iot.demo.ipcview.util.ScreenUtils;
import com.iot.demo.ipcview.util.ViewUtils;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class VideoRecordingActivity2 extends BaseActivity<ActivityVideoRecordingyun2Binding> implements View.OnClickListener {

    private int screenWidthVerticalScreen;
    int mNavigationBarHeight;
    int mStatusBarHeight;
    private int videoSmallHeight;
    private int videoSmallWidth;
    private int threeSmallVideoHeight;

    private boolean isInternal = false;
    private boolean isHideYunMenu = false;
    private int pagePath = 0;
    private boolean screenIsVerticalScreen = true;
    private float moveFragSmallX;
    private float moveFragSmallY;
    private float moveFragBigY = -1;
    private float initSmallY = 0;
    private boolean isInitMoveFrag = false;
    private boolean isLoadUpDownView = false;
    private boolean isThreeVideo = false;
    private String iotId;
    private String alarmTime;
    private String productName;
    private String productSn;
    private String deviceIccid;
    private int videoPanelHeight;
    private RelativeLayout videoPanelRl;
    private float leftMarginThreeVideo = 0.1f;
    private int smallVideoWidth = 0;
    private int smallVideoHeight = 0;
    private float smallWindowZ = 5f;
    private float bigWindowZ = 100f;
    HashMap<Integer, Boolean> videoSizeState = new HashMap<>();
    HashMap<Integer, VideoPosition> videoSizePositionState = new HashMap<>();
    boolean isHideSoundView;
    private UiHandler uiHandler;
    private DGPlayerControllerStatus playState;
    private TextView playInfoTv;
    private TextView streamConnectTypeTv;
    private Animation alphaAnimation;
    /**
     * Holds the activity through a WeakReference, so a message still queued does not keep a
     * finished activity in memory.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<VideoRecordingActivity2> mMineActivityWeak;

        public UiHandler(VideoRecordingActivity2 mineActivity){
            mMineActivityWeak = new WeakReference<>(mineActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoRecordingActivity2 mineActivity = mMineActivityWeak.get();
        }
    }

    @Override
    public void onBackPressed() {
        ALog.d("onBackPressedLLL:");
        // In portrait, back always finishes; both branches end in finish(), and playState only
        // changes what is logged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ALog.d("VideoRecordingActivity onBackPressed \uff1a" + playState);
            if (playState!=null){
                ALog.d("VideoRecordingActivity onBackPressed pagePath = "+pagePath);
                finish();
            }else {
                ALog.d("VideoRecordingActivity onBackPressed ->" + (((ActivityVideoRecordingyun2Binding) binding).progressIndicator.getVisibility()==View.VISIBLE?false:true));
                finish();
            }
        } else {
            // In landscape, back does not leave the screen. It stops the shot animation, returns
            // to portrait and shows the system UI again.
            ALog.d("onBackPressedLLL:");
            cancelShotAnimator();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ScreenUtils.showSystemUI(getWindow());
        }
    }

    /**
     * Only the height changes; the panel keeps its width from the layout.
     */
    private void changeVideoPanelHeight(int videoPanelHeight) {
        ViewGroup.LayoutParams layoutParams = videoPanelRl.getLayoutParams();
        layoutParams.height = videoPanelHeight;
        videoPanelRl.setLayoutParams(layoutParams);
    }

    /**
     * Replaces both dimensions with pixel values, overriding any match_parent or wrap_content from
     * the layout.
     */
    private void changeVideoViewWH(FrameLayout frameLayout, int viewWidth, int viewHeigth) {
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeigth;
        frameLayout.setLayoutParams(layoutParams);
    }

    private void initBundle() {
        try {
            // If either lookup throws, the exception is logged. Both heights keep whatever value
            // they already had (0 unless set earlier).
            mNavigationBarHeight = NavigationUtils.getNavigationBarHeight(this);
            mStatusBarHeight = NavigationUtils.getStatusBarHeight(this);
        } catch (Exception e) {
            ALog.d("checkDeviceHasNavigationBar = " + e.toString());
        }

        uiHandler = new UiHandler(this);

        Intent intent = getIntent();
        if (intent != null) {
            iotId = intent.getStringExtra("iotId");
            productName = intent.getStringExtra("productName");
            productSn = intent.getStringExtra("productSn");
            isInternal = intent.getBooleanExtra("yun_internal", false);
            isHideYunMenu = intent.getBooleanExtra("hide_yun_menu", false);
            // Three-window devices skip the stacked-layout check, so isLoadUpDownView stays false
            // for them.
            if (DeviceInfoUtil.isThreeVideo(productSn)){
                isThreeVideo = true;
            }
            // Stacked (up/down) layout is used when picture-in-picture is off and the device has more than one window
            if (!isThreeVideo) {
                isLoadUpDownView = !DGConfiguration.getPictureInPictureStateAll();
                if (isLoadUpDownView) {
                    int deviceWindowNum = DGConfiguration.getDeviceWindowNum(productSn);
                    ALog.d("isLoadUpDownViewLL->" + deviceWindowNum);
                    // A device with a single window is never stacked, even with picture-in-picture
                    // off.
                    if (deviceWindowNum == 1) {
                        isLoadUpDownView = false;
                    }
                }
            }
            deviceIccid = intent.getStringExtra("productIcc_id");
            pagePath = intent.getIntExtra("key_page_path", 0);
            ((ActivityVideoRecordingyun2Binding) binding).tvCardType.setText(getString(isInternal ? R.string.record_video_file_device_type2 : R.string.record_video_file_device_type1));
            // alarmTime is assigned only when the extra is present; otherwise it stays null.
            if (intent.getStringExtra("msg_time") != null) {
                alarmTime = intent.getStringExtra("msg_time");
            }
            ALog.d("alarmTime="+alarmTime);
        }
    }

    private void initView() {
        alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.ipc_alpha_loop_live);
        initHeader();
        initTimer();
        initControlView();
        playInfoTv = findViewById(R.id.tv_player_info);
        streamConnectTypeTv = findViewById(R.id.tv_player_connect_type);
        screenWidthVerticalScreen = ScreenUtils.getScreenWidth(this);
        // 16:9 video panel at full screen width
        int videoPanelDefaultHeight = (int) (screenWidthVerticalScreen * 9f / 16);
        videoPanelHeight = videoPanelDefaultHeight;
        changeVideoPanelHeight(videoPanelHeight);
        initPlayControl();
        initLandControl();
        initVideoControl();
        initVideoView();
        initRecordControl();
        setSleepOnclickListener();
        setYunVideoClickListener();
    }

    private void initUpDownVideoViewPosition() {
        // Stacked mode only: the date row gets a 5dp top margin with a 20dp left margin, and the
        // time scroll view gets a 0 top margin.
        if (isLoadUpDownView) {
            setViewMarginLayoutParamsTop(((ActivityVideoRecordingyun2Binding) binding).llSelectDate, DensityUtils.dp2px(this, 5), DensityUtils.dp2px(this, 20));
            // A left value of 0 leaves the scroll view's left margin unchanged.
            setViewMarginLayoutParamsTop(((ActivityVideoRecordingyun2Binding) binding).timeScrollView, DensityUtils.dp2px(this, 0), DensityUtils.dp2px(this, 0));
        }
    }

    /**
     * Sets the top margin always, and sets the left margin only when left is non-zero; 0 leaves
     * the left margin as it is. If the view's params are not MarginLayoutParams, nothing is
     * changed.
     */
    private void setViewMarginLayoutParamsTop(View view, int top, int left) {
        try {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.topMargin = top;
            if (left != 0) {
                layoutParams.leftMargin = left;
            }
            view.setLayoutParams(layoutParams);
        } catch (Exception e) {

        }
    }

    private void initVideoView() {
        ALog.d("startVideo log=initVideoView");

        if (isHideSoundView) {
            ViewUtils.setViewInVisible(((ActivityVideoRecordingyun2Binding) binding).ilPlayControlBtn.ibMute);
        }
        ViewGroup.LayoutParams prlVideoPanelTemp = ((ActivityVideoRecordingyun2Binding) binding).rlVideoPanelTemp.getLayoutParams();
        prlVideoPanelTemp.height = videoPanelHeight;
        ((ActivityVideoRecordingyun2Binding) binding).rlVideoPanelTemp.setLayoutParams(prlVideoPanelTemp);
        setZ(((ActivityVideoRecordingyun2Binding) binding).rlVideoPanel);
        changeVideoViewWH(((ActivityVideoRecordingyun2Binding) binding).moveFragBig, screenWidthVerticalScreen, videoPanelHeight);
        // Small window: half the screen width, 16:9
        videoSmallWidth = screenWidthVerticalScreen / 2;
        // For 1080 px, the width is 540 and the height is 540 * 9 / 16 = 303.75, truncated to 303.
        videoSmallHeight = (int) (videoSmallWidth * 9 / 16f);
        // These keep the half-width 16:9 size even after the stacked layout overwrites
        // videoSmallWidth and videoSmallHeight below.
        smallVideoWidth = screenWidthVerticalScreen / 2;
        smallVideoHeight = (int) (videoSmallWidth * 9 / 16f);
        initUpDownVideoViewPosition();
        if (isLoadUpDownView) {
            // In stacked mode, the second window matches the big one: full width and full panel
            // height.
            videoSmallWidth = screenWidthVerticalScreen;
            videoSmallHeight = videoPanelHeight;
            ((ActivityVideoRecordingyun2Binding) binding).rlTitle.setVisibility(View.VISIBLE);
            ((ActivityVideoRecordingyun2Binding) binding).tvSleep03.setText(R.string.live_video_sleep_hint1);
            ((ActivityVideoRecordingyun2Binding) binding).tvSleep04.setText(R.string.live_video_sleep_hint1);
        } else {
            ((ActivityVideoRecordingyun2Binding) binding).rlTitle.setVisibility(View.VISIBLE);
            ((ActivityVideoRecordingyun2Binding) binding).progressIndicator2.setVisibility(View.GONE);
        }
        // This runs after the stacked-mode override, so the size applied here reflects the layout
        // mode.
        changeVideoViewWH(((ActivityVideoRecordingyun2Binding) binding).moveFragSmall, videoSmallWidth, videoSmallHeight);
        ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setIsDrug(false);
        ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setZ(smallWindowZ);
        ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setZ(bigWindowZ);
        // Keys are window indexes, and true marks the window currently shown big. Window 0 starts
        // big at the top and window 1 starts on the left.
        videoSizeState.put(0, true);
        videoSizeState.put(1, false);
        videoSizePositionState.put(0, VideoPosition.top);
        videoSizePositionState.put(1, VideoPosition.left);
        // Window 2 is tracked only on three-window devices.
        if (isThreeVideo){
            videoSizePositionState.put(2, VideoPosition.right);
            videoSizeState.put(2, false);
        }
        // Both maps are filled before this call.
        updateVideoPositionHashMap();
        setRadius();

        // Position the secondary windows once the big window has been laid out
        ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is never removed, so it fires on every layout pass. This flag makes
                // the windows get positioned only on the first pass; later layout changes do not
                // move them again.
                if (!isInitMoveFrag) {
                    moveFragBigY = ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.getY();
                    ALog.d("initSmallVideoPosition initSmallY moveFragBigY=" + moveFragBigY);
                    ALog.d("initSmallVideoPosition initSmallY videoPanelHeight=" + videoPanelHeight);
                    ALog.d("initSmallVideoPosition initSmallY videoSmallHeight=" + videoSmallHeight);
                    // Lines the small window's bottom edge up with the big window's bottom edge.
                    // With a 1080 px screen, the panel is 607 and the small window is 303, so at
                    // moveFragBigY 200 this gives 607 - 303 + 200 = 504. In stacked mode both
                    // heights are equal, so this is just moveFragBigY, and the value is
                    // overwritten below.
                    initSmallY = videoPanelHeight - videoSmallHeight + moveFragBigY;
                    ALog.d("initSmallVideoPosition initSmallY initSmallY=" + initSmallY);
                    ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setY(initSmallY);
                    isInitMoveFrag = true;
                    if (isLoadUpDownView) {
                        ((ActivityVideoRecordingyun2Binding) binding).viewSecondVideo.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams viewSecondVideoLayoutParams = ((ActivityVideoRecordingyun2Binding) binding).viewSecondVideo.getLayoutParams();
                        viewSecondVideoLayoutParams.height = videoPanelHeight;
                        ((ActivityVideoRecordingyun2Binding) binding).viewSecondVideo.setLayoutParams(viewSecondVideoLayoutParams);
                        // The second window is re-sized to full width here, under the first.
                        changeVideoViewWH(((ActivityVideoRecordingyun2Binding) binding).moveFragSmall, screenWidthVerticalScreen, videoPanelHeight);
                        // Second window sits directly below the first one
                        ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setY(moveFragBigY + videoPanelHeight);
                        ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setIsDrug(false);
                        updateSmallIcon();
                        setProgressIndicatorPosition(true);
                    } else if (isThreeVideo){
                        ((ActivityVideoRecordingyun2Binding) binding).viewSecondVideo.setVisibility(View.VISIBLE);
                        // This is integer arithmetic, evaluated left to right. For 1080 px: 1080 /
                        // 2 = 540, 540 * 9 = 4860, 4860 / 16 = 303, and getOtherHeight() is then
                        // added on top.
                        threeSmallVideoHeight = screenWidthVerticalScreen / 2 * 9 / 16 + getOtherHeight();
                        ViewGroup.LayoutParams viewSecondVideoLayoutParams = ((ActivityVideoRecordingyun2Binding) binding).viewSecondVideo.getLayoutParams();
                        viewSecondVideoLayoutParams.height = threeSmallVideoHeight;
                        ((ActivityVideoRecordingyun2Binding) binding).viewSecondVideo.setLayoutParams(viewSecondVideoLayoutParams);
                        changeVideoViewWH(((ActivityVideoRecordingyun2Binding) binding).moveFragSmall, screenWidthVerticalScreen / 2, threeSmallVideoHeight);
                        ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setY(moveFragBigY + videoPanelHeight);
                        ALog.d("moveFragSmallsetIsDrug:5");
                        ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setIsDrug(false,1);

                        // Third window sits beside the second one, on the right half
                        changeVideoViewWH(((ActivityVideoRecordingyun2Binding) binding).moveFragSmall3, screenWidthVerticalScreen / 2, threeSmallVideoHeight);
                        ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall3.setX(leftMarginThreeVideo + screenWidthVerticalScreen / 2);
                        ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall3.setY(moveFragBigY + videoPanelHeight);
                        ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall3.setIsDrug(false);

                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((ActivityVideoRecordingyun2Binding) binding).btnChangePortraitBottom.getLayoutParams();
                        // Only moveFragBigY is cast to int. videoSmallHeight plus getOtherHeight()
                        // matches threeSmallVideoHeight up to rounding (303 for a 1080 px screen
                        // either way). So the button sits 35dp above the bottom edge of the lower
                        // row.
                        params.topMargin = (int) moveFragBigY + videoPanelHeight + videoSmallHeight + getOtherHeight() - DensityUtils.dp2px(VideoRecordingActivity2.this, 35);
                        ((ActivityVideoRecordingyun2Binding) binding).btnChangePortraitBottom.setLayoutParams(params);
                        ((ActivityVideoRecordingyun2Binding) binding).btnChangePortraitBottom.setVisibility(View.VISIBLE);
                        ((ActivityVideoRecordingyun2Binding) binding).btnChangePortraitBottom.setZ(200f);

                        setProgressIndicatorPosition(true);
                    }else {
                        ((ActivityVideoRecordingyun2Binding) binding).viewSecondVideo.setVisibility(View.GONE);
                    }
                }
            }
        });

        ((ActivityVideoRecordingyun2Binding) binding).ivSmallClick.setOnClickListener(v -> {
            // On three-window devices, taps on this overlay are ignored.
            if (!isThreeVideo) {
                boolean openVideo = ((ActivityVideoRecordingyun2Binding) binding).ilPlayControlBtn.ibSpeaker.isSelected();
                // In stacked portrait mode, a tap switches to landscape instead of swapping
                // windows. This does not happen while the offline view is shown.
                if (isLoadUpDownView && screenIsVerticalScreen && ((ActivityVideoRecordingyun2Binding) binding).llDeviceOffline.getVisibility() != View.VISIBLE) {
                    changeToLandscapeView();
                } else {
                    ALog.d("openVideo=" + openVideo);
                    // A swap happens only when the device is not offline and not asleep, the
                    // speaker button is selected, and the progress indicator is hidden.
                    if (((ActivityVideoRecordingyun2Binding) binding).llDeviceOffline.getVisibility() != View.VISIBLE && ((ActivityVideoRecordingyun2Binding) binding).ilPlayControlBtn.ibSpeaker.isSelected()
                            && ((ActivityVideoRecordingyun2Binding) binding).llDeviceSleep.getVisibility() != View.VISIBLE && ((ActivityVideoRecordingyun2Binding) binding).progressIndicator.getVisibility() != View.VISIBLE) {
                        ALog.i("llDeviceSleep is llDeviceOffline show");
                        // -1 means the layout listener has not yet recorded the big window's Y. In
                        // that case it is read here instead.
                        if (moveFragBigY == -1) {
                            moveFragBigY = ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.getY();
                        }
                        // The small window's current position is recorded before the swap calls
                        // change it.
                        moveFragSmallX = ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.getX();
                        moveFragSmallY = ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.getY();
                        ALog.d("ivSmallClick>" + ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.getX() + ":" + ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.getY());
                        changVideo2toBig();
                        changVideo1toSmall(VideoPosition.left);
                    }
                }
            }
        });
        ((ActivityVideoRecordingyun2Binding) binding).ivBigClick.setVisibility(View.INVISIBLE);
        ((ActivityVideoRecordingyun2Binding) binding).ivBigClick.setOnClickListener(v -> {
            // On three-window devices, taps on this overlay are ignored.
            if (!isThreeVideo) {
                if (isLoadUpDownView && screenIsVerticalScreen && ((ActivityVideoRecordingyun2Binding) binding).llDeviceOffline.getVisibility() != View.VISIBLE) {
                    changeToLandscapeView();
                } else {
                    if (((ActivityVideoRecordingyun2Binding) binding).llDeviceOffline.getVisibility() != View.VISIBLE && ((ActivityVideoRecordingyun2Binding) binding).ilPlayControlBtn.ibSpeaker.isSelected()
                            && ((ActivityVideoRecordingyun2Binding) binding).llDeviceSleep.getVisibility() != View.VISIBLE && ((ActivityVideoRecordingyun2Binding) binding).progressIndicator.getVisibility() != View.VISIBLE) {
                        ALog.i("llDeviceSleep is llDeviceOffline show");
                        // This stores the big window's current position into the moveFragSmall
                        // fields before swapping back.
                        moveFragSmallX = ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.getX();
                        moveFragSmallY = ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.getY();
                        changVideo1toBig();
                        changVideo2toSmall(VideoPosition.left);

                    }
                }
            }
        });
        ((ActivityVideoRecordingyun2Binding) binding).moveFragBig.setClickListener(() -> {
            videoBigClick();
        });
        ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall.setClickListener(() -> {
            videoSmallClick();
        });
        ((ActivityVideoRecordingyun2Binding) binding).moveFragSmall3.setClickListener(() -> {
            videoSmall3Click();
        });
        ((ActivityVideoRecordingyun2Binding) binding).glsBig.setOnSlideListener(new MoveFrameLayout.OnSlideListener() {
            @Override
            public void click() {
                videoBigClick();
            }

            @Override
            public void actionUp() {

            }

            @Override
            public void slide(int maxSlidePosition) {

            }
        });
        ((ActivityVideoRecordingyun2Binding) binding).glsSmall.setOnSlideListener(new MoveFrameLayout.OnSlideListener() {
            @Override
            public void click() {
                videoSmallClick();
            }

            @Override
            public void actionUp() {

            }

            @Override
            public void slide(int maxSlidePosition) {

            }
        });
        ((ActivityVideoRecordingyun2Binding) binding).glsSmall3.setOnSlideListener(new MoveFrameLayout.OnSlideListener() {
            @Override
            public void click() {
                videoSmall3Click();
            }

            @Override
            public void actionUp() {

            }

            @Override
            public void slide(int maxSlidePosition) {

            }
        });
        ALog.d("startVideo log = initVideoView end");
        ((ActivityVideoRecordingyun2Binding) binding).ilPlayControlBtn.ibSpeaker.setSelected(true);
    }

}
