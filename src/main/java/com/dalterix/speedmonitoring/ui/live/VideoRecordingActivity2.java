package com.dalterix.speedmonitoring.ui.live;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.blplayerapplication.DGPlayerControllerInterface;
import com.android.blplayerapplication.DGPlayerControllerStatus;
import com.android.blplayerapplication.DGPlayerFileController;
import com.dalterix.speedmonitoring.R;
import com.dalterix.speedmonitoring.base.BaseActivity;
import com.dalterix.speedmonitoring.databinding.ActivityVideoRecordingyun2Binding;
import com.dalterix.speedmonitoring.ui.pop.RightDefinitionSelectPopup;
import com.haibin.calendarview.Calendar;
import com.iot.demo.ipcview.util.ImgShotAnimator;
import com.iot.demo.ipcview.util.NetWorkChangeListener;
import com.iot.demo.ipcview.util.NetWorkStateReceiver;
import com.iot.demo.ipcview.util.ViewUtils;
import com.iot.demo.ipcview.widget.calendar.CalendarDialog;
import com.lxj.xpopup.core.BasePopupView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONArray;

/**
 * 录像回放页面
 */
public class VideoRecordingActivity2 extends BaseActivity<ActivityVideoRecordingyun2Binding> implements View.OnClickListener {
    private static final String TAG = "IPCameraActivity";
    private String deviceSn;
    private String deviceIccid;
    private String productSn;
    private String productName;
    private String iotId;

    private ProgressBar videoBufferingProgressBar;
    private RelativeLayout videoPanelRl;
    private ImageView shotIv, timerIv;
    private LinearLayout timerLl;
    private Chronometer chronometer;
    private int recordHour;
    private ScheduledFuture<?> ptzScheduledHandle;
    private ScheduledExecutorService ptzScheduleExecutorService;
    private TextView playInfoTv;
    private int retryCount, videoSmallWidth, videoSmallHeight;
    private int threeSmallVideoHeight;
    private boolean isInternal = false;
    private boolean isHideYunMenu = false;
    private int pagePath = 0;
    private int warnType;
    private String pic;
    private String alarmTime;
    private boolean mResumed;
    /**
     * Static, so the value is shared by every instance of this activity and outlives any single
     * one.
     */
    public static boolean isRunning;
    private NetWorkStateReceiver netWorkStateReceiver;
    private int maxRetryCount = 10;
    private Runnable task;
    private TextView playerMobileNetworkTipsTv;

    private TextView streamConnectTypeTv;
    private int videoPanelHeight;
    private int videoPanelTopMargin = -1;
    private int screenWidthVerticalScreen;
    private boolean screenIsVerticalScreen = true;
    //手指触摸的初始位置高度(竖屏状态下)
    private float moveFragBigY = -1;
    private float moveFragSmallX;
    private float moveFragSmallY;
    private float initSmallY = 0;
    /**
     * Static and mutable, so it is shared across instances and keeps its value between openings of
     * the page.
     */
    public static int testNum = 1;
    private UiHandler uiHandler;
    /**
     * 隐藏状态栏bar
     */
    private final Runnable hideSystemUIAction = this::hideSystemUI;
    /**
     * 暂停按钮隐藏
     */
    private final Runnable hidePauseBtnAction = this::dismissPauseButton;
    /**
     * 显示流连接类型
     */
    private final Runnable showConnectTypeAction = this::showConnectType;
    private ScheduledExecutorService scheduledExecutorService;
    IntentFilter filter = new IntentFilter();
    private ScheduledFuture<?> updatePlayInfoHandle;
    private int windowNum = 0;
    boolean isPause = false;
    private boolean isPageRun = false;
    private boolean isFullScreen;
    int currentSpeed;
    int currentAction;
    private boolean isBadVideo;
    private Animation alphaAnimation;

    /**
     * Holds the activity only through a WeakReference, so messages still queued after the activity
     * finishes do not keep it in memory.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<VideoRecordingActivity2> mMineActivityWeak;

        public UiHandler(VideoRecordingActivity2 activity) {
            mMineActivityWeak = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // get() returns null once the activity has been collected, so any use of it here must
            // check for null first.
            VideoRecordingActivity2 mineActivity = this.mMineActivityWeak.get();
        }
    }

    private int curDefinition;

    private int downNum;
    List<String> downPathList;
    private Calendar mSelectedCalendar;
    private CalendarDialog.Builder builder;
    private CalendarDialog calendarDialog;
    private ImgShotAnimator imgShotAnimator;
    private boolean isChangeDate = false;
    private boolean isInitMoveFrag = false;
    private boolean isLoadUpDownView = false;
    private boolean isThreeVideo = false;
    private float leftMarginThreeVideo = 0.1f;
    private int smallVideoWidth = 0;
    private int smallVideoHeight = 0;

    Runnable delayHideLandControlRunAble = new Runnable() {
        @Override
        public void run() {
            ViewUtils.setViewsInVisible(binding.rlTitleFloat, binding.rlLandBottomControlView,
                    binding.llLandscapeRightControl, binding.ptzSmallView);
            binding.ivPtzLand.setSelected(false);
            // The popup may never have been created, hence the null check before dismissing it.
            if (rightDefinitionSelectPopup != null) {
                rightDefinitionSelectPopup.dismiss();
            }
        }
    };
    private float smallWindowZ = 5;
    /**
     * bigWindowZ must stay above smallWindowZ for views given it to draw over sibling views given
     * the smaller value.
     */
    private float bigWindowZ = 100;
    private float radiusSize = 20;

    //存储每个视频的状态
    HashMap<Integer, Boolean> videoSizeState = new HashMap<>();
    //存储每个视频位置
    HashMap<Integer, VideoPosition> videoSizePositionState = new HashMap<>();
    /**
     * Both icon arrays keep the same three-entry order, so one index picks the matching icon in
     * either orientation. Any index outside 0..2 throws.
     */
    int[] definitionLandIcon = new int[]{R.drawable.icon_lc_cn,
            R.drawable.icon_bq_cn, R.drawable.icon_gq_cn};
    int[] definitionIcon = new int[]{R.drawable.ic_lc_cn,
            R.drawable.ic_bq_cn, R.drawable.ic_gq_cn};
    /**
     * Final and not initialised here, so every constructor must assign it exactly once.
     */
    private final int NO_ACTION; // 无动作
    private final int DEFAULT_H_STEP_PANEL;
    private final int DEFAULT_V_STEP_PANEL;
    private int step;
    boolean isHideSoundView;
    private final Runnable delayAutoRetryRunnable;
    NetWorkChangeListener netWorkChangeListener;
    private long upUpdateTime;
    private int dragSecond;
    private DGPlayerControllerStatus playState;
    private boolean reopenVideo;
    private long upUpdaterSize;
    private boolean isLoadingVideo;
    private boolean doubleVideo;
    DGPlayerFileController mdgPlayerController;
    JSONArray jsonArrayFileList;
    int mNavigationBarHeight, mStatusBarHeight;
    RightDefinitionSelectPopup rightDefinitionSelectPopup;
    private DGPlayerControllerInterface mDGPlayerControllerInterface;
    int lastFileSecondLength;
    HashMap<String, Integer> secondToNextFilePosition;

    Runnable delayCloseVideoRunnable;

    private Map<String, String> newBucketDownFileNameMap;
    private int needDownFileNum;
    private int changeFileLoca;
    int playPos;
    BasePopupView watchSimultaneouslyPop;
    private boolean isSlideView;
    private int slideStartIndex;
    /**
     * The array reference is final but its slots can be replaced, so inner classes and lambdas can
     * store or swap the popup they hold.
     */
    final BasePopupView[] baseWarnPopupViews;
    boolean startVideo;
    String finalSelectDate;
    public List<String> mVideoKeyList;
    public List<String> mNewVideoKeyList;
    public Map<String, String> mVideoNameMap;
    private HashMap<String, Boolean> requestMonthVideoListMap;
    ArrayList<String> beforeVideoList;
    ArrayList<String> visibleVideoList;
    ArrayList<String> videoList;
    ArrayList<String> mergedList;
    ArrayList<String> videosList;
    HashMap<Integer, String> videoMap;
    boolean oneLoad;
    private String selectDate;
    int timeNum;
    String nowShowingMonth;

    boolean canClickDialog;
    private String videoListData;
    //有存储的天数
    Map<String, Calendar> msgDateMap;
    //是否加载过Bucket筛选
    boolean loadBucketName;
    private BroadcastReceiver mesBroadcastReceiver;
    private boolean isNeedSlideRefreshVideo;
    private int downNumFlag;
    DelaySleepRunnable delaySleepRunnable;
    long upTouchTime;
    BasePopupView noTFHintPop;
    final BasePopupView[] basePopupView;
    final BasePopupView[] hintPopupViews;

}
