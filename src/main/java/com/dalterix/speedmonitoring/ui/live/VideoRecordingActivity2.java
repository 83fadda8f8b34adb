package com.dalterix.speedmonitoring.ui.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.blplayerapplication.DGFileItem;
import com.android.blplayerapplication.DGPlayerControllerInterface;
import com.android.blplayerapplication.DGPlayerControllerStatus;
import com.android.blplayerapplication.DGPlayerFileController;
import com.common.util.ALog;
import com.common.util.assist.DateUtil;
import com.common.util.file.ZlibUtils;
import com.common.util.ui.MoveFrameLayout;
import com.common.util.utils.DensityUtils;
import com.common.util.utils.NavigationUtils;
import com.common.util.view.DisplayUtil;
import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.R;
import com.dalterix.speedmonitoring.base.BaseActivity;
import com.dalterix.speedmonitoring.base.DGApplication;
import com.dalterix.speedmonitoring.bean.DeviceInfoBean;
import com.dalterix.speedmonitoring.bean.ResponseInfo;
import com.dalterix.speedmonitoring.databinding.ActivityVideoRecordingyun2Binding;
import com.dalterix.speedmonitoring.greendao.DeviceYunVideoFileUtil;
import com.dalterix.speedmonitoring.greendao.TempVideoInfo;
import com.dalterix.speedmonitoring.http.FileDownUtil;
import com.dalterix.speedmonitoring.http.OOSFileManager;
import com.dalterix.speedmonitoring.http.OOSVideoManager;
import com.dalterix.speedmonitoring.http.ResponseCallBack;
import com.dalterix.speedmonitoring.repository.DGApiRepository;
import com.dalterix.speedmonitoring.repository.IotParamName;
import com.dalterix.speedmonitoring.service.DeviceVideoFileService;
import com.dalterix.speedmonitoring.service.VideoFileDownService;
import com.dalterix.speedmonitoring.tencent.WXSDKManager;
import com.dalterix.speedmonitoring.ui.devicemanage.DeviceSettingActivity;
import com.dalterix.speedmonitoring.ui.pop.BottomDefinitionSelectPopup;
import com.dalterix.speedmonitoring.ui.pop.BottomHintPopup;
import com.dalterix.speedmonitoring.ui.pop.RightDefinitionSelectPopup;
import com.dalterix.speedmonitoring.ui.pop.WarnCenterPopup;
import com.dalterix.speedmonitoring.ui.pop.WatchSimultaneouslyVideoHintPopup;
import com.dalterix.speedmonitoring.util.DeviceInfoUtil;
import com.dalterix.speedmonitoring.util.RingtoneHelper;
import com.dalterix.speedmonitoring.util.ToastUtil;
import com.dalterix.speedmonitoring.util.XPopupUtil;
import com.haibin.calendarview.Calendar;
import com.iot.demo.ipcview.util.ImgShotAnimator;
import com.iot.demo.ipcview.util.MicUtils;
import com.iot.demo.ipcview.util.NetWorkChangeListener;
import com.iot.demo.ipcview.util.NetWorkStateReceiver;
import com.iot.demo.ipcview.util.NetworkStateEnum;
import com.iot.demo.ipcview.util.NetworkUtils;
import com.iot.demo.ipcview.util.ScreenUtils;
import com.iot.demo.ipcview.util.ViewUtils;
import com.iot.demo.ipcview.widget.calendar.CalendarDialog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.ContextUtils;

/**
 * 录像回放页面
 *
 * 视频监控页面
 * --- 竖屏切横屏处理 ---
 * - 变化内容
 * - 视频画面大小
 * - 视频画面位置
 *  麻烦点
 *  - 切横屏才需要隐藏很多东西
 *
 * Activity showing up to three video windows. Maps below are keyed 0, 1, 2 for windows 1
 * (moveFragBig/glsBig), 2 (moveFragSmall/glsSmall) and 3 (moveFragSmall3/glsSmall3). Exactly one
 * window is top (big); the other two hold left and right.
 *
 * Live video recording activity: sizes, stacks and positions the video panels, and wires the
 * landscape controls, the definition selection and the header.
 *
 * Cloud-recording playback screen: loads a day's file list into the timeline, jumps to an alarm
 * time when one is given, and lets the user pick a date from a calendar.
 */
public class VideoRecordingActivity2 extends BaseActivity<ActivityVideoRecordingyun2Binding> implements View.OnClickListener {

    private static final String TAG = "IPCameraActivity";
    /**
     * Overwritten with the "sn" of each code-2 warning message, in mesBroadcastReceiver and in
     * getDeviceNick, so it names the device behind the last warning and not necessarily the device
     * being played. The warning popups use it to look up device info when they build the live-view
     * intent.
     */
    private String deviceSn = "";
    private String deviceIccid;//设备卡号
    private String productSn;
    private String productName;
    /**
     * Read from the "iotId" extra and passed on unchanged to DeviceSettingActivity and to the new
     * recording screens that goYunRecord starts.
     */
    private String iotId;

    private ProgressBar videoBufferingProgressBar;
    private RelativeLayout videoPanelRl;
    private ImageView shotIv, timerIv;
    private LinearLayout timerLl;
    private Chronometer chronometer;
    /**
     * Whole hours elapsed on the chronometer. The tick listener compares its own hour count with
     * this value, so the hour prefix of the format is rebuilt only when the hour changes.
     */
    private int recordHour;
    private ScheduledFuture<?> ptzScheduledHandle;
    private ScheduledExecutorService ptzScheduleExecutorService;
    private TextView playInfoTv;
    /**
     * 小窗口宽度
     */
    /**
     * 小窗口高度
     */
    private int retryCount, videoSmallWidth, videoSmallHeight;

    /**
     * 三窗口竖屏时,小窗口高度
     */
    private int threeSmallVideoHeight;
    //是否是国标内得资源
    //是否是内置云
    private boolean isInternal = false;
    private boolean isHideYunMenu = false;//是否隐藏云模式显示
    /**
     * Read from the "key_page_path" extra; the shown code only writes it to the log in
     * onBackPressed.
     */
    private int pagePath = 0;
    /**
     * Stays -1 until a code-2 warning message supplies data.type; it is passed to WarnCenterPopup
     * together with pic.
     */
    private int warnType = -1;
    /**
     * Optional data.pic of the last warning. A failed read is ignored, so a message without a
     * picture keeps the earlier value, or "".
     */
    private String pic = "";
    /**
     * Alarm moment from the "msg_time" extra, read as "YYYY-MM-DD HH:MM:SS". The date part picks
     * the calendar day in openVideo, and the time part, with colons removed, is turned into
     * seconds of day. It is set to null as soon as a list file covering it is found, so a later
     * list load does not jump to it again.
     */
    private String alarmTime;
    /**
     * True from onStart to onStop, and isHandUp returns its negation. While it is false,
     * broadcasts are ignored, playLive stops retrying, system bars are not hidden, orientation
     * layouts are skipped and the warning sound does not play.
     */
    private boolean mResumed;
    /**
     * Static flag set in onResume and cleared in onDestroy, so other classes can read it without
     * an instance.
     */
    public static boolean isRunning;
    /**
     * Created once in onStart and registered there on every start, then unregistered in onStop, so
     * each registration has its matching removal.
     */
    private NetWorkStateReceiver netWorkStateReceiver;
    /**
     * Upper bound for retryCount in needAutoReconnect. playLive sets retryCount to this value when
     * the screen is not resumed, and that stops further automatic retries.
     */
    private int maxRetryCount = 10;
    private Runnable task;
    private TextView playerMobileNetworkTipsTv;

    private TextView streamConnectTypeTv;

    /**
     * 视频面板高度
     */
    private int videoPanelHeight;

    /**
     * 更改云台视频的布局间距
     */
    private int videoPanelTopMargin = -1;

    /**
     * 竖屏时屏幕宽度
     */
    private int screenWidthVerticalScreen;



    /**
     * 是否为竖屏
     */
    private boolean screenIsVerticalScreen = true;
    //手指触摸的初始位置高度(竖屏状态下)
    /**
     * 大窗口的Y坐标
     */
    private float moveFragBigY = -1;

    /**
     * Position taken from the window that is about to be enlarged, read before the enlarge call
     * moves it. The window being shrunk is then placed exactly where the other one was.
     */
    private float moveFragSmallX;
    private float moveFragSmallY;
    /**
     * Y of the small-window row, set once in the global layout listener as videoPanelHeight -
     * videoSmallHeight + moveFragBigY. With a 607 px panel, a 303 px small window and the big
     * window at 0 it is 304, which lines up the bottom of the small window with the bottom of the
     * big one.
     */
    private float initSmallY = 0;
    /**
     * Static counter raised by one on each onResume.
     */
    public static int testNum = 1;
    /**
     * Created in initBundle. initialize calls initBundle before initView, initData and its own
     * delayed actions, because all of them post on this handler.
     */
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
    /**
     * Collects the app's broadcast actions in initialize; the receiver is registered with this
     * filter in onResume and removed in onPause.
     */
    IntentFilter filter = new IntentFilter();
    private ScheduledFuture<?> updatePlayInfoHandle;
    /**
     * Window count read from DGConfiguration in onStart. A value of 1 turns off the stacked
     * layout; in the picture-in-picture layout it also makes openVideo put glsBig at position 0.
     */
    private int windowNum = 0;
    boolean isPause = false;
    /**
     * True between onResume and onDestroy.
     */
    private boolean isPageRun = false;

    //是否全屏
    private boolean isFullScreen = false;

    int currentSpeed = -1;

    /**
     * Starts at 10, the same value as NO_ACTION.
     */
    int currentAction = 10;

    //不良工况视屏
    private boolean isBadVideo = false;
    /**
     * Loaded in initView from R.anim.ipc_alpha_loop_live.
     */
    private Animation alphaAnimation;

    /**
     * Holds the activity only through a WeakReference, so messages still queued after the activity
     * finishes do not keep it in memory.
     */
    // get() returns null once the activity has been collected, so any use of it here must
    // check for null first.
    private static class UiHandler extends Handler {
        private final WeakReference<VideoRecordingActivity2> mMineActivityWeak;

        public UiHandler(VideoRecordingActivity2 videoRecordingActivityWeak) {
            mMineActivityWeak = new WeakReference<>(videoRecordingActivityWeak);
        }

        /**
         * Does nothing beyond the null check. The activity uses this handler through post,
         * postDelayed and removeCallbacks, and Handler runs posted Runnables itself without
         * passing them to handleMessage.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoRecordingActivity2 mineActivity = mMineActivityWeak.get();
            if (mineActivity == null) {
                return;
            }
        }

    }

    /**
     * Index into definitionIcon and definitionLandIcon. setDefinitionPopResult maps type CQ to 1
     * and every other type to 0.
     */
    private int curDefinition;

    //下载的文件类型 1:获取列表，2：播放视频文件
    private int downNum = 6;
    /**
     * Files of the batch now downloading, in play order: raw names from jsonArrayFileList under
     * the new bucket logic, keys from mVideoKeyList under the old one. Once every download in the
     * batch has been counted, the finish handler builds player items from this list, and
     * updatePlaybackRemind starts the next batch after its last entry.
     */
    List<String> downPathList;
    /**
     * Day picked in the calendar or taken from alarmTime. While it is null, getSelectDate and the
     * timeline listener treat the screen as showing today.
     */
    private Calendar mSelectedCalendar;
    /**
     * Kept so that each showDateDialog call reuses the same builder and its settings.
     */
    private CalendarDialog.Builder builder;
    private CalendarDialog calendarDialog;
    private ImgShotAnimator imgShotAnimator;
    /**
     * While true, playbackProgress does not move the timeline. It is set when a list for a day
     * other than today scrolls to its first entry, and cleared in openVideo and once a batch has
     * been handed to the player.
     */
    private boolean isChangeDate = false;
    /**
     * Makes the global layout listener place the windows only on its first call, so later layout
     * passes do not undo drags or window swaps.
     */
    private boolean isInitMoveFrag = false;
    /**
     * 是否为竖屏时,上下分频布局
     */
    /* 是否拼接三区域为一幅图 */
    //上下页
    private boolean isLoadUpDownView = false;

    /**
     * 是否为三窗口
     */
    //3窗口加载
    private boolean isThreeVideo = false;

    //三窗口时,小窗口左边距
    private float leftMarginThreeVideo = 0.1f;

    //视频窗口宽度
    private int smallVideoWidth = 0;
    //视频窗口高度
    private int smallVideoHeight = 0;

    /**
     * Hides the floating landscape title, bottom bar, right controls and PTZ panel, and closes the
     * definition popup. delayHideLandControlView posts it 5 s after the controls appear.
     */
    Runnable delayHideLandControlRunAble = new Runnable() {
        @Override
        public void run() {
            ViewUtils.setViewsInVisible(binding.rlTitleFloat, binding.rlLandBottomControlView,
                    binding.llLandscapeRightControl, binding.ptzSmallView);
            binding.ivPtzLand.setSelected(false);
            if (rightDefinitionSelectPopup != null) {
                rightDefinitionSelectPopup.dismiss();
            }
        }
    };

    // 小窗口的Z坐标(确定绘制先后顺序)
    private float smallWindowZ = 5;
    /**
     * Z given to whichever window setVideoZToTop raises, so it sits above the other views.
     */
    // 大窗口的Z坐标(覆盖在小窗口)
    private float bigWindowZ = 100;
    /**
     * Corner radius that setRadius passes to initRadius.
     */
    private float radiusSize = 20;

    /**
     * Key 0 is moveFragBig and key 1 is moveFragSmall, and true means that panel is currently
     * large.
     */
    //map可以这样赋值
    //存储每个视频的状态
    HashMap<Integer, Boolean> videoSizeState = new HashMap<>();
    //存储每个视频位置
    HashMap<Integer, VideoPosition> videoSizePositionState = new HashMap<>();
    /**
     * Both icon arrays have three entries indexed by curDefinition; changeSingleCurDefinitionView
     * checks the index against definitionIcon before it reads either array.
     */
    int[] definitionLandIcon = new int[]{R.drawable.icon_lc_cn,
            R.drawable.icon_bq_cn, R.drawable.icon_gq_cn};
    int[] definitionIcon = new int[]{R.drawable.ic_lc_cn,
            R.drawable.ic_bq_cn, R.drawable.ic_gq_cn};

    private final int NO_ACTION = 10; // 无动作

    private final int DEFAULT_H_STEP_PANEL = 1;

    private final int DEFAULT_V_STEP_PANEL = 1;

    private int step = DEFAULT_H_STEP_PANEL;
    /**
     * Fixed at true here. The mute buttons therefore stay invisible, and OPEN_SUCCESS starts sound
     * at once instead of waiting for the mute button.
     */
    boolean isHideSoundView = true;

    /**
     * Retries playLive without the loading UI; autoRetry posts it DELAY_RETRY_TIME (300 ms) later.
     */
    private final Runnable delayAutoRetryRunnable = new Runnable() {
        @Override
        public void run() {
            playLive(false);
        }
    };

    /**
     * Handed to the NetWorkStateReceiver created in onStart.
     */
    NetWorkChangeListener netWorkChangeListener = new NetWorkChangeListener() {
        @Override
        public void stateChanged(NetworkStateEnum networkState) {
            if (networkState == NetworkStateEnum.NONE) {

            }
        }
    };
    /**
     * Playback position, in milliseconds, of the last progress callback that did the
     * once-per-second work. That work runs again only when the whole-second value changes.
     */
    private long upUpdateTime = 0L;
    /**
     * Absolute second of the timeline position last selected, taken from field 2 of the selection
     * string.
     */
    private int dragSecond = 0;
    /**
     * Last status reported by the player, null until the first callback. delayCloseVideoRunnable
     * and getVideoOnDemandAddress use it to decide whether playback is running.
     */
    private DGPlayerControllerStatus playState = null;

    //是否主动去打开远程录像
    private boolean reopenVideo = false;
    /**
     * Last progress value used to hide the loading indicators; -1 means none yet. A jump of more
     * than one second while the indicator is visible hides all three indicators and the no-record
     * text.
     */
    private long upUpdaterSize = -1L;

    /**
     * Set while an append batch requested by updatePlaybackRemind is downloading, so only one such
     * batch is in flight at a time. It is cleared when the batch reaches the player.
     */
    private boolean isLoadingVideo = false;
    /**
     * Cleared by updaterSize when the stream is not a two-window stream. After that the small
     * window is hidden and taps no longer swap windows.
     */
    private boolean doubleVideo = true;
    /**
     * Created once by initVideoControl and shared by all surfaces; onDestroy destroys it and sets
     * the field to null.
     */
    DGPlayerFileController mdgPlayerController;
    /**
     * Raw file names of the current day in list order, filled from the list-finished broadcast.
     * getNeedDownFileNameList and getNewYunTodayPlayPos index into it.
     */
    JSONArray jsonArrayFileList;
    /**
     * The status bar height is added to the width of the top window in full-screen three-window
     * landscape.
     */
    int mNavigationBarHeight, mStatusBarHeight;
    /**
     * Created each time the landscape definition button is pressed; delayHideLandControlRunAble
     * dismisses it together with the other controls.
     */
    RightDefinitionSelectPopup rightDefinitionSelectPopup;

    /**
     * Player callbacks. The object is handed to the controller inside a SoftReference, and this
     * field holds the strong reference until onDestroy clears it.
     */
    private DGPlayerControllerInterface mDGPlayerControllerInterface = new DGPlayerControllerInterface() {
        // The player calls this with a remaining amount i. It returns when i is 50 or more, when a
        // batch is already loading, or when slideStartIndex is the last index of mVideoKeyList.
        // Otherwise it finds where the current batch ends and downloads the next files.
        // isSlideView and isLoadingVideo are set so that the finish broadcast appends those files
        // to the playing set.
        @Override
        public void updatePlaybackRemind(int i) {
            ALog.d("updatePlaybackRemind:" + i);
            //可以继续加载的状态
            if (slideStartIndex == mVideoKeyList.size() - 1 || isLoadingVideo || i >= 50) {
                return;
            }
            isLoadingVideo = true;
            // New bucket logic: the last downloaded name is found in mNewVideoKeyList by substring
            // match, and the next batch starts one entry after it.
            if (DGConfiguration.getBucketIsNewLogic(productSn)) {
                if (downPathList == null) {
                    downPathList = new ArrayList<>();
                    return;
                }
                String lastPath = downPathList.get(downPathList.size() - 1);
                slideStartIndex = selectNewIndex(lastPath);

                // getNeedDownFileNameList caps the batch at downNum entries. loadData sets downNum
                // to 1 for this logic, so each call fetches one file.
                List<String> needDownFileNameList = getNeedDownFileNameList(slideStartIndex + 1);

                downPathList = needDownFileNameList;//缓存当前加载的路径
                // Reset so that the finish broadcasts for this batch are counted from zero.
                downNumFlag = 0;

                String path2 = DGConfiguration.getVideoYunAddressFlag2(productSn);
                String bucketPath = DGConfiguration.getBucketPath(productSn) + "/";
                // Prefix built from the bucket address and the day: an address "x/device/y/" with
                // day D gives "x_y_D_".
                path2 = getFilePathName(path2, selectDate);

                for (int i1 = 0; i1 < needDownFileNameList.size(); i1++) {
                    String key = needDownFileNameList.get(i1);
                    String keyLocal;
                    if (key.contains("_")) {
                        // Only the part of the raw name before its first underscore is added to
                        // the prefix; a name without an underscore is used whole.
                        keyLocal = path2 + key.split("_")[0];
                    } else {
                        keyLocal = path2 + key;
                    }
                    // storage servers take the plain file name as the object path
                    if (DGConfiguration.getIsStorageServer(productSn)) {
                        keyLocal = needDownFileNameList.get(i1);
                    }
                    ALog.d("MyWebSocketClient videoKeyInfoUrlLog:path2 = " + bucketPath + "      " + keyLocal + "     " + needDownFileNameList.get(i1));

                    // Remembers each name's download path; the finish handler takes the local file
                    // name from this path.
                    newBucketDownFileNameMap.put(needDownFileNameList.get(i1), bucketPath + keyLocal);
                    // Makes the finish handler append or move files instead of reopening the
                    // player.
                    isSlideView = true;
                    FileDownUtil.downVideoFile(bucketPath + keyLocal, needDownFileNameList.get(i1), 3, productSn);

                }
            } else {
                // Old logic: the last downloaded key is found in mVideoKeyList, and up to downNum
                // of the keys after it are requested.
                String lastPath = downPathList.get(downPathList.size() - 1);
                slideStartIndex = selectIndex(lastPath);
                ALog.d("updatePlaybackRemind: slideStartIndex ->" + slideStartIndex + "/" + mVideoKeyList.size());
                downPathList = getNeedDownFilePathList(slideStartIndex + 1);
                needDownFileNum = downPathList.size();
                downNumFlag = 0;

                for (int i1 = 0; i1 < downPathList.size(); i1++) {
                    String fileName =getVideoPathFileName(downPathList.get(i1));
                    ALog.d("downPathList fileName:"+fileName);
                    // mVideoNameMap is keyed by the part of the key after its last slash. Field 2
                    // of its "#"-separated value is the address passed to OOSVideoManager.
                    String videoYunAddress = mVideoNameMap.get(fileName);
                    videoYunAddress = videoYunAddress.split("#")[2];
                    ALog.d("downPathList startDown->:" + videoYunAddress);
                    isSlideView = true;
                    OOSVideoManager.getInstance().downVideoFile(videoYunAddress, 2, productSn);
                }
            }
        }

        // Reports frame dimensions. Any secondHeight other than 720 or 2160 is treated as a single
        // stream, and the screen switches to one window.
        @Override
        public void updaterSize(int i, int secondHeight) {
            ALog.d("isOneVideo;" + i + "-" + secondHeight + ":" + (i * 9 / 16 == secondHeight));
            if (secondHeight != 720 && secondHeight != 2160) {
                try {
                    isBadVideo = true;
                    runOnUiThread(() -> {
                        // From here on, taps no longer swap windows and dealChangePortrait goes
                        // straight to landscape.
                        doubleVideo = false;
                        binding.glsSmall.surfaceDestroyed(binding.glsSmall.getHolder());
                        binding.glsSmall.setVisibility(View.INVISIBLE);
                        binding.cvGlsSmall.setVisibility(View.INVISIBLE);
                        binding.moveFragSmall.setVisibility(View.GONE);
                        if (mdgPlayerController != null) {
                            // Moves the big surface to player position 0; three-window devices
                            // repeat the same call below.
                            mdgPlayerController.updateVideoPosition(0, binding.glsBig.key);
                        }
                        // In the stacked layout, the placeholder that kept room for the second
                        // window shrinks to 1 px and the portrait button gets the single-window
                        // icon.
                        if (isLoadUpDownView) {
                            ViewGroup.LayoutParams layoutParams = binding.rlVideoPanelTemp.getLayoutParams();
                            layoutParams.height = 1;
                            binding.rlVideoPanelTemp.setLayoutParams(layoutParams);
                            binding.btnChangePortrait.setImageResource(R.drawable.icon_change_portrait);
                        }
                        // Three-window devices also drop the third surface and the second-video
                        // spacer, and switch from the bottom switch button back to the top one.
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

        // Handles each status on the UI thread because every branch changes views. It also stores
        // the status in playState and clears reopenVideo.
        @Override
        public void updatePlayerStatus(DGPlayerControllerStatus status, String str) {
            reopenVideo = false;
            playState = status;
            ALog.d("MyWebSocketClient updatePlayerStatus:status====>" + status);
            runOnUiThread(() -> {
                switch (status) {
                    // Playback started. Controls are enabled and overlays hidden, sound is
                    // started, the 55 s close timer is cancelled and the sleep timer is restarted.
                    case OPEN_SUCCESS:
                        base.dismissLoadDialog();
                        ALog.d("start get showLoadDialogTouch1====== dismissLoadDialog1");

                        setVideoCanOperate(true);
                        try {
                            // With the mute button hidden, sound starts at once; otherwise it
                            // starts only if the mute button is selected.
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
                            // If the renderer has stopped, the screen returns to the disabled
                            // state with the offline panel.
                            if (!getRenderState()) {
                                setVideoCanOperate(false);
                            }
                        } catch (Exception e) {

                        }
                        uiHandler.removeCallbacks(delayCloseVideoRunnable);
                        updateDelaySleepRunnable();
                        if (binding != null && binding.btnChangePortrait != null) {
                            // The top portrait button is shown unless a three-window device is
                            // still showing three streams.
                            binding.btnChangePortrait.setVisibility((!isThreeVideo || isBadVideo) ? View.VISIBLE : View.GONE);
                        }
                        break;
                    // After a successful sound start the mute buttons follow the controller's
                    // openSound flag; after a failure they take its inverse.
                    case PLAY_SOUND_SUCCESS:
                        base.dismissLoadDialog();
                        ALog.d("start get showLoadDialogTouch1====== dismissLoadDialog4");
                        setVoxSelect(mdgPlayerController.openSound);
                        ALog.d("updatePlayerStatus:PLAY_SOUND_SUCCESS");
                        break;
                    case PLAY_SOUND_FAIL:
                        base.dismissLoadDialog();
                        ALog.d("start get showLoadDialogTouch1====== dismissLoadDialog5");
                        setVoxSelect(!mdgPlayerController.openSound);
                        ALog.d("updatePlayerStatus:PLAY_SOUND_FAIL");
                        break;
                    // Open failed. If the play button showed playing, the failure is handled like
                    // a pause: the button is deselected, the pause icon is set and the player is
                    // closed without the offline panel. Otherwise the controls are disabled, which
                    // brings up the offline panel.
                    case OPEN_FAIL:
                        ALog.d("setVideoCanOperate=fasle->2 " + binding.ilPlayControlBtn.ibSpeaker.isSelected());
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
                                // GONE on a three-window device showing three streams; otherwise
                                // VISIBLE in the stacked layout and INVISIBLE in
                                // picture-in-picture.
                                binding.btnChangePortrait.setVisibility((isThreeVideo && !isBadVideo) ? View.GONE : (isLoadUpDownView ? View.VISIBLE : View.INVISIBLE));
                            }
                            if (mdgPlayerController != null) {
                                mdgPlayerController.close();
                            }
                        }
                        break;
                    // After a close, the play button is deselected and setPlayControlImage(false)
                    // sets the paused icon and updates the timeline.
                    case CLOSE_SUCCESS:
                        base.dismissLoadDialog();
                        ALog.d("start get showLoadDialogTouch1====== dismissLoadDialog2");
                        binding.ilPlayControlBtn.ibSpeaker.setSelected(false);
                        setPlayControlImage(false);
                        if (binding != null && binding.btnChangePortrait != null) {
                            binding.btnChangePortrait.setVisibility((isThreeVideo && !isBadVideo) ? View.GONE : (isLoadUpDownView ? View.VISIBLE : View.INVISIBLE));
                        }
                        break;
                    // Any other error is handled like a failed open: controls disabled, player
                    // closed and close timer cancelled.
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

        // Receives the playback position in seconds, on the same seconds-of-day scale as the
        // DGFileItem start times. It hides the loading indicators once playback moves, jumps over
        // the gap to the next file two seconds before a file ends, and moves the timeline once per
        // whole second.
        @Override
        public void playbackProgress(double value) {
            ALog.d("playbackProgressLogC:" + value);
            try {
                // A value equal to the stored one resets it to -1, so the next call is compared
                // with -1 again and counts as a jump.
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
                // The cast applies to value before the multiplication, so the fraction is dropped:
                // 30615.7 becomes 30615000.
                long timeMillis = (long) value * 1000;
                // Builds secondToNextFilePosition from the timeline once; later calls return at
                // once while the table has entries.
                dealVideoFileEndTimeMap();
                // A hit means playback has reached the second just before a file ends, so playBack
                // jumps to the start of the next file and skips any gap.
                Integer s = secondToNextFilePosition.get("" + timeMillis / 1000);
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
                // The block below runs only when the whole second changes, so timeline updates and
                // login checks happen at most once per second of playback.
                ALog.d("playbackProgressWER:" + timeMillis + ":" + upUpdateTime);
                //秒钟不一样才执行
                if (timeMillis != upUpdateTime) {
                    ALog.d("playbackProgressWER:" + timeMillis + ":" + upUpdateTime + " ===================       lastFileSecondLength=" + lastFileSecondLength);
                    runOnUiThread(() -> {
                        // On even seconds the main loading indicator is made invisible and the
                        // other two are removed.
                        if (binding != null && (int) timeMillis / 1000 % 2 == 0) {
                            binding.progressIndicator.setVisibility(View.INVISIBLE);
                            binding.progressIndicator2.setVisibility(View.GONE);
                            binding.progressIndicator3.setVisibility(View.GONE);
                        }
                    });
                    upUpdateTime = timeMillis;
                    // Beyond the end of the last timeline file, the scroll position is left as it
                    // is.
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
                    // The login state is checked on each new second of playback.
                    DGConfiguration.checkLoginState();
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * End second (start plus duration) of the last timeline entry, set by dealVideoFileEndTimeMap.
     */
    int lastFileSecondLength = 0;
    /**
     * 压缩调阅秒和文件位置对应关系
     * */
    HashMap<String, Integer> secondToNextFilePosition = new HashMap<String, Integer>();

    /**
     * delayCloseVideo posts this 55 s after each load, and it is removed when playback opens or
     * fails. If the player has not reached OPEN_SUCCESS by then, it closes the player and shows
     * the disabled state 800 ms later. With no controller it only shows the disabled state.
     */
    Runnable delayCloseVideoRunnable = new Runnable() {
        @Override
        public void run() {
            ALog.d("startVideo delayCloseVideo mdgPlayerController =" + mdgPlayerController + "/" + playState);
            try {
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

    //下载文件名和下载路径对应关系
    private Map<String, String> newBucketDownFileNameMap = new HashMap<>();
    /**需要下载的文件数量*/
    private int needDownFileNum = 0;

    /**
     * Offset in seconds into the first file of the next batch. Only the first DGFileItem gets it
     * as its local offset, and negative values are clamped to 0 when items are built.
     */
    private int changeFileLoca = 0;
    /* 记录下用户滑动回去的位置 */
    int playPos = 3;
    /**
     * Created on the first showWatchSimultaneouslyDialog call and shown again on later calls.
     */
    BasePopupView watchSimultaneouslyPop = null;
    /* 用于处理用户断网下，设置播放模块可触摸操作，滑动时 */
    //是否是拖动控制
    private boolean isSlideView = false;

    //next to next video
    private int slideStartIndex = 0;
    /**
     * One-element array so the anonymous listener can reach the popup it belongs to. A popup that
     * is still showing blocks a new one.
     */
    final BasePopupView[] baseWarnPopupViews = new BasePopupView[]{null};
    boolean startVideo = false;

    /**
     * Day of the list request in flight, as yyyyMMdd. When the list arrives it decides whether the
     * timeline scrolls to its last or its first entry, and it is passed on to
     * getVideoOnDemandAddress.
     */
    String finalSelectDate = "";

    /* 其中包含老逻辑桶*/
    public List<String> mVideoKeyList = new ArrayList<>();
    /**
     * New-logic entries in the form raw name + "#" + timeline string, rebuilt with each list
     * broadcast. selectNewIndex finds positions in it by substring match.
     */
    public List<String> mNewVideoKeyList = new ArrayList<>();
    /**
     * Old-logic lookup from a file name to a "#"-separated record. Field 1 is matched with
     * selectIndex and field 2 is the download address.
     */
    public Map<String, String> mVideoNameMap = new HashMap<>();
    /**
     * Month flags written by saveRequestMonthRecord and read by requestMonthRecordListAndAddress.
     */
    private HashMap<String, Boolean> requestMonthVideoListMap = new HashMap<>();

    /**
     * dealVideoListParam refills these lists and videoMap from TempVideoInfo and hands them to the
     * timeline together.
     */
    ArrayList<String> beforeVideoList = new ArrayList<>();
    ArrayList<String> visibleVideoList = new ArrayList<>();
    ArrayList<String> videoList = new ArrayList<>();
    ArrayList<String> mergedList = new ArrayList<>();
    ArrayList<String> videosList = new ArrayList<>();
    HashMap<Integer, String> videoMap = new HashMap<>();
    /**
     * Cleared once a day with no record has been shown.
     */
    boolean oneLoad = true;

    /**
     * Day on screen as yyyyMMdd. initialize sets it to today; calendar picks and list requests
     * replace it.
     */
    private String selectDate = "";
    int timeNum = 0;
    String nowShowingMonth = "";
    /**
     * Set to true 3 s after initialize.
     */
    boolean canClickDialog = false;

    /**
     * Timeline data in the form {"data":[...]}. Once it is non-empty, openVideo resumes from the
     * timeline position instead of requesting the list again.
     */
    private String videoListData = "";
    //有存储的天数
    Map<String, Calendar> msgDateMap = new HashMap<>();
    //是否加载过Bucket筛选
    boolean loadBucketName = false;

    /**
     * Dispatches on the action string and acts only while mResumed is true.
     */
    private BroadcastReceiver mesBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mResumed) {
                ALog.d("mesBroadcastReceiverLog:" + isInternal + "/" + mResumed + "/" + intent);
                // These actions are matched first, so they reach none of the branches below.
                if (intent == null || intent.getAction().equals("com.dalterix.speedmonitoring.broadcast.device.msg")
                        || intent.getAction().equals("com.dalterix.speedmonitoring.device.disconnect.all")
                        || intent.getAction().equals("com.dalterix.speedmonitoring.device.disconnect.one")
                        || intent.getAction().equals("com.dalterix.speedmonitoring.broadcast.device.msg.out.time")) {
                } else if (intent.getAction().equals("com.dalterix.speedmonitoring.down.video.file.list.finish")) {
                    // A new-logic file list for the day has arrived. Each usable raw name becomes
                    // a timeline entry, the alarm time is checked against each file's range, and
                    // playback starts either at the alarm or at the default position.
                    String listStr = intent.getStringExtra("broadcast_down_file_path_list");
                    try {
                        JSONArray list0 = new JSONArray(listStr);
                        ALog.d("MyWebSocketClient BROADCAST_DOWN_FILE_PATH_LIST:" + list0.length());
                        String nowHour = "";
                        int alarmTimeSecond = -1;
                        int alarmTimePositionSecond = 0;
                        JSONObject jsonObject = new JSONObject();
                        // Both lists are rebuilt from scratch for each list, which keeps indexes
                        // into jsonArrayFileList and into jsonArray lined up.
                        jsonArrayFileList = new JSONArray();
                        mNewVideoKeyList.clear();
                        JSONArray jsonArray = new JSONArray();
                        if (list0.length() > 0) {
                            ALog.d("setloadRecordNoData:" + isInternal + "    =false");
                        }
                        for (int iFileList = 0; iFileList < list0.length(); iFileList++) {
                            // Names of 13 characters or fewer, names starting with "." and names
                            // containing "_1_" are skipped.
                            if (list0.getString(iFileList).trim().length() > 13 && !list0.getString(iFileList).trim().startsWith(".") && !list0.getString(iFileList).trim().contains("_1_")) {
                                // DGConfiguration.getMessageTime turns the first ten characters
                                // into a time. The part after its space, with colons removed, is
                                // the HHMMSS start of the file.
                                nowHour = DGConfiguration.getMessageTime(list0.getString(iFileList).trim().substring(0, 10)).split(" ")[1].replace(":", "");
                                // Timeline entry: HHMMSS followed by the raw name from its
                                // eleventh character. A name whose first ten characters map to
                                // 08:30:15 and whose remainder is "_12_1.mp4" becomes
                                // "083015_12_1.mp4".
                                jsonArray.put(nowHour + list0.getString(iFileList).trim().substring(10, list0.getString(iFileList).trim().length()));
                                ALog.d("recordFile:" + list0.getString(iFileList).trim() + "      " + alarmTime);
                                jsonArrayFileList.put(list0.getString(iFileList).trim());
                                mNewVideoKeyList.add(list0.getString(iFileList).trim() + "#" + nowHour + list0.getString(iFileList).trim().substring(10, list0.getString(iFileList).trim().length()));

                                //选中带时间的
                                if (!TextUtils.isEmpty(alarmTime)) {
                                    // Only entries checked before the alarm is matched do this
                                    // work, because a match sets alarmTime to null.
                                    try {
                                        String[] mp4Time = list0.getString(iFileList).split("_");
                                        String timeString = nowHour + "_" + mp4Time[1] + "_" + mp4Time[2];
                                        String[] mp4TimeNew = timeString.split("_");
                                        String mp4TimeStartLocal = mp4TimeNew[0];
                                        int serverVideoDuration = Integer.valueOf(mp4TimeNew[1]);

                                        // Seconds of day of the file start: 08:30:15 gives 8*3600
                                        // + 30*60 + 15 = 30615.
                                        int positionListSecondNow = (getTimeInt(mp4TimeStartLocal.substring(0, 2)) * 3600
                                                + getTimeInt(mp4TimeStartLocal.substring(2, 4)) * 60
                                                + getTimeInt(mp4TimeStartLocal.substring(4, 6)));
                                        String alarmTimeLocal = alarmTime.split(" ")[1].replace(":", "");
                                        int positionAlarmTimeSecond = (getTimeInt(alarmTimeLocal.substring(0, 2)) * 3600
                                                + getTimeInt(alarmTimeLocal.substring(2, 4)) * 60
                                                + getTimeInt(alarmTimeLocal.substring(4, 6)));
                                        ALog.d("alarmTimePositionSecondLog->" + timeString + "     " + positionListSecondNow + ":" + positionAlarmTimeSecond);
                                        // The alarm must fall inside [start, start + duration].
                                        // With start 30615, duration 12 and alarm 30620 it matches
                                        // with an offset of 5, and the index of the entry just
                                        // added is recorded.
                                        if (positionAlarmTimeSecond >= positionListSecondNow && positionAlarmTimeSecond <= (positionListSecondNow + serverVideoDuration)) {
                                            alarmTimeSecond = jsonArray.length() - 1;
                                            alarmTimePositionSecond = (positionAlarmTimeSecond - positionListSecondNow);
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
                        // Gives the new list to the timeline before any scrolling or playback is
                        // posted.
                        binding.timeScrollView.setVideoDateList(videoListData);

                        if (jsonArray.length() > 0) {
                            uiHandler.post(() -> {
                                updateDateView(true);
                            });
                        }
                        ALog.d("MyWebSocketClient recordFile finalSelectDate:" + finalSelectDate + "///" + DateUtil.getYmd().replace("-", ""));
                        // For today the timeline scrolls to its end 100 ms later. For other days
                        // it scrolls to its start, and isChangeDate keeps playback from moving it
                        // until the first batch arrives.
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
                                // An offset outside the file is reset to 0; otherwise it moves
                                // back 3 s when it is above 3. An offset of 5 plays from 2, and an
                                // offset of 3 stays at 3.
                                int endOldTime = Integer.valueOf(jsonArray.getString(finalAlarmTimeSecond).split("_")[1]);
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
                            // An alarm time that matched no file produces a toast, and playback
                            // then starts at the default position.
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
                        // A list that cannot be parsed is treated as empty. The loading UI is
                        // cleared, and when today is shown with an empty timeline, the no-record
                        // state replaces the offline panel.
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
                        if (!loadBucketName) {
                            // The first such failure also requests the bucket name, once per
                            // screen, guarded by loadBucketName.
                            try {
                                loadBucketName = true;
                                new VideoFileDownService().getOOSBucketNameInfo(productSn);
                            } catch (Exception k) {

                            }
                        }
                    }
                } else if (intent.getAction().equals("com.dalterix.speedmonitoring.down.video.file.list.finish.fail")) {
                } else if (intent.getAction().equals("com.dalterix.speedmonitoring.select.video.finish")) {
                    dealSelectVideo();
                } else if (intent.getAction().equals("com.dalterix.speedmonitoring.down.video.finish")) {
                    // One file of the batch has finished downloading. Each broadcast raises
                    // downNumFlag, and the batch's files become player items only when the count
                    // reaches needDownFileNum.
                    try {
                        if (DGConfiguration.getBucketIsNewLogic(productSn)) {
                            downNumFlag++;
                            boolean parseError = intent.getBooleanExtra("broadcast_down_file_path_error", false);
                            ALog.d("MyWebSocketClient ACTION_DOWN_VIDEO_downNumFlag:" + downNumFlag + "/" + needDownFileNum + "     " + parseError);

                            if (downNumFlag == needDownFileNum) {
                                downNumFlag = 0;
                                ALog.d("isSlideView value size:" + (downPathList != null && downPathList.size() > 0));
                                if (downPathList != null && downPathList.size() > 0) {
                                    List<DGFileItem> videoFileItems = new ArrayList<>();
                                    // Each new-logic name yields its start second, duration and
                                    // local path. An entry that throws is skipped without stopping
                                    // the rest of the batch.
                                    for (int i = 0; i < downPathList.size(); i++) {
                                        try {
                                            ALog.d("getVideoPathFileNameLL:" + downPathList.get(i));
                                            String videoPathFileName = downPathList.get(i);
                                            String[] mp4Time = videoPathFileName.split("_");
                                            // Here the whole first underscore field goes to
                                            // getMessageTime, not just the first ten characters.
                                            String messageTime = DGConfiguration.getMessageTime(mp4Time[0]);
                                            String timeString = messageTime.split(" ")[1].replace(":", "") + videoPathFileName.substring(10, videoPathFileName.length());
                                            int time = (getTimeInt(messageTime.split(" ")[1].replace(":", "").substring(0, 2)) * 3600
                                                    + getTimeInt(messageTime.split(" ")[1].replace(":", "").substring(2, 4)) * 60
                                                    + getTimeInt(messageTime.split(" ")[1].replace(":", "").substring(4, 6)));
                                            // The local file name is the segment after the first
                                            // slash of the remembered download path, and the file
                                            // must already exist under getDataDir()/videos to be
                                            // used.
                                            String urlFileName = newBucketDownFileNameMap.get(videoPathFileName).split("/")[1];
                                            String urlFilePathName = getDataDir().getAbsolutePath() + File.separator + "videos" + File.separator + urlFileName;
                                            ALog.d("saveFileNamenewBucketDownFileNameMap:" + urlFilePathName);
                                            if (changeFileLoca < 0) {
                                                changeFileLoca = 0;
                                            }
                                            if (new File(urlFilePathName).exists()) {
                                                ALog.d("parsePath>>>path: " + urlFilePathName);
                                                // Arguments are path, start second, duration and
                                                // offset; only the first item carries
                                                // changeFileLoca.
                                                videoFileItems.add(new DGFileItem(urlFilePathName, time, Integer.valueOf(mp4Time[1]), (i == 0 ? changeFileLoca : 0)));
                                            }
                                        } catch (Exception r) {

                                        }
                                    }
                                    isChangeDate = false;
                                    // Four outcomes. A fresh load with nothing playable shows the
                                    // disabled state. A fresh load opens the player, adds the
                                    // files and plays from the first start plus its offset. An
                                    // append adds the files to what is playing. A timeline jump
                                    // replaces the files from the first start and plays from
                                    // there.
                                    if (!isSlideView && videoFileItems.isEmpty()) {
                                        isLoadingVideo = false;
                                        setVideoCanOperate(false);
                                    } else if (!isSlideView) {
                                        ALog.d("isSlideView value: start open-1");
                                        ALog.d("isSlideView value: start open-2   " + videoFileItems.get(0).time);
                                        mdgPlayerController.open("");
                                        mdgPlayerController.addVideoFiles(videoFileItems);
                                        // For a file starting at second 30615 with offset 2,
                                        // playback begins at second 30617.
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
                                    // A selection made while offline or paused reopens playback
                                    // now that its files exist.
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
                            // Old logic: the start second comes straight from the first six
                            // characters of the file name, and items are added without checking
                            // that the file exists.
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
                                        // A fresh load clears the earlier items before it opens
                                        // the player.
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
                    // Warning message: code 2 carries the device sn and data.type, and optionally
                    // data.pic, and opens the warning popup named after that device.
                    try {
                        String warnStr = intent.getStringExtra("broadcast_http_result");
                        ALog.d("MyWebSocketClient warn data..:" + warnStr);
                        JSONObject warnJson = new JSONObject(warnStr);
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

    /**
     * Set when a timeline selection happens while offline or paused. Once the batch is ready, the
     * finish handler reopens playback through changeWhenSlideRefresh.
     */
    private boolean isNeedSlideRefreshVideo = false;

    /**
     * Number of finish broadcasts counted for the current batch; reset whenever a new batch
     * starts.
     */
    private int downNumFlag = 0;

    /**
     * Posted 330 s after the last counted touch or successful open; when it runs it shows the
     * sleep overlay and closes playback.
     */
    DelaySleepRunnable delaySleepRunnable = new DelaySleepRunnable();

    /**
     * Time of the last touch that restarted the sleep timer; touches within 2 s of it are ignored.
     */
    long upTouchTime = 0L;
    BasePopupView noTFHintPop = null;
    /**
     * One-element arrays let the anonymous listeners dismiss or clear the popup they belong to.
     */
    final BasePopupView[] basePopupView = new BasePopupView[]{null};
    final BasePopupView[] hintPopupViews = new BasePopupView[]{null};

    public VideoRecordingActivity2() {
    }

    @Override
    protected ActivityVideoRecordingyun2Binding getViewBinding() {
        return ActivityVideoRecordingyun2Binding.inflate(getLayoutInflater());
    }


    /**
     * Initialises the WebRTC context helper and sets audio to communication mode on the speaker,
     * with the voice-call stream at half its maximum after integer division: a maximum of 7 gives
     * 3. Flag 0 changes the volume without showing the system volume panel.
     */
    private void initWebRtc() {
        ContextUtils.initialize(this);
        AudioManager audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
        ALog.d("audioManagersss = " + audioManager);
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(true);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) / 2, 0);
        }
    }

    /**
     * Order matters here. initBundle creates uiHandler and reads the extras that initView and
     * initData depend on, and the actions added to filter below are the ones onResume registers
     * the receiver for.
     */
    @Override
    protected void initialize() {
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


    /**
     * Reads the stacked-layout setting again on each start, so a picture-in-picture change made
     * while stopped takes effect here. It then registers the network receiver and reopens
     * playback.
     */
    @Override
    protected void onStart() {
        super.onStart();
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
        // Marks the live screen as not open, so the warning popups here may start it again.
        VideoLiveNewActivity.Companion.setOpenState(false);


        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver(netWorkChangeListener);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkStateReceiver, intentFilter);
        ALog.d("bindingilPlayControlBtnibSpeakerisSelected:" + binding.ilPlayControlBtn.ibSpeaker.isSelected());
        // onPause closes the player, so each start reopens it here.
        openVideo();


    }

    /**
     * Returns true when there is no controller or no renderer, so callers treat a missing renderer
     * as running.
     */
    private boolean getRenderState() {
        if (mdgPlayerController != null && mdgPlayerController.getDGVSyncRenderer() != null) {
            boolean renderState = mdgPlayerController.getDGVSyncRenderer().isRunning();
            ALog.d("renderState:" + renderState);
            return renderState;
        }
        return true;
    }

    /**
     * Makes sure the controller exists and attaches the surfaces to it. It then applies any alarm
     * date to the calendar and either resumes at the timeline position or requests the day's list.
     */
    private void openVideo() {
        initVideoControl();


        isChangeDate = false;
        startVideo = false;
        // Each surface is registered as its own SurfaceHolder callback, so its own callback
        // methods run when its surface changes.
        binding.glsBig.setDgPlayerController(mdgPlayerController);
        binding.glsBig.getHolder().addCallback(binding.glsBig);
        ALog.d("openVideo_show_type:" + isLoadUpDownView + "   " + isThreeVideo);
        binding.glsSmall.setDgPlayerController(mdgPlayerController);
        binding.glsSmall.getHolder().addCallback(binding.glsSmall);

        if (isThreeVideo) {
            binding.moveFragSmall3.setVisibility(View.VISIBLE);
            binding.glsSmall3.setVisibility(View.VISIBLE);
            binding.glsSmall3.setDgPlayerController(mdgPlayerController);
            // On three-window devices, glsSmall is moved to position 5 in the player and on the
            // view 2 s after opening.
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

        // An alarm date "YYYY-MM-DD" becomes "YYYYMMDD" and sets mSelectedCalendar. The label
        // shows "MM-DD" only when that day is not today.
        if (!TextUtils.isEmpty(alarmTime)) {
            String date = alarmTime.split(" ")[0].replace("-", "");
            mSelectedCalendar = new Calendar();
            mSelectedCalendar.setYear(Integer.valueOf(date.substring(0, 4)));
            mSelectedCalendar.setMonth(Integer.valueOf(getTimeInt(date.substring(4, 6))));
            mSelectedCalendar.setDay(Integer.valueOf(getTimeInt(date.substring(6, 8))));
            if (!date.equals(DateUtil.getYmd().replace("-", ""))) {
                binding.tvSelectDate.setText(date.substring(4, 6)
                        + "-" + date.substring(6, 8));
            }
        }
        ALog.d("videoListData_log:" + videoListData.length() + "        " + getSelectDate());
        // With a list already loaded, reOpenVideo plays from the timeline; otherwise the day's
        // list is requested first.
        if (videoListData.length() > 0) {
            reOpenVideo();
        } else {
            requestRecordListAndAddress(getSelectDate(), true);
        }
    }

    /**
     * Returns today as yyyyMMdd while the label shows its default text. Otherwise it returns the
     * calendar's year followed by the label without its dash, so "03-07" gives the year plus
     * "0307". It returns "" when no calendar day is set.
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


    @Override
    protected void onResume() {
        super.onResume();
        testNum += 1;
        reopenVideo = false;
        isRunning = true;
        // Registered here and unregistered in onPause, so each resume registers it again.
        if (mesBroadcastReceiver != null && filter != null) {
            registerReceiver(mesBroadcastReceiver, filter);
        }
        // The player renders only while the screen is resumed; without a controller the disabled
        // state is shown.
        if (mdgPlayerController != null) {
            mdgPlayerController.startRender();
        } else {
            setVideoCanOperate(false);
        }
        ALog.d("IPCameraActivity onResume loadRecordNoData = " + isInternal + "   ");
        isPageRun = true;
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this::onSystemUiVisibilityChange);
        // A logged-out session closes the screen.
        if (!DGConfiguration.isLogin()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        ALog.w("IPCameraActivity onPause");
        if (mesBroadcastReceiver != null) {
            // The receiver is registered in onResume, so each pause unregisters it once.
            try {
                unregisterReceiver(mesBroadcastReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        if (mdgPlayerController != null) {
            try {
                Log.d("DG_video_operate_state:", "n_player_controller_destroy = stopRender");
                // Rendering stops first, then sound is muted if it was on, then the player is
                // closed, so every pause ends playback.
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
        // Matches the registration in onStart.
        unregisterReceiver(netWorkStateReceiver);
        mResumed = false;
        DGConfiguration.clean();
        exitRecordVideo();
        if (uiHandler != null) {
            ALog.d("delayCloseVideoRunnable_flag:1");
            uiHandler.removeCallbacks(delayCloseVideoRunnable);
            // Removes every pending runnable, including the close, sleep, retry and control-hide
            // timers.
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onStop();
    }


    @Override
    public void onDestroy() {
        Log.d("DG_video_operate_state:", "n_player_controller_destroy = onDestroy page");
        isPageRun = false;
        isRunning = false;
        DGConfiguration.upCloseOperateTime = new Date().getTime();
        ALog.d( "IPCameraActivity onDestroy");

        // Destroys the controller and drops both references.
        mdgPlayerController.destroyPlayer();
        mdgPlayerController = null;
        mDGPlayerControllerInterface = null;
        super.onDestroy();
    }

    /**
     * The close is posted, so it runs after work already queued on the handler.
     */
    private void closeRecordVideo() {
        reopenVideo = false;
        uiHandler.post(() -> {
            if (mdgPlayerController != null) {
                mdgPlayerController.close();
            }
        });

    }

    /**
     * The play button and its icon are switched 100 ms later, just before reOpenVideo; the loading
     * indicators are cleared at once.
     */
    private void openRecordVideo() {
        try {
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

    /**
     * Reloads playback at the timeline's current position. Field 0 of the selection string starts
     * with the file's HHMMSS, and field 2 is the selected absolute second.
     */
    public void reOpenVideo() {
        try {
            // Starts the 55 s close timer for this load.
            delayCloseVideo();
            String dataInfo = binding.timeScrollView.getNowSelectVideoInfo(binding.timeScrollView.getScrollLength());
            ALog.d("dataInfo:" + videoListData.length() + ">>>>" + dataInfo);
            // An empty selection means no list is loaded, so the day's list is requested instead.
            if (TextUtils.isEmpty(dataInfo)) {
                requestRecordListAndAddress(getSelectDate(), true);
                return;
            }
            String time = dataInfo.split("#")[0];
            int value = (getTimeInt(time.substring(0, 2)) * 60 * 60)
                    + (getTimeInt(time.substring(2, 4)) * 60) + getTimeInt(time.substring(4, 6));
            ALog.d("setOnSelectFileListener value = " + value);
            String time2 = dataInfo.split("#")[2];
            dragSecond = Integer.valueOf(time2);
            ALog.d("setOnSelectFileListener time2 = " + dragSecond);
            // Offset into the file: selected second 30620 in a file starting at 08:30:15 (30615)
            // gives 5.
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
            // Any failure shows the offline panel with the current time 300 ms later, unless the
            // no-record text is on screen.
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


    /**
     * When the full-screen flag is cleared in landscape, hiding is scheduled 100 ms later. The
     * pending hide is removed first, so only one is ever queued.
     */
    public void onSystemUiVisibilityChange(int visibility) {
        boolean landscape = ScreenUtils.isOrientationLandscape(getResources());
        int diff = visibility & View.SYSTEM_UI_FLAG_FULLSCREEN;
        ALog.d("setOnSystemUiVisibilityChangeListener:" + diff + "  Landscape:" + landscape);
        if (diff == 0 && landscape) {
            uiHandler.removeCallbacks(hideSystemUIAction);
            uiHandler.postDelayed(hideSystemUIAction, 100);
        }
    }

    /**
     * Regaining focus in landscape hides the system bars again, and any focus gain reapplies the
     * immersion bar.
     */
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


    /**
     * Skipped while the screen is not resumed.
     */
    private void hideSystemUI() {
        ALog.d("hideSystemUI->"+!isHandUp());
        if (!isHandUp()) {
            ScreenUtils.hideSystemUI(getWindow());
        }
    }

    /**
     * Ignored while the screen is off. Landscape hides the system bars at once and again 500 ms
     * later; portrait cancels that pending hide and shows the bars. The layout switch is posted,
     * so it runs after this callback returns.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ALog.w("IPCameraActivity onConfigurationChanged,landscape:" + (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE));
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isInteractive();
        if (!isScreenOn) {
            ALog.w("IPCameraActivity isInteractive: false");
            return;
        }
        ALog.d("newConfig.orientation == ActivityInfo.SCREEN_ORIENTATION_USER->)" + (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE));
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ScreenUtils.hideSystemUI(getWindow());
            ALog.d("ScreenUtils.hideSystemUI(getWindow())");
            uiHandler.postDelayed(hideSystemUIAction, 500);
        } else {
            ALog.d("ScreenUtils.showSystemUI(getWindow())");
            uiHandler.removeCallbacks(hideSystemUIAction);
            ScreenUtils.showSystemUI(getWindow());
        }
        uiHandler.post(() -> {
            if (isHandUp()) {
                return;
            }
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                changeToLandscape();
            } else {
                changeToPortrait();
            }
            // resetShotIvState reads the icon's current width and height, so it runs again after
            // the new layout.
            shotIv.post(this::resetShotIvState);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setImmersionBar();
                }
            }, 200);
        });
    }

    /**
     * Restores the portrait layout: saved top margin, small-window positions, sizes, panel height
     * and portrait controls. It then applies the Z order and the drag rules for each layout.
     */
    private void changeToPortrait() {
        if (isHandUp()) {
            return;
        }
        setProgressIndicatorPosition(true);
        screenIsVerticalScreen = true;
        // videoPanelTopMargin holds the margin saved by the first updateVideoMargin call, which is
        // the layout's original value.
        updateVideoMargin(videoPanelTopMargin);
        initVideoIsAttachState();
        // In the three-window branch, any value other than 2 gives the portrait placement.
        initSmallVideoPosition(1);
        ViewUtils.setViewsVisible(binding.moveFragBig, binding.moveFragSmall);
        changeVideoPanelHeight(videoPanelHeight);
        // Has to follow initSmallVideoPosition, because it resizes and places the top window using
        // the same state.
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
            // In the stacked layout, the switch icon is hidden over whichever window is currently
            // large.
            if (videoSizeState.get(0)) {
                binding.ivBigClick.setVisibility(View.INVISIBLE);
            } else {
                binding.ivSmallClick.setVisibility(View.INVISIBLE);
            }
        }
        if (isThreeVideo) {
            binding.moveFragBig.setIsDrug(videoSizePositionState.get(0) != VideoPosition.top);
            ALog.d("moveFragSmallsetIsDrug:3");
            binding.moveFragSmall.setIsDrug(videoSizePositionState.get(1) != VideoPosition.top);
            ALog.d("binding.moveFragSmall3.setIsDrug:" + (videoSizePositionState.get(2) != VideoPosition.top));
            binding.moveFragSmall3.setIsDrug(videoSizePositionState.get(2) != VideoPosition.top);
        }
        updateSmallIcon();
        // Three-window portrait windows stay fixed in their slots, which overrides the drag flags
        // set just above. In the single-stream fallback the top button replaces the bottom one.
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

    /**
     * 横屏模式
     */
    private void changeToLandscape() {
        if (isHandUp()) {        //举手掉话的时候不进入横屏
            return;
        }
        // Moves the indicator padding to its landscape value.
        setProgressIndicatorPosition(false);
        screenIsVerticalScreen = false;
        // Removes the top margin in landscape; the first call also stores the original margin for
        // changeToPortrait.
        updateVideoMargin(0);

        setVideoIsAttachState();
        initSmallVideoPosition(2);
        landscapeChangeVideoViewWH();
        changeVideoPanelHeight(ScreenUtils.getScreenHeight(this));
        // The floating controls appear and delayHideLandControlView hides them again after 5 s.
        ViewUtils.setViewsVisible(binding.rlTitleFloat, binding.rlLandBottomControlView, binding.llLandscapeRightControl);
        ViewUtils.setViewsGone(binding.viewPadding, binding.rlTitle, binding.btnChangePortrait, binding.rlBottomContent, binding.ptzSmallView);
        binding.ivPtzLand.setSelected(false);
        delayHideLandControlView();

        changeVideoViewZOrderOnTop();
        if (isLoadUpDownView) {
            // In the stacked layout only the window that is currently small can be dragged.
            binding.moveFragSmall.setIsDrug(videoSizeState.get(0));
            binding.moveFragBig.setIsDrug(!videoSizeState.get(0));

        }
        //                三屏视频
        if (isThreeVideo) {
            //                    正在放大的视频不能往上拖动
            ALog.d("binding.moveFragSmall3.setIsDrug:" + (videoSizePositionState.get(0) != VideoPosition.top));
            binding.moveFragBig.setIsDrug(videoSizePositionState.get(0) != VideoPosition.top);
            ALog.d("binding.moveFragSmall3.setIsDrug:" + (videoSizePositionState.get(1) != VideoPosition.top));
            binding.moveFragSmall.setIsDrug(videoSizePositionState.get(1) != VideoPosition.top);
            ALog.d("binding.moveFragSmall3.setIsDrug:" + (videoSizePositionState.get(2) != VideoPosition.top));
            binding.moveFragSmall3.setIsDrug(videoSizePositionState.get(2) != VideoPosition.top);

//            横屏模式下隐藏按钮
            binding.btnChangePortraitBottom.setVisibility(View.GONE);

        }

        binding.ivSmallClick.setImageResource(R.drawable.icon_change_full_screen);
        binding.ivBigClick.setImageResource(R.drawable.icon_change_full_screen);

    }

    /**
     * The -1 starting value means only the first call records the original top margin.
     */
    private void updateVideoMargin(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.rlVideoPanel.getLayoutParams();
        ALog.d("updateVideoMargin->" + params.topMargin);
        if (videoPanelTopMargin == -1) {
            videoPanelTopMargin = params.topMargin;
        }
        params.topMargin = margin;
        binding.rlVideoPanel.setLayoutParams(params);
    }

    /**
     * 隐藏一个小窗口
     */
    private void hideSmallVideo() {
        if (videoSizeState.get(0)) {
            //大屏切小屏操作,只显示当前显示缩小的
            ViewUtils.setViewsGone(binding.moveFragSmall);
        } else {
            //小屏切大屏操作,只显示当前显示放大的
            ViewUtils.setViewsGone(binding.moveFragBig);
        }
    }

    /**
     * 重置小视频窗口的位置到可视区第一行
     */
    private void initSmallVideoPosition(int systemUiVisibility) {
        // In three-window placement the two windows that are not on top sit side by side. In
        // landscape (2) they sit on the row at initSmallY; otherwise they sit right below the top
        // window at moveFragBigY + videoPanelHeight. With two windows, the window that is
        // currently small returns to the first row.
        if (isThreeVideo) {
            ALog.d("initSmallVideoPosition initSmallY=" + initSmallY + "/" + (videoSizePositionState.get(0) == VideoPosition.top));
            if (systemUiVisibility == 2) {//全屏
                if (videoSizePositionState.get(0) == VideoPosition.top) {
                    binding.moveFragSmall.setX(0);
                    binding.moveFragSmall.setY(initSmallY);
                    binding.moveFragSmall3.setX(screenWidthVerticalScreen / 2);
                    binding.moveFragSmall3.setY(initSmallY);
                }
                if (videoSizePositionState.get(1) == VideoPosition.top) {
                    binding.moveFragBig.setX(0);
                    binding.moveFragBig.setY(initSmallY);
                    binding.moveFragSmall3.setX(screenWidthVerticalScreen / 2);
                    binding.moveFragSmall3.setY(initSmallY);
                }
                if (videoSizePositionState.get(2) == VideoPosition.top) {
                    binding.moveFragSmall.setX(0);
                    binding.moveFragSmall.setY(initSmallY);
                    binding.moveFragBig.setX(screenWidthVerticalScreen / 2);
                    binding.moveFragBig.setY(initSmallY);
                }
            } else {
                if (videoSizePositionState.get(0) == VideoPosition.top) {
                    binding.moveFragSmall.setX(0);
                    binding.moveFragSmall.setY(moveFragBigY + videoPanelHeight);
                    binding.moveFragSmall3.setX(screenWidthVerticalScreen / 2);
                    binding.moveFragSmall3.setY(moveFragBigY + videoPanelHeight);
                }
                if (videoSizePositionState.get(1) == VideoPosition.top) {
                    binding.moveFragBig.setX(0);
                    binding.moveFragBig.setY(moveFragBigY + videoPanelHeight);
                    binding.moveFragSmall3.setX(screenWidthVerticalScreen / 2);
                    binding.moveFragSmall3.setY(moveFragBigY + videoPanelHeight);
                }
                if (videoSizePositionState.get(2) == VideoPosition.top) {
                    binding.moveFragSmall.setX(0);
                    binding.moveFragSmall.setY(moveFragBigY + videoPanelHeight);
                    binding.moveFragBig.setX(screenWidthVerticalScreen / 2);
                    binding.moveFragBig.setY(moveFragBigY + videoPanelHeight);
                }
            }

        } else {
            // In the stacked layout videoSmallHeight equals videoPanelHeight, so initSmallY equals
            // moveFragBigY and initSmallY + videoPanelHeight is the slot right below the top
            // window.
            if (videoSizeState.get(0)) { //大屏切小屏操作，缩小的小屏放到第一行
                binding.moveFragSmall.setX(0);
                ALog.d("initSmallVideoPositionV:" + initSmallY + "/" + videoPanelHeight);
                //监控拖动才会初始化初始位置
                binding.moveFragSmall.setY(isLoadUpDownView ? initSmallY + videoPanelHeight : initSmallY);
                // Stacked landscape uses twice initSmallY instead.
                if (isLoadUpDownView && !screenIsVerticalScreen) {
                    binding.moveFragSmall.setY(initSmallY * 2);
                }

            } else {//小屏切大屏操作，放大的大屏回到第一行
                binding.moveFragBig.setX(0);
                binding.moveFragBig.setY(isLoadUpDownView ? initSmallY + videoPanelHeight : initSmallY);
                if (isLoadUpDownView && !screenIsVerticalScreen) {
                    binding.moveFragBig.setY(initSmallY * 2);
                }
            }


        }
    }

    /**
     * 初始化视频是否可被放大或者缩放
     */
    private void initVideoIsAttachState() {
        binding.moveFragSmall.setIsAttach(true);
        binding.moveFragBig.setIsAttach(true);
    }

    /**
     * 横屏切回竖屏时变更视频宽高
     */
    private void PortraitChangeVideoViewWH() {


        // Returns the top window to full width and panel height at moveFragBigY. For three windows
        // it also rewrites both state maps into the standard layout for whichever window is on
        // top, with the other two placed left and right in index order.
        if (!isThreeVideo) {
            if (videoSizeState.get(0)) { //大屏切小屏操作,缩小的大屏放大比例
                changeVideoViewWH(binding.moveFragBig, screenWidthVerticalScreen, videoPanelHeight);
                binding.moveFragBig.setY(moveFragBigY);
                binding.moveFragBig.setX(0);
                //大屏切缩小，原来放大的小屏重新放大(实际是进来是大的切换来的，小的重新变大，铺满控件)
                if (isLoadUpDownView) {
                    changeVideoViewWH(binding.moveFragSmall, screenWidthVerticalScreen, videoPanelHeight);
                }

            } else { //小屏切大屏操作,缩小的小屏放大比例
                changeVideoViewWH(binding.moveFragSmall, screenWidthVerticalScreen, videoPanelHeight);
                binding.moveFragSmall.setY(moveFragBigY);
                binding.moveFragSmall.setX(0);
                //小屏切大屏，原来放大的大屏重新放大(实际是进来是大的切换来的，大的重新变大，铺满控件)
                if (isLoadUpDownView) {
                    changeVideoViewWH(binding.moveFragBig, screenWidthVerticalScreen, videoPanelHeight);
                }
            }

        } else {
            if (videoSizePositionState.get(0) == VideoPosition.top) {
                changeVideoViewWH(binding.moveFragBig, screenWidthVerticalScreen, videoPanelHeight);
                binding.moveFragBig.setY(moveFragBigY);
                binding.moveFragBig.setX(0);
                binding.moveFragSmall.setX(0);
                binding.moveFragSmall.setY(moveFragBigY + videoPanelHeight);
                binding.moveFragSmall3.setX(screenWidthVerticalScreen / 2);
                binding.moveFragSmall3.setY(moveFragBigY + videoPanelHeight);
                videoSizeState.put(0, true);
                videoSizeState.put(1, false);
                videoSizeState.put(2, false);
                videoSizePositionState.put(0, VideoPosition.top);
                videoSizePositionState.put(1, VideoPosition.left);
                videoSizePositionState.put(2, VideoPosition.right);
                updateVideoPositionHashMap();
            } else if (videoSizePositionState.get(1) == VideoPosition.top) {
                changeVideoViewWH(binding.moveFragSmall, screenWidthVerticalScreen, videoPanelHeight);
                binding.moveFragSmall.setY(moveFragBigY);
                binding.moveFragSmall.setX(0);
                binding.moveFragBig.setX(0);
                binding.moveFragBig.setY(moveFragBigY + videoPanelHeight);
                binding.moveFragSmall3.setX(screenWidthVerticalScreen / 2);
                binding.moveFragSmall3.setY(moveFragBigY + videoPanelHeight);
                videoSizeState.put(0, false);
                videoSizeState.put(1, true);
                videoSizeState.put(2, false);
                videoSizePositionState.put(0, VideoPosition.left);
                videoSizePositionState.put(1, VideoPosition.top);
                videoSizePositionState.put(2, VideoPosition.right);
                updateVideoPositionHashMap();

            } else if (videoSizePositionState.get(2) == VideoPosition.top) {
                changeVideoViewWH(binding.moveFragSmall3, screenWidthVerticalScreen, videoPanelHeight);
                binding.moveFragSmall3.setY(moveFragBigY);
                binding.moveFragSmall3.setX(0);
                binding.moveFragBig.setX(0);
                binding.moveFragBig.setY(moveFragBigY + videoPanelHeight);
                binding.moveFragSmall.setX(screenWidthVerticalScreen / 2);
                binding.moveFragSmall.setY(moveFragBigY + videoPanelHeight);
                videoSizeState.put(0, false);
                videoSizeState.put(1, false);
                videoSizeState.put(2, true);
                videoSizePositionState.put(0, VideoPosition.left);
                videoSizePositionState.put(1, VideoPosition.right);
                videoSizePositionState.put(2, VideoPosition.top);
                updateVideoPositionHashMap();
            }
        }


    }

    /**
     * 竖屏切横屏时变更视频宽高
     */
    private void landscapeChangeVideoViewWH() {
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        if (!isThreeVideo) {
            // In landscape the large window is a 16:9 frame of full screen height, centred: a
            // 2400x1080 screen gives a frame 1920 px wide at x 240.
            ALog.d("landscapeChangeVideoViewWH>" + screenWidth + ":" + screenHeight);
            if (videoSizeState.get(0)) { //大屏切小屏操作,缩小的大屏放大比例
                //16：9 视频流大图缩放变化
                changeVideoViewWH(binding.moveFragBig, screenHeight * 16 / 9, screenHeight);
                binding.moveFragBig.setY(0);
                binding.moveFragBig.setX((screenWidth - screenHeight * 16 / 9) / 2);
                // The large surface is taken off the top layer and the small one put on it, so the
                // small surface draws over the large one.
                binding.glsBig.setZOrderOnTop(false);
                binding.glsBig.setZOrderMediaOverlay(true);
                binding.glsSmall.setZOrderOnTop(true);
                binding.glsSmall.setZOrderMediaOverlay(true);
                //大屏切缩小，原来放大的小屏重新放大(实际是进来是大的切换来的，小的重新变大，铺满控件)
                if (isLoadUpDownView) {
                    // In the stacked layout the other window goes back to the half-width size
                    // stored in smallVideoWidth and smallVideoHeight.
                    changeVideoViewWH(binding.moveFragSmall, smallVideoWidth, smallVideoHeight);
                }

            } else { //小屏切大屏操作,缩小的小屏放大比例
                changeVideoViewWH(binding.moveFragSmall, screenHeight * 16 / 9, screenHeight);
                binding.moveFragSmall.setY(0);
                binding.moveFragSmall.setX((screenWidth - screenHeight * 16 / 9) / 2);//屏幕的中间
                binding.glsSmall.setZOrderOnTop(false);
                binding.glsSmall.setZOrderMediaOverlay(true);
                binding.glsBig.setZOrderOnTop(true);
                binding.glsBig.setZOrderMediaOverlay(true);
                //小屏切大屏，原来放大的大屏重新放大(实际是进来是大的切换来的，大的重新变大，铺满控件)
                if (isLoadUpDownView) {
                    changeVideoViewWH(binding.moveFragBig, smallVideoWidth, smallVideoHeight);
                }
            }

        } else {

            if (videoSizePositionState.get(0) == VideoPosition.top) {

                // Full-screen three-window landscape stretches the top window across the screen
                // plus the status bar height, starting at x 0.
                if (isFullScreen && !screenIsVerticalScreen) {
                    changeVideoViewWH(binding.moveFragBig, screenWidth + (mStatusBarHeight), screenHeight);
                    binding.moveFragBig.setY(0);
                    binding.moveFragBig.setX(0);

                } else {
                    changeVideoViewWH(binding.moveFragBig, screenHeight * 16 / 9, screenHeight);
                    binding.moveFragBig.setY(0);
                    binding.moveFragBig.setX((screenWidth - screenHeight * 16 / 9) / 2);
                }
                binding.glsBig.setZOrderOnTop(false);
                binding.glsBig.setZOrderMediaOverlay(true);
            } else if (videoSizePositionState.get(1) == VideoPosition.top) {
                if (isFullScreen && !screenIsVerticalScreen) {
                    changeVideoViewWH(binding.moveFragSmall, screenWidth + (mStatusBarHeight), screenHeight);
                    binding.moveFragSmall.setY(0);
                    binding.moveFragSmall.setX(0);

                } else {
                    changeVideoViewWH(binding.moveFragSmall, screenHeight * 16 / 9, screenHeight);
                    binding.moveFragSmall.setY(0);
                    binding.moveFragSmall.setX((screenWidth - screenHeight * 16 / 9) / 2);

                }
                binding.glsSmall.setZOrderOnTop(false);
                binding.glsSmall.setZOrderMediaOverlay(true);

            } else if (videoSizePositionState.get(2) == VideoPosition.top) {
                if (isFullScreen && !screenIsVerticalScreen) {
                    changeVideoViewWH(binding.moveFragSmall3, screenWidth + (mStatusBarHeight), screenHeight);
                    binding.moveFragSmall3.setY(0);
                    binding.moveFragSmall3.setX(0);

                } else {
                    changeVideoViewWH(binding.moveFragSmall3, screenHeight * 16 / 9, screenHeight);
                    binding.moveFragSmall3.setY(0);
                    binding.moveFragSmall3.setX((screenWidth - screenHeight * 16 / 9) / 2);

                }
                binding.glsSmall3.setZOrderOnTop(false);
                binding.glsSmall3.setZOrderMediaOverlay(true);
            }
        }


    }

    @Override
    public void onBackPressed() {
        ALog.d("onBackPressedLLL:");
        // In portrait both branches close the screen; in landscape, back returns to portrait
        // instead.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ALog.d("VideoRecordingActivity onBackPressed \uff1a" + playState);
            if (playState!=null){
                ALog.d("VideoRecordingActivity onBackPressed pagePath = "+pagePath);
                finish();
            }else {
                ALog.d("VideoRecordingActivity onBackPressed ->" + (binding.progressIndicator.getVisibility()==View.VISIBLE?false:true));
                finish();
            }
        } else {
            ALog.d("onBackPressedLLL:");
            cancelShotAnimator();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ScreenUtils.showSystemUI(getWindow());
        }
    }

    private void changeVideoPanelHeight(int videoPanelHeight) {
        ViewGroup.LayoutParams layoutParams = videoPanelRl.getLayoutParams();
        layoutParams.height = videoPanelHeight;
        videoPanelRl.setLayoutParams(layoutParams);
    }

    private void changeVideoViewWH(FrameLayout frameLayout, int viewWidth, int viewHeigth) {
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeigth;
        frameLayout.setLayoutParams(layoutParams);
    }

    /**
     * Reads the bar heights, creates uiHandler and reads the intent extras that set the layout
     * mode and the card label.
     */
    private void initBundle() {
        try {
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
            // Three-window devices never use the stacked layout; for all other devices the layout
            // is decided just below.
            if (DeviceInfoUtil.isThreeVideo(productSn)){
                isThreeVideo = true;
            }
            // Stacked (up/down) layout is used when picture-in-picture is off and the device has more than one window
            if (!isThreeVideo) {
                isLoadUpDownView = !DGConfiguration.getPictureInPictureStateAll();
                if (isLoadUpDownView) {
                    int deviceWindowNum = DGConfiguration.getDeviceWindowNum(productSn);
                    ALog.d("isLoadUpDownViewLL->" + deviceWindowNum);
                    if (deviceWindowNum == 1) {
                        isLoadUpDownView = false;
                    }
                }
            }
            deviceIccid = intent.getStringExtra("productIcc_id");
            pagePath = intent.getIntExtra("key_page_path", 0);
            binding.tvCardType.setText(getString(isInternal ? R.string.record_video_file_device_type2 : R.string.record_video_file_device_type1));
            // A missing "msg_time" extra leaves alarmTime null. goYunRecord passes "", which
            // TextUtils.isEmpty treats the same way.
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
        // Width measured in portrait; every portrait size below is derived from it.
        screenWidthVerticalScreen = ScreenUtils.getScreenWidth(this);
        // 16:9 video panel at full screen width
        int videoPanelDefaultHeight = (int) (screenWidthVerticalScreen * 9f / 16);
        // Full width at 16:9: a 1080 px wide screen gives 607 px, with the fraction dropped by the
        // int cast.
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
        if (isLoadUpDownView) {
            setViewMarginLayoutParamsTop(binding.llSelectDate, DensityUtils.dp2px(this, 5), DensityUtils.dp2px(this, 20));
            setViewMarginLayoutParamsTop(binding.timeScrollView, DensityUtils.dp2px(this, 0), DensityUtils.dp2px(this, 0));
        }
    }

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

    /**
     * Sets the first window sizes and the state maps, waits for the first layout to place the
     * other windows, and connects every tap target to the three click handlers.
     */
    private void initVideoView() {
        ALog.d("startVideo log=initVideoView");

        if (isHideSoundView) {
            ViewUtils.setViewInVisible(binding.ilPlayControlBtn.ibMute);
        }
        // The placeholder below the panel keeps the same height as the panel.
        ViewGroup.LayoutParams prlVideoPanelTemp = binding.rlVideoPanelTemp.getLayoutParams();
        prlVideoPanelTemp.height = videoPanelHeight;
        binding.rlVideoPanelTemp.setLayoutParams(prlVideoPanelTemp);
        setZ(binding.rlVideoPanel);
        changeVideoViewWH(binding.moveFragBig, screenWidthVerticalScreen, videoPanelHeight);
        // Small window: half the screen width, 16:9
        videoSmallWidth = screenWidthVerticalScreen / 2;
        videoSmallHeight = (int) (videoSmallWidth * 9 / 16f);
        // Small windows are half the width at 16:9: 540x303 on a 1080 px screen.
        smallVideoWidth = screenWidthVerticalScreen / 2;
        smallVideoHeight = (int) (videoSmallWidth * 9 / 16f);
        initUpDownVideoViewPosition();
        // In the stacked layout the second window is as large as the first.
        if (isLoadUpDownView) {
            videoSmallWidth = screenWidthVerticalScreen;
            videoSmallHeight = videoPanelHeight;
            binding.rlTitle.setVisibility(View.VISIBLE);
            binding.tvSleep03.setText(R.string.live_video_sleep_hint1);
            binding.tvSleep04.setText(R.string.live_video_sleep_hint1);
        } else {
            binding.rlTitle.setVisibility(View.VISIBLE);
            binding.progressIndicator2.setVisibility(View.GONE);
        }
        changeVideoViewWH(binding.moveFragSmall, videoSmallWidth, videoSmallHeight);
        binding.moveFragBig.setIsDrug(false);
        // The full-size window sits at Z 5 and the overlay at Z 100, so the overlay is drawn on
        // top.
        binding.moveFragBig.setZ(smallWindowZ);
        binding.moveFragSmall.setZ(bigWindowZ);
        // Starting state: window 1 large at the top, window 2 on the left and, on three-window
        // devices, window 3 on the right.
        videoSizeState.put(0, true);
        videoSizeState.put(1, false);
        videoSizePositionState.put(0, VideoPosition.top);
        videoSizePositionState.put(1, VideoPosition.left);
        if (isThreeVideo){
            videoSizePositionState.put(2, VideoPosition.right);
            videoSizeState.put(2, false);
        }
        // Passes the new state to the surfaces and updates their scaling flags.
        updateVideoPositionHashMap();
        setRadius();

        // Position the secondary windows once the big window has been laid out
        binding.moveFragBig.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only the first layout pass is used; the big window's Y is read here because it
                // is not known before layout.
                if (!isInitMoveFrag) {
                    moveFragBigY = binding.moveFragBig.getY();
                    ALog.d("initSmallVideoPosition initSmallY moveFragBigY=" + moveFragBigY);
                    ALog.d("initSmallVideoPosition initSmallY videoPanelHeight=" + videoPanelHeight);
                    ALog.d("initSmallVideoPosition initSmallY videoSmallHeight=" + videoSmallHeight);
                    initSmallY = videoPanelHeight - videoSmallHeight + moveFragBigY;
                    ALog.d("initSmallVideoPosition initSmallY initSmallY=" + initSmallY);
                    binding.moveFragSmall.setY(initSmallY);
                    isInitMoveFrag = true;
                    // Stacked: the second window takes the full panel size directly below the
                    // first and cannot be dragged.
                    if (isLoadUpDownView) {
                        binding.viewSecondVideo.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams viewSecondVideoLayoutParams = binding.viewSecondVideo.getLayoutParams();
                        viewSecondVideoLayoutParams.height = videoPanelHeight;
                        binding.viewSecondVideo.setLayoutParams(viewSecondVideoLayoutParams);
                        changeVideoViewWH(binding.moveFragSmall, screenWidthVerticalScreen, videoPanelHeight);
                        // Second window sits directly below the first one
                        binding.moveFragSmall.setY(moveFragBigY + videoPanelHeight);
                        binding.moveFragSmall.setIsDrug(false);
                        updateSmallIcon();
                        setProgressIndicatorPosition(true);
                    } else if (isThreeVideo){
                        binding.viewSecondVideo.setVisibility(View.VISIBLE);
                        // Three-window tiles are half the width at 16:9 plus 20 dp: 303 px plus 20
                        // dp on a 1080 px screen.
                        threeSmallVideoHeight = screenWidthVerticalScreen / 2 * 9 / 16 + getOtherHeight();
                        ViewGroup.LayoutParams viewSecondVideoLayoutParams = binding.viewSecondVideo.getLayoutParams();
                        viewSecondVideoLayoutParams.height = threeSmallVideoHeight;
                        binding.viewSecondVideo.setLayoutParams(viewSecondVideoLayoutParams);
                        changeVideoViewWH(binding.moveFragSmall, screenWidthVerticalScreen / 2, threeSmallVideoHeight);
                        binding.moveFragSmall.setY(moveFragBigY + videoPanelHeight);
                        ALog.d("moveFragSmallsetIsDrug:5");
                        binding.moveFragSmall.setIsDrug(false,1);

                        // Third window sits beside the second one, on the right half
                        changeVideoViewWH(binding.moveFragSmall3, screenWidthVerticalScreen / 2, threeSmallVideoHeight);
                        // leftMarginThreeVideo (0.1 px) is added to the X of the right half.
                        binding.moveFragSmall3.setX(leftMarginThreeVideo + screenWidthVerticalScreen / 2);
                        binding.moveFragSmall3.setY(moveFragBigY + videoPanelHeight);
                        binding.moveFragSmall3.setIsDrug(false);

                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.btnChangePortraitBottom.getLayoutParams();
                        // The bottom switch button sits 35 dp above the bottom of the small-window
                        // row.
                        params.topMargin = (int) moveFragBigY + videoPanelHeight + videoSmallHeight + getOtherHeight() - DensityUtils.dp2px(VideoRecordingActivity2.this, 35);
                        binding.btnChangePortraitBottom.setLayoutParams(params);
                        binding.btnChangePortraitBottom.setVisibility(View.VISIBLE);
                        binding.btnChangePortraitBottom.setZ(200f);

                        setProgressIndicatorPosition(true);
                    }else {
                        binding.viewSecondVideo.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Two windows only. In stacked portrait this icon switches to landscape. Otherwise, while
        // playing with no overlay or loading indicator, window 2 becomes large and window 1 moves
        // to window 2's old position.
        binding.ivSmallClick.setOnClickListener(v -> {
            if (!isThreeVideo) {
                boolean openVideo = binding.ilPlayControlBtn.ibSpeaker.isSelected();
                if (isLoadUpDownView && screenIsVerticalScreen && binding.llDeviceOffline.getVisibility() != View.VISIBLE) {
                    changeToLandscapeView();
                } else {
                    ALog.d("openVideo=" + openVideo);
                    if (binding.llDeviceOffline.getVisibility() != View.VISIBLE && binding.ilPlayControlBtn.ibSpeaker.isSelected()
                            && binding.llDeviceSleep.getVisibility() != View.VISIBLE && binding.progressIndicator.getVisibility() != View.VISIBLE) {
                        ALog.i("llDeviceSleep is llDeviceOffline show");
                        // moveFragBigY is read here if layout has not set it yet.
                        if (moveFragBigY == -1) {
                            moveFragBigY = binding.moveFragBig.getY();
                        }
                        moveFragSmallX = binding.moveFragSmall.getX();
                        moveFragSmallY = binding.moveFragSmall.getY();
                        ALog.d("ivSmallClick>" + binding.moveFragSmall.getX() + ":" + binding.moveFragSmall.getY());
                        changVideo2toBig();
                        changVideo1toSmall(VideoPosition.left);
                    }
                }
            }
        });
        binding.ivBigClick.setVisibility(View.INVISIBLE);
        // Mirror of ivSmallClick: window 1 becomes large and window 2 takes window 1's old
        // position.
        binding.ivBigClick.setOnClickListener(v -> {
            if (!isThreeVideo) {
                if (isLoadUpDownView && screenIsVerticalScreen && binding.llDeviceOffline.getVisibility() != View.VISIBLE) {
                    changeToLandscapeView();
                } else {
                    if (binding.llDeviceOffline.getVisibility() != View.VISIBLE && binding.ilPlayControlBtn.ibSpeaker.isSelected()
                            && binding.llDeviceSleep.getVisibility() != View.VISIBLE && binding.progressIndicator.getVisibility() != View.VISIBLE) {
                        ALog.i("llDeviceSleep is llDeviceOffline show");
                        moveFragSmallX = binding.moveFragBig.getX();
                        moveFragSmallY = binding.moveFragBig.getY();
                        changVideo1toBig();
                        changVideo2toSmall(VideoPosition.left);

                    }
                }
            }
        });
        // Taps on the frames and on the surfaces inside them go to the same handler for each
        // window.
        binding.moveFragBig.setClickListener(() -> {
            videoBigClick();
        });
        binding.moveFragSmall.setClickListener(() -> {
            videoSmallClick();
        });
        binding.moveFragSmall3.setClickListener(() -> {
            videoSmall3Click();
        });
        binding.glsBig.setOnSlideListener(new MoveFrameLayout.OnSlideListener() {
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
        binding.glsSmall.setOnSlideListener(new MoveFrameLayout.OnSlideListener() {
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
        binding.glsSmall3.setOnSlideListener(new MoveFrameLayout.OnSlideListener() {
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
        // The play button starts selected, which is the state the click handlers need before they
        // swap windows.
        binding.ilPlayControlBtn.ibSpeaker.setSelected(true);
    }

    /**
     * Extra height added to each three-window tile.
     */
    private int getOtherHeight() {
        return DensityUtils.dp2px(this, 20.0F);
    }


    /**
     * Tap on window 3. It is ignored under a sleep or offline overlay or while paused. On the top
     * window it shows the landscape controls, or does nothing in portrait. Otherwise window 3
     * becomes top, the previous top window takes window 3's slot, and the third window keeps its
     * side.
     */
    private void videoSmall3Click() {
        if (binding.llDeviceSleep.getVisibility() == View.VISIBLE ||
                binding.llDeviceOffline.getVisibility() == View.VISIBLE) {
            return;
        }

        if (!binding.ilPlayControlBtn.ibSpeaker.isSelected()) {
            return;
        }
        ALog.d("moveFragClick:moveFragSmall");

        if (!screenIsVerticalScreen && videoSizePositionState.get(2) == VideoPosition.top) {
            showControlView();
            return;
        }
        if (screenIsVerticalScreen && videoSizePositionState.get(2) == VideoPosition.top) {
            ALog.d("moveFragClick return 3");
            return;
        }
        if (screenIsVerticalScreen) {
            if (videoSizePositionState.get(2) == VideoPosition.left) {
                changVideo3toBig();//3->big
                if (videoSizePositionState.get(0) == VideoPosition.top) {
                    changVideo1toSmall(VideoPosition.left); //1->small
                    videoSizeState.put(0, false);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, true);
                    videoSizePositionState.put(0, VideoPosition.left);
                    videoSizePositionState.put(1, VideoPosition.right);
                    videoSizePositionState.put(2, VideoPosition.top);
                    updateVideoPositionHashMap();
                } else {
                    changVideo2toSmallTo3(VideoPosition.left);//2->small
                    videoSizeState.put(0, false);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, true);
                    videoSizePositionState.put(0, VideoPosition.right);
                    videoSizePositionState.put(1, VideoPosition.left);
                    videoSizePositionState.put(2, VideoPosition.top);
                    updateVideoPositionHashMap();
                }
            } else if (videoSizePositionState.get(2) == VideoPosition.right) {
                changVideo3toBig();//3->big
                if (videoSizePositionState.get(0) == VideoPosition.top) {
                    changVideo1toSmall(VideoPosition.right);//1->small
                    // When window 1 moves to the right slot, its frame and surface are also raised
                    // above the others.
                    binding.moveFragBig.setZ(bigWindowZ);
                    binding.glsBig.setZOrderOnTop(true);
                    binding.glsBig.setZOrderMediaOverlay(true);

                    videoSizeState.put(0, false);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, true);
                    videoSizePositionState.put(0, VideoPosition.right);
                    videoSizePositionState.put(1, VideoPosition.left);
                    videoSizePositionState.put(2, VideoPosition.top);
                    updateVideoPositionHashMap();
                } else {
                    changVideo2toSmallTo3(VideoPosition.right);//2->small
                    videoSizeState.put(0, false);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, true);
                    videoSizePositionState.put(0, VideoPosition.left);
                    videoSizePositionState.put(1, VideoPosition.right);
                    videoSizePositionState.put(2, VideoPosition.top);
                    updateVideoPositionHashMap();
                }
            }
        } else {
            // In landscape, window 3's position is saved before it is enlarged, so the window it
            // replaces lands where window 3 was.
            moveFragSmallX = binding.moveFragSmall3.getX();
            moveFragSmallY = binding.moveFragSmall3.getY();

            if (videoSizePositionState.get(2) == VideoPosition.right) {
                changVideo3toBig();//3->big
                if (videoSizePositionState.get(0) == VideoPosition.top) {
                    changVideo1toSmall(VideoPosition.right);//1->small
                    setVideoZToTop(1);

                    videoSizeState.put(0, false);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, true);
                    videoSizePositionState.put(0, VideoPosition.right);
                    videoSizePositionState.put(1, VideoPosition.left);
                    videoSizePositionState.put(2, VideoPosition.top);
                    updateVideoPositionHashMap();
                } else {
                    changVideo2toSmallTo3(VideoPosition.right);//2->small
                    setVideoZToTop(2);

                    videoSizeState.put(0, false);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, true);
                    videoSizePositionState.put(0, VideoPosition.left);
                    videoSizePositionState.put(1, VideoPosition.right);
                    videoSizePositionState.put(2, VideoPosition.top);
                    updateVideoPositionHashMap();
                }
            } else if (videoSizePositionState.get(2) == VideoPosition.left) {
                changVideo3toBig();//3->big
                moveFragSmallX = binding.moveFragSmall3.getX();
                moveFragSmallY = binding.moveFragSmall3.getY();

                if (videoSizePositionState.get(0) == VideoPosition.top) {
                    changVideo1toSmall(VideoPosition.left);//1->small
                    setVideoZToTop(1);

                    videoSizeState.put(0, false);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, true);
                    videoSizePositionState.put(0, VideoPosition.left);
                    videoSizePositionState.put(1, VideoPosition.right);
                    videoSizePositionState.put(2, VideoPosition.top);
                    updateVideoPositionHashMap();
                } else {
                    changVideo2toSmallTo3(VideoPosition.left);//2->small
                    setVideoZToTop(2);

                    videoSizeState.put(0, false);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, true);
                    videoSizePositionState.put(0, VideoPosition.right);
                    videoSizePositionState.put(1, VideoPosition.left);
                    videoSizePositionState.put(2, VideoPosition.top);
                    updateVideoPositionHashMap();
                }
            } else {
                showControlView();
            }
        }
    }

    /**
     * Tap on window 2. With three windows the rules match videoSmall3Click with window 2 promoted;
     * with two windows it swaps through clickChangeToBigSize unless only one stream is shown.
     */
    private void videoSmallClick() {
        if (binding.llDeviceSleep.getVisibility() == View.VISIBLE ||
                binding.llDeviceOffline.getVisibility() == View.VISIBLE) {
            return;
        }

        if (!binding.ilPlayControlBtn.ibSpeaker.isSelected()) {
            return;
        }

        if (isThreeVideo) {
            if (!screenIsVerticalScreen
                    && videoSizePositionState.get(1) == VideoPosition.top) {
                showControlView();
                return;
            }
            ALog.d("initSmallVideoPositions:" + videoSizePositionState.get(1));

            if (screenIsVerticalScreen && videoSizePositionState.get(1) == VideoPosition.top) {
                ALog.d("moveFragClick return 2");
                return;
            }
            moveFragSmallX = binding.moveFragSmall.getX();
            moveFragSmallY = binding.moveFragSmall.getY();

            if (videoSizePositionState.get(1) == VideoPosition.left) {
                changVideo2toBig();//2->big
                if (videoSizePositionState.get(0) == VideoPosition.top) {
                    changVideo1toSmall(VideoPosition.left);//1->small
                    setVideoZToTop(1);

                    videoSizeState.put(0, false);
                    videoSizeState.put(1, true);
                    videoSizeState.put(2, false);
                    videoSizePositionState.put(0, VideoPosition.left);
                    videoSizePositionState.put(1, VideoPosition.top);
                    videoSizePositionState.put(2, VideoPosition.right);
                    updateVideoPositionHashMap();
                } else {
                    changVideo3toSmall(VideoPosition.left);//3->small
                    setVideoZToTop(3);
                    videoSizeState.put(0, false);
                    videoSizeState.put(1, true);
                    videoSizeState.put(2, false);
                    videoSizePositionState.put(0, VideoPosition.right);
                    videoSizePositionState.put(1, VideoPosition.top);
                    videoSizePositionState.put(2, VideoPosition.left);
                    updateVideoPositionHashMap();
                }
            } else {
                changVideo2toBig();//2->big
                if (videoSizePositionState.get(0) == VideoPosition.top) {
                    changVideo1toSmall(VideoPosition.right);//1->small
                    setVideoZToTop(1);
                    videoSizeState.put(0, false);
                    videoSizeState.put(1, true);
                    videoSizeState.put(2, false);
                    videoSizePositionState.put(0, VideoPosition.right);
                    videoSizePositionState.put(1, VideoPosition.top);
                    videoSizePositionState.put(2, VideoPosition.left);
                    updateVideoPositionHashMap();
                } else {
                    changVideo3toSmall(VideoPosition.right);//3->small
                    setVideoZToTop(3);
                    videoSizeState.put(0, false);
                    videoSizeState.put(1, true);
                    videoSizeState.put(2, false);
                    videoSizePositionState.put(0, VideoPosition.left);
                    videoSizePositionState.put(1, VideoPosition.top);
                    videoSizePositionState.put(2, VideoPosition.right);
                    updateVideoPositionHashMap();
                }
            }
        } else {
            ALog.d("moveFragClick:moveFragSmall");

            // In landscape, a tap on the large window also shows the controls, and the swap checks
            // below still run.
            if (!screenIsVerticalScreen && videoSizeState.get(1)) {
                showControlView();
            }

            // Returns whenever doubleVideo is false, stacked or not.
            if ((isLoadUpDownView && !doubleVideo) || !doubleVideo) {
                return;
            }

            clickChangeToBigSize();
        }
    }

    /**
     * Tap on window 1; mirrors videoSmallClick with window 1 promoted.
     */
    private void videoBigClick() {
        if (binding.llDeviceSleep.getVisibility() == View.VISIBLE ||
                binding.llDeviceOffline.getVisibility() == View.VISIBLE) {
            return;
        }

        if (!binding.ilPlayControlBtn.ibSpeaker.isSelected()) {
            return;
        }
        if (isThreeVideo) {
            if (!screenIsVerticalScreen && videoSizePositionState.get(0) == VideoPosition.top) {
                showControlView();
                return;
            }
            if (screenIsVerticalScreen && videoSizePositionState.get(0) == VideoPosition.top) {
                ALog.d("moveFragClick return 1");
                return;
            }
            moveFragSmallX = binding.moveFragBig.getX();
            moveFragSmallY = binding.moveFragBig.getY();

            if (videoSizePositionState.get(0) == VideoPosition.left) {
                changVideo1toBig();//1->big
                if (videoSizePositionState.get(1) == VideoPosition.top) {
                    changVideo2toSmall(VideoPosition.left);//2->small
                    setVideoZToTop(2);
                    videoSizeState.put(0, true);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, false);
                    videoSizePositionState.put(0, VideoPosition.top);
                    videoSizePositionState.put(1, VideoPosition.left);
                    videoSizePositionState.put(2, VideoPosition.right);
                    updateVideoPositionHashMap();
                } else {
                    changVideo3toSmall(VideoPosition.left);//3->small
                    setVideoZToTop(3);
                    videoSizeState.put(0, true);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, false);
                    videoSizePositionState.put(0, VideoPosition.top);
                    videoSizePositionState.put(1, VideoPosition.right);
                    videoSizePositionState.put(2, VideoPosition.left);
                    updateVideoPositionHashMap();
                }
            } else {
                changVideo1toBig();//1->big
                if (videoSizePositionState.get(1) == VideoPosition.top) {
                    changVideo2toSmall(VideoPosition.right);//2->small
                    setVideoZToTop(2);
                    videoSizeState.put(0, true);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, false);
                    videoSizePositionState.put(0, VideoPosition.top);
                    videoSizePositionState.put(1, VideoPosition.right);
                    videoSizePositionState.put(2, VideoPosition.left);
                    updateVideoPositionHashMap();
                } else {
                    changVideo3toSmall(VideoPosition.right);//3->small
                    setVideoZToTop(3);
                    videoSizeState.put(0, true);
                    videoSizeState.put(1, false);
                    videoSizeState.put(2, false);
                    videoSizePositionState.put(0, VideoPosition.top);
                    videoSizePositionState.put(1, VideoPosition.left);
                    videoSizePositionState.put(2, VideoPosition.right);
                    updateVideoPositionHashMap();
                }
            }
        } else {
            ALog.d("moveFragClick:moveFragBig");

            if (!screenIsVerticalScreen && videoSizeState.get(0)) {
                showControlView();
            }

            if ((isLoadUpDownView && !doubleVideo) || !doubleVideo) {
                return;
            }

            clickChangeToSmallSize();
        }

    }

    /**
     * A hidden portrait title means landscape, and only then are the floating controls shown and
     * their 5 s hide timer started.
     */
    private void showControlView() {
        if (binding.rlTitle.getVisibility() != View.VISIBLE) {
            ViewUtils.setViewsVisible(binding.rlTitleFloat, binding.rlLandBottomControlView, binding.llLandscapeRightControl);
            delayHideLandControlView();
        }
    }

    /**
     * 1, 2 and 3 select moveFragBig/glsBig, moveFragSmall/glsSmall and moveFragSmall3/glsSmall3;
     * any other value does nothing.
     */
    private void setVideoZToTop(int i) {
        if (i == 1) {
            binding.moveFragBig.setZ(bigWindowZ);
            binding.glsBig.setZOrderOnTop(true);
            binding.glsBig.setZOrderMediaOverlay(true);
        } else if (i == 2) {
            binding.moveFragSmall.setZ(bigWindowZ);
            binding.glsSmall.setZOrderOnTop(true);
            binding.glsSmall.setZOrderMediaOverlay(true);
        } else if (i == 3) {
            binding.moveFragSmall3.setZ(bigWindowZ);
            binding.glsSmall3.setZOrderOnTop(true);
            binding.glsSmall3.setZOrderMediaOverlay(true);
        }
    }


    /**
     * Makes window 1 large again when it is currently small and the screen is neither loading nor
     * offline. In landscape, a tap on the large window 1 first shows the controls.
     */
    private void clickChangeToSmallSize() {
        ALog.d("screenIsVerticalScreen >> " + screenIsVerticalScreen + "/" + (binding.rlTitle.getVisibility() != View.VISIBLE));
        if (!screenIsVerticalScreen && videoSizeState.get(0)
                && binding.rlTitle.getVisibility() != View.VISIBLE) {
            ViewUtils.setViewsVisible(binding.rlTitleFloat, binding.rlLandBottomControlView, binding.llLandscapeRightControl);
            delayHideLandControlView();
        }

        // The inner check adds the sleep overlay, so a sleeping screen does not swap.
        if (!videoSizeState.get(0) &&
                binding.progressIndicator.getVisibility() != View.VISIBLE &&
                binding.llDeviceOffline.getVisibility() != View.VISIBLE) {
            ALog.d("screenIsVerticalScreen >> small");
            ALog.i("is llDeviceOffline show " + (binding.llDeviceSleep.getVisibility() == View.VISIBLE));
            if (binding.llDeviceSleep.getVisibility() == View.VISIBLE ||
                    binding.progressIndicator.getVisibility() == View.VISIBLE) {
                return;
            }

            moveFragSmallX = binding.moveFragBig.getX();
            moveFragSmallY = binding.moveFragBig.getY();
            changVideo1toBig();//1->big
            if (!isThreeVideo) {
                changVideo2toSmall(VideoPosition.left);//2->small
            }
        }
    }

    /**
     * Makes window 2 large and moves window 1 to window 2's old position; the same blocking
     * overlays apply.
     */
    private void clickChangeToBigSize() {
        if (!screenIsVerticalScreen && videoSizeState.get(1)
                && binding.rlTitle.getVisibility() != View.VISIBLE) {
            ViewUtils.setViewsVisible(binding.rlTitleFloat, binding.rlLandBottomControlView, binding.llLandscapeRightControl);
            delayHideLandControlView();
        }

        if (!videoSizeState.get(1) &&
                binding.progressIndicator.getVisibility() != View.VISIBLE
        ) {
            ALog.d("screenIsVerticalScreen >> small");
            ALog.i("is llDeviceOffline show " + (binding.llDeviceSleep.getVisibility() == View.VISIBLE));
            if (binding.llDeviceSleep.getVisibility() == View.VISIBLE ||
                    binding.llDeviceOffline.getVisibility() == View.VISIBLE
                    || binding.progressIndicator.getVisibility() == View.VISIBLE) {
                return;
            }
            if (moveFragBigY == -1) {
                moveFragBigY = binding.moveFragBig.getY();
            }

            moveFragSmallX = binding.moveFragSmall.getX();
            moveFragSmallY = binding.moveFragSmall.getY();
            ALog.d("ivSmallClick>" + binding.moveFragSmall.getX() + ":" + binding.moveFragSmall.getY());

            changVideo2toBig();//2->big
            changVideo1toSmall(VideoPosition.left);//1->small
            ALog.d("ivSmallClick  getZ>" + binding.glsSmall.getZ() + ":" + binding.glsBig.getZ());
        }

    }

    /**
     * Restarts the 5 s hide only while the floating title is visible, so repeated taps keep the
     * controls up longer.
     */
    private void delayHideLandControlView() {
        ALog.d("delayHideLandControlView>>" + (binding.rlTitleFloat.getVisibility() == View.VISIBLE));
        if (binding.rlTitleFloat.getVisibility() == View.VISIBLE) {
            uiHandler.removeCallbacks(delayHideLandControlRunAble);
            uiHandler.postDelayed(delayHideLandControlRunAble, 5000);
        }
    }

    // Rounds the corners of the video window that is currently small
    private void setRadius() {
        if (videoSizeState.get(0)) {
            initRadius(0, radiusSize);
        } else {
            initRadius(radiusSize, 0);
        }
    }

    /**
     * 改变两个视频view顶底层的显示关系
     */
    private void changeVideoViewZOrderOnTop() {
        // With two windows, the small window's frame and surface go on top when window 1 is large,
        // and the reverse otherwise. With three windows, every window that is not on top is
        // raised.
        boolean booleanValue = videoSizeState.get(0);
        // 大小窗口改变后,改变关联的控件的Z坐标
        binding.moveFragSmall.setZ(booleanValue ? bigWindowZ : smallWindowZ);
        binding.glsSmall.setZOrderOnTop(booleanValue);
        binding.glsSmall.setZOrderMediaOverlay(booleanValue);

        binding.moveFragBig.setZ(booleanValue ? smallWindowZ : bigWindowZ);
        binding.glsBig.setZOrderOnTop(!booleanValue);
        binding.glsBig.setZOrderMediaOverlay(!booleanValue);

        if (isThreeVideo) {
            binding.moveFragBig.setZ(videoSizePositionState.get(0)!=VideoPosition.top? bigWindowZ:smallWindowZ);
            binding.glsBig.setZOrderOnTop(videoSizePositionState.get(0)!=VideoPosition.top);
            binding.glsBig.setZOrderMediaOverlay(videoSizePositionState.get(0)!=VideoPosition.top);

            binding.moveFragSmall.setZ(videoSizePositionState.get(1)!=VideoPosition.top? bigWindowZ:smallWindowZ);
            binding.glsSmall.setZOrderOnTop(videoSizePositionState.get(1)!=VideoPosition.top);
            binding.glsSmall.setZOrderMediaOverlay(videoSizePositionState.get(1)!=VideoPosition.top);

            binding.moveFragSmall3.setZ(videoSizePositionState.get(2)!=VideoPosition.top? bigWindowZ:smallWindowZ);
            binding.glsSmall3.setZOrderOnTop(videoSizePositionState.get(2)!=VideoPosition.top);
            binding.glsSmall3.setZOrderMediaOverlay(videoSizePositionState.get(2)!=VideoPosition.top);

        }
    }

    /**
     * 大窗口切换为小窗口
     */
    private void changVideo1toSmall(VideoPosition videoPosition) {
        // Shrinks window 1. In three-window portrait it goes to the left or right slot under the
        // top window; in landscape it goes to the saved position and can be dragged. With two
        // windows it records the state and uses the stacked landscape size when stacked and in
        // landscape, otherwise the small-window size.
        if(isThreeVideo){
            if (screenIsVerticalScreen) {
                if (videoPosition == VideoPosition.left){
                    changeVideoViewWH(binding.moveFragBig, screenWidthVerticalScreen / 2, threeSmallVideoHeight);
                    binding.moveFragBig.setX(0);
                    binding.moveFragBig.setY((moveFragBigY + videoPanelHeight));
                    binding.moveFragBig.setZ(bigWindowZ);
                    binding.glsBig.setZOrderOnTop(true);
                    binding.glsBig.setZOrderMediaOverlay(true);
                    binding.ivBigClick.setVisibility(View.VISIBLE);
                    updateSmallIcon();
                    // isThreeVideo is true on this path, so the frame cannot be dragged.
                    binding.moveFragBig.setIsDrug(!isThreeVideo && !isLoadUpDownView);
                }else {
                    changeVideoViewWH(binding.moveFragBig, screenWidthVerticalScreen / 2, threeSmallVideoHeight);
                    binding.moveFragBig.setX(leftMarginThreeVideo + screenWidthVerticalScreen / 2);
                    binding.moveFragBig.setY((moveFragBigY + videoPanelHeight));
                    binding.moveFragBig.setIsDrug(false);
                }
            } else {
                if (videoPosition == VideoPosition.left) {
                    changeVideoViewWH(binding.moveFragBig, screenWidthVerticalScreen / 2, threeSmallVideoHeight);
                    binding.moveFragBig.setX(moveFragSmallX);
                    binding.moveFragBig.setY(moveFragSmallY);
                    binding.moveFragBig.setZ(bigWindowZ);
                    binding.glsBig.setZOrderOnTop(true);
                    binding.glsBig.setZOrderMediaOverlay(true);
                    binding.ivBigClick.setVisibility(View.VISIBLE);
                    binding.moveFragBig.setIsDrug(true);
                } else {
                    changeVideoViewWH(binding.moveFragBig, screenWidthVerticalScreen / 2, threeSmallVideoHeight);
                    binding.moveFragBig.setX(moveFragSmallX);
                    binding.moveFragBig.setY(moveFragSmallY);
                    binding.moveFragBig.setZ(bigWindowZ);
                    binding.glsBig.setZOrderOnTop(true);
                    binding.glsBig.setZOrderMediaOverlay(true);
                    binding.ivBigClick.setVisibility(View.VISIBLE);
                    binding.moveFragBig.setIsDrug(true);
                }
            }
        }else {
            videoSizeState.put(0, false);
            changeVideoViewWH(binding.moveFragBig, isLoadUpDownView && !screenIsVerticalScreen ? smallVideoWidth : videoSmallWidth, isLoadUpDownView && !screenIsVerticalScreen ? smallVideoHeight : videoSmallHeight);
            // 更新大窗口的位置
            binding.moveFragBig.setX(moveFragSmallX);
            binding.moveFragBig.setY(moveFragSmallY);
            // 更新Z轴位置
            binding.moveFragBig.setZ(bigWindowZ);
            binding.glsBig.setZOrderOnTop(true);
            binding.glsBig.setZOrderMediaOverlay(true);
            binding.ivBigClick.setVisibility(View.VISIBLE);
            // Can be dragged except in stacked portrait.
            binding.moveFragBig.setIsDrug(!isLoadUpDownView || !screenIsVerticalScreen);
            setRadius();
        }

    }

    /**
     * Stacked portrait shows the portrait icon; every other layout shows the full-screen icon.
     */
    private void updateSmallIcon() {
        if (isLoadUpDownView && screenIsVerticalScreen) {
            binding.ivSmallClick.setImageResource(R.drawable.icon_change_portrait);
            binding.ivBigClick.setImageResource(R.drawable.icon_change_portrait);
        } else {
            binding.ivSmallClick.setImageResource(R.drawable.icon_change_full_screen);
            binding.ivBigClick.setImageResource(R.drawable.icon_change_full_screen);
        }
    }


    /**
     * 小窗口切换为大窗口
     */
    private void changVideo1toBig() {
        // Makes window 1 the full-size window at the bottom of the Z order and hides its switch
        // icon; in landscape it becomes the centred 16:9 frame.
        videoSizeState.put(0, true);
        if (screenIsVerticalScreen) {

            changeVideoViewWH(binding.moveFragBig, screenWidthVerticalScreen, videoPanelHeight);
            // 更新大窗口的位置
            binding.moveFragBig.setY(moveFragBigY);
            binding.moveFragBig.setX(0);

        } else {
            int screenWidth = ScreenUtils.getScreenWidth(this);
            int screenHeight = ScreenUtils.getScreenHeight(this);
            // 横屏且为全屏
            changeVideoViewWH(binding.moveFragBig, screenHeight * 16 / 9, screenHeight);

            // 更新大窗口的位置
            binding.moveFragBig.setY(0);
            binding.moveFragBig.setX((int) ((screenWidth - (screenHeight * 16 / 9)) / 2));
        }

        // 更新Z轴位置
        binding.moveFragBig.setZ(smallWindowZ);
        binding.glsBig.setZOrderOnTop(false);
        // 隐藏切换大小图标
        binding.ivBigClick.setVisibility(View.INVISIBLE);
        binding.moveFragBig.setIsDrug(false);
        setRadius();
    }


    /**
     * 大窗口切换为小窗口
     */
    private void changVideo2toSmall(VideoPosition videoPosition) {
        // Same as changVideo1toSmall, for window 2.
        if(isThreeVideo){
            if (screenIsVerticalScreen) {
                if (videoPosition == VideoPosition.left){
                    changeVideoViewWH(binding.moveFragSmall, screenWidthVerticalScreen / 2, threeSmallVideoHeight);
                    binding.moveFragSmall.setX(0);
                    binding.moveFragSmall.setY((moveFragBigY + videoPanelHeight));
                    binding.moveFragSmall.setZ(bigWindowZ);
                    binding.glsSmall.setZOrderOnTop(true);
                    binding.glsSmall.setZOrderMediaOverlay(true);
                    binding.ivSmallClick.setVisibility(View.VISIBLE);
                    ALog.d("moveFragSmallsetIsDrug:7");
                    binding.moveFragSmall.setIsDrug(!isThreeVideo && !isLoadUpDownView);
                }else {
                    changeVideoViewWH(binding.moveFragSmall, screenWidthVerticalScreen / 2, threeSmallVideoHeight);
                    binding.moveFragSmall.setX(leftMarginThreeVideo + screenWidthVerticalScreen / 2);
                    binding.moveFragSmall.setY((moveFragBigY + videoPanelHeight));
                    ALog.d("moveFragSmallsetIsDrug:8");
                    binding.moveFragSmall.setIsDrug(false,2);
                }
            } else {
                if (videoPosition == VideoPosition.left) {
                    changeVideoViewWH(binding.moveFragSmall, screenWidthVerticalScreen / 2, threeSmallVideoHeight);
                    binding.moveFragSmall.setX(moveFragSmallX);
                    binding.moveFragSmall.setY(moveFragSmallY);
                    binding.moveFragSmall.setZ(bigWindowZ);
                    binding.glsSmall.setZOrderOnTop(true);
                    binding.glsSmall.setZOrderMediaOverlay(true);
                    binding.ivSmallClick.setVisibility(View.VISIBLE);
                    ALog.d("moveFragSmallsetIsDrug:9");
                    binding.moveFragSmall.setIsDrug(true);
                } else {
                    changeVideoViewWH(binding.moveFragSmall, screenWidthVerticalScreen / 2, threeSmallVideoHeight);
                    binding.moveFragSmall.setX(moveFragSmallX);
                    binding.moveFragSmall.setY(moveFragSmallY);
                    binding.moveFragSmall.setZ(bigWindowZ);
                    binding.glsSmall.setZOrderOnTop(true);
                    binding.glsSmall.setZOrderMediaOverlay(true);
                    binding.ivSmallClick.setVisibility(View.VISIBLE);
                    ALog.d("moveFragSmallsetIsDrug:10");
                    binding.moveFragSmall.setIsDrug(true);
                }
            }
        }else {
            // Two windows: records window 2 as small before resizing it.
            videoSizeState.put(1, false);
            changeVideoViewWH(binding.moveFragSmall, isLoadUpDownView && !screenIsVerticalScreen ? smallVideoWidth : videoSmallWidth, isLoadUpDownView && !screenIsVerticalScreen ? smallVideoHeight : videoSmallHeight);
            binding.moveFragSmall.setX(moveFragSmallX);
            binding.moveFragSmall.setY(moveFragSmallY);
            binding.moveFragSmall.setZ(bigWindowZ);
            binding.glsSmall.setZOrderOnTop(true);
            binding.glsSmall.setZOrderMediaOverlay(true);
            binding.ivSmallClick.setVisibility(View.VISIBLE);
            binding.moveFragSmall.setIsDrug(!isLoadUpDownView || !screenIsVerticalScreen);
            setRadius();

        }

    }

    /**
     * 小窗口切换为大窗口
     */
    private void changVideo2toBig() {
        // Same as changVideo1toBig, for window 2.
        videoSizeState.put(1, true);
        if (screenIsVerticalScreen) {
            changeVideoViewWH(binding.moveFragSmall, screenWidthVerticalScreen, videoPanelHeight);
            binding.moveFragSmall.setY(moveFragBigY);
            binding.moveFragSmall.setX(0);

        } else {
            int screenWidth = ScreenUtils.getScreenWidth(this);
            int screenHeight = ScreenUtils.getScreenHeight(this);
            // 横屏且为全屏
            changeVideoViewWH(binding.moveFragSmall, screenHeight * 16 / 9, screenHeight);
            // 更新窗口的位置
            binding.moveFragSmall.setY(0);
            binding.moveFragSmall.setX((int) ((screenWidth - (screenHeight * 16 / 9)) / 2));
        }

        // 更新Z轴位置
        binding.moveFragSmall.setZ(smallWindowZ);
        binding.glsSmall.setZOrderOnTop(false);
        // 隐藏切换大小图标
        binding.ivSmallClick.setVisibility(View.INVISIBLE);
        binding.moveFragSmall.setIsDrug(false);
        setRadius();
    }


    /**
     * Raises each given view to Z 100.
     */
    private void setZ(View... view) {
        for (int i = 0; i < view.length; i++) {
            view[i].setZ(100f);
        }
    }


    /**
     * Logs the size state, hands videoSizeState to every surface and then updates their scaling
     * flags.
     */
    private void updateVideoPositionHashMap() {
        ALog.d("isSmallWindowState1:" + videoSizeState.size());
        Set<Integer> integers = videoSizeState.keySet();
        for (Integer integer : integers) {
            Boolean aBoolean = videoSizeState.get(integer);
            ALog.d("isSmallWindowState1:" + String.valueOf(aBoolean));
        }
        binding.glsBig.setVideoPositionHashMap(videoSizeState);
        binding.glsSmall.setVideoPositionHashMap(videoSizeState);
        if (isThreeVideo){
            binding.glsSmall3.setVideoPositionHashMap(videoSizeState);
        }
        changgeCanScale();
    }

    /**
     * Pinch scaling is allowed only in stacked portrait.
     */
    private void changgeCanScale() {
        binding.glsBig.setCanScale(isLoadUpDownView && screenIsVerticalScreen);
        binding.glsSmall.setCanScale(isLoadUpDownView && screenIsVerticalScreen);
        binding.glsSmall3.setCanScale(isLoadUpDownView && screenIsVerticalScreen);
    }

    /**
     * The landscape return button reuses onBackPressed, which turns the screen back to portrait.
     */
    private void initLandControl() {
        binding.btnChangeLand.setOnClickListener(view -> {
            onBackPressed();
        });
        binding.ivDefinitionLand.setOnClickListener(view -> {
            rightDefinitionSelectPopup = new RightDefinitionSelectPopup(this, curDefinition, this::setDefinitionPopResult);
            rightDefinitionSelectPopup.show(binding.getRoot());
        });
        // Toggles the PTZ panel together with the selected state of its button.
        binding.ivPtzLand.setOnClickListener(view -> {
            if (view.isSelected()) {
                ViewUtils.setViewsSelect(false, binding.ivPtzLand);
                binding.ptzSmallView.setVisibility(View.GONE);
            } else {
                ViewUtils.setViewsSelect(true, binding.ivPtzLand);
                binding.ptzSmallView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Only CQ maps to 1, and a choice equal to the current one returns early.
     */
    private void setDefinitionPopResult(BottomDefinitionSelectPopup.DefinitionType type) {
        int definition = 0;
        if (type == BottomDefinitionSelectPopup.DefinitionType.CQ) {
            definition = 1;
        }
        if (curDefinition == definition) {
            return;
        }
        changeSingleCurDefinitionView(definition);
        changeDefinition(definition);
    }

    /**
     * Builds the animator once, on first use.
     */
    private void initShotAnimator() {
        if (imgShotAnimator == null) {
            imgShotAnimator = new ImgShotAnimator.Builder()
                    .setTarget(shotIv)
                    .build();
        }
    }

    /**
     * Both header copies share the same return and settings actions.
     */
    private void initHeader() {
        binding.tvProductName.setText(productName);
        binding.tvProductNameLandscape.setText(productName);
        findViewById(R.id.iv_title_return).setOnClickListener(view -> {
            onBackPressed();
        });
        findViewById(R.id.iv_title_returnFloat).setOnClickListener(view -> {
            onBackPressed();
        });
        binding.ivTitleSetting.setOnClickListener(view -> {
            goSettingActivity(this);
        });
        binding.ivTitleSettingFloat.setOnClickListener(view -> {
            goSettingActivity(this);
        });
    }

    private void goSettingActivity(Context view) {
        Intent intent = new Intent(this, DeviceSettingActivity.class);
        intent.putExtra("iotId", iotId);
        intent.putExtra("productSn", productSn);
        VideoRecordingActivity2.this.startActivity(intent);
    }

    /**
     * Puts an hours field in front of the chronometer text. Each tick works out whole hours
     * elapsed, and when that changes it rebuilds the format: 1 hour gives "01:%s" and the text
     * "01:00:00", while ten hours or more drop the leading zero.
     */
    private void initTimer() {
        timerLl = findViewById(R.id.ll_timer);
        timerIv = findViewById(R.id.tv_timer);
        chronometer = findViewById(R.id.chronometer);

        chronometer.setFormat("00:%s");
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long time = (SystemClock.elapsedRealtime() - chronometer.getBase()) / (1000 * 60 * 60);
                if (time != recordHour) {
                    recordHour = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / (1000 * 60 * 60));
                    if (recordHour < 10) {
                        chronometer.setFormat("0" + recordHour + ":%s");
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

    /**
     * Sets the pivot at the bottom-left and shifts the icon left by its own width, so a 120 px
     * icon sits at -120, out of view until the animator moves it.
     */
    private void resetShotIvState() {
        shotIv.setPivotX(0f);
        shotIv.setPivotY(shotIv.getHeight());
        shotIv.setTranslationX(-shotIv.getWidth());
    }
    /**
     * Stores the choice and updates both icons when the index is inside the icon arrays.
     */
    private void changeSingleCurDefinitionView(final int curDefinition) {
        this.curDefinition = curDefinition;
        if (curDefinition < definitionIcon.length) {
            binding.ilPlayControlBtn.ibDefinition.setImageResource(definitionIcon[curDefinition]);
            binding.ivDefinitionLand.setImageResource(definitionLandIcon[curDefinition]);
        }
    }

    /**
     * Runs changeSingleCurDefinitionView on the main thread, posting it there when called from
     * another thread.
     */
    private void changeDefinitionViewMainThread(final int choose) {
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
    /**
     * Skipped while the screen is not resumed.
     */
    private void showConnectType() {
        if (isHandUp()) {
            return;
        }
        streamConnectTypeTv.setText(R.string.ipc_main_live_connect_type_unknow);
    }

    /**
     * The month request is delayed by 300 ms.
     */
    private void initData() {
        registerBroadCast();
        registerThingObserver();
        uiHandler.postDelayed(() -> {
            requestMonthRecordListAndAddress(DateUtil.getYm(new Date().getTime()));
        },300);
    }
    public boolean isHandUp(){
        return !mResumed;
    }
    /**
     * The portrait button switches to landscape after cancelling the screenshot animation.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_change_portrait) {
            cancelShotAnimator();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    /**
     * Places window 2 in the slot window 3 leaves; unlike changVideo2toSmall, it leaves
     * ivSmallClick's visibility unchanged.
     */
    private void changVideo2toSmallTo3(VideoPosition currentPosition){
        if(!isThreeVideo) {
            return;
        }
        changeVideoViewWH(binding.moveFragSmall,screenWidthVerticalScreen / 2,threeSmallVideoHeight);
        if(screenIsVerticalScreen) {
            if(currentPosition==VideoPosition.left){
                binding.moveFragSmall.setX(0);
                binding.moveFragSmall.setY(moveFragBigY+videoPanelHeight);
                ALog.d("moveFragSmallsetIsDrug:11");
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
        binding.moveFragSmall.setZ(bigWindowZ);
        binding.glsSmall.setZOrderOnTop(true);//让surfaceview放到最前面
        binding.glsSmall.setZOrderMediaOverlay(true);//让surfaceview放到最前面
    }
    private void cancelShotAnimator(){
        if (imgShotAnimator != null) {
            imgShotAnimator.cancelShotAnim();
        }
    }
    /**
     * With the mute views hidden, only their invisibility is applied again; otherwise both mute
     * views take the given selection.
     */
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

    /**
     * Shrinks window 3 into the left or right slot in portrait, or to the saved position in
     * landscape.
     */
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
            // Three-window tiles in portrait cannot be dragged.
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
    /**
     * Makes window 3 the top window: in full-screen landscape it covers the screen plus the status
     * bar height, otherwise it is a centred 16:9 frame.
     */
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
                changeVideoViewWH(binding.moveFragSmall3, w+mStatusBarHeight, h);
                binding.moveFragSmall3.setY(0);
                binding.moveFragSmall3.setX(0);
            }else {
                // keep a 16:9 frame at full height, centred horizontally
                changeVideoViewWH(binding.moveFragSmall3, h * 16 / 9, h);
                binding.moveFragSmall3.setY(0);
                binding.moveFragSmall3.setX((w - h * 16 / 9) / 2);
            }
        }
        binding.moveFragSmall3.setZ(smallWindowZ);
        binding.glsSmall3.setZOrderOnTop(false);
        binding.ivSmallClick3.setVisibility(View.INVISIBLE);
        binding.moveFragSmall3.setIsDrug(false);
    }

    private final static int DELAY_RETRY_TIME = 300;
    /**
     * Retries while resumed and below maxRetryCount, after 300 ms when delay is true; otherwise it
     * shows the idle state.
     */
    private void autoRetry(boolean delay) {
        if (needAutoReconnect()) {
            Log.e("IPCameraActivity", "autoRetry   retryCount:" + retryCount);
            if (delay) {
                uiHandler.postDelayed(delayAutoRetryRunnable, DELAY_RETRY_TIME);
            } else {
                playLive(false);
            }
        } else {
            showPlayButton();
            dismissBuffering();
        }
    }
    /**
     * Counts a retry. When the screen is not resumed it sets retryCount to the maximum, so no
     * further retry follows.
     */
    private void playLive(boolean showLoadingUi) {
        Log.i("IPCameraActivity", "playLiveWithCheckStatus");
        if (!mResumed) {
            retryCount = maxRetryCount;
            return;
        }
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

    /**
     * On mobile data a tip is shown for 2 s.
     */
    private void showMobileDataTips() {
        NetworkStateEnum currentNetworkState = NetworkUtils.getCurrentNetworkState(this);
        if (NetworkStateEnum.MOBILE.equals(currentNetworkState)) {
            playerMobileNetworkTipsTv.setVisibility(View.VISIBLE);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playerMobileNetworkTipsTv.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }
    /**
     * Creates the controller only once. The listener is passed inside a SoftReference, while
     * mDGPlayerControllerInterface keeps it reachable.
     */
    private void initVideoControl(){



        if(mdgPlayerController==null){
            mdgPlayerController = new DGPlayerFileController();
            mdgPlayerController.setListener(new SoftReference<>(mDGPlayerControllerInterface));
        }
    }
    /**
     * Builds the jump table from timeline entries read as HHMMSS_duration_.... It is synchronized
     * and skipped while the table has entries, so it is built once per list.
     */
    public synchronized void dealVideoFileEndTimeMap() {
        if (secondToNextFilePosition.size() > 0) {
            return;
        }
        try {
            List<String> timeStringList = binding.timeScrollView.getVideoDateList();
            int mDetailListSize = timeStringList.size();
            for (int i = 0; i < mDetailListSize; i++) {
                int times = Integer.valueOf(timeStringList.get(i).split("_")[1]);
                int mTime = getPlaySecond(timeStringList.get(i), times);
                if (i < mDetailListSize - 1) {
                    int nextSecond = getPlaySecond(timeStringList.get(i + 1), 0);
                    ALog.d("secondToNextFilePosition: " + (mTime - 1) + "/" + nextSecond+"      "+timeStringList.get(i)+"      "+timeStringList.get(i+1));
                    // The key is two seconds before the end of entry i and the value is the start
                    // of entry i+1: "083015_12_..." followed by "083030_..." gives key "30625" and
                    // value 30630.
                    secondToNextFilePosition.put("" + (mTime - 2),nextSecond);
                }
                else{

                    ALog.d("playbackProgress======================" + times + "/" + mTime);
                    // The last entry only sets lastFileSecondLength to its end second.
                    lastFileSecondLength = mTime;
                    ALog.d("playbackProgress======================" + i + "/// " + timeStringList.get(i) + "/" + lastFileSecondLength);
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * Restarts the 55 s timer, replacing any pending one.
     */
    private void delayCloseVideo() {
        uiHandler.removeCallbacks(delayCloseVideoRunnable);
        ALog.d("startVideo delayCloseVideo:start");
        uiHandler.postDelayed(delayCloseVideoRunnable, 55000);
    }

    /**
     * An empty url shows the disabled state; otherwise startOpenVideo opens the player.
     */
    private void startVideo(String param) {
        ALog.e("getVideoOnDemandParam startVideo url = " + param);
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
                setVideoCanOperate(false);
            }
        }
    }
    /**
     * Clears the sleep and offline overlays and shows the main loading indicator.
     */
    private void showLoadView(){
        binding.llDeviceOffline.setVisibility(View.GONE);
        binding.llDeviceSleep.setVisibility(View.GONE);
        binding.llDeviceSleep1.setVisibility(View.GONE);
        binding.llDeviceSleep2.setVisibility(View.GONE);
        binding.llDeviceSleep3.setVisibility(View.GONE);
        binding.progressIndicator.setVisibility(View.VISIBLE);
        if(screenIsVerticalScreen){
        }else{
            if(isThreeVideo){
                binding.progressIndicator2.setVisibility(View.GONE);
            }
        }

    }

    private void changeToLandscapeView() {
        cancelShotAnimator();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    /**
     * Ignored while loading. Three-window and single-stream screens go to landscape, while a
     * stacked two-stream screen swaps its windows instead.
     */
    private void dealChangePortrait() {
        if (binding.progressIndicator.getVisibility() == View.VISIBLE) {
            return;
        }
        if (isThreeVideo) {
            changeToLandscapeView();
        } else if (isLoadUpDownView) {
            if (doubleVideo) {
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

    /**
     * Picks the switch button for the layout and connects play, definition and mute. The play
     * button starts playback when it is deselected; otherwise it only posts a close, and the
     * CLOSE_SUCCESS status handler deselects it.
     */
    private void initPlayControl() {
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

        // A touch-blocking load dialog is shown first; the status callbacks dismiss it.
        binding.ilPlayControlBtn.ibSpeaker.setOnClickListener(v -> {
            base.showLoadDialogTouch();
            boolean s = binding.ilPlayControlBtn.ibSpeaker.isSelected();
            ALog.d("play_state:" + s);
            if (!s) {
                reopenVideo = true;
                openRecordVideo();
                binding.ilPlayControlBtn.ibSpeaker.setSelected(true);
                setPlayControlImage(true);
            } else {
                reopenVideo = false;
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
        binding.ilPlayControlBtn.ibDefinition.setVisibility(View.INVISIBLE);
    }



    /**
     * Raises the music stream by one step and shows the system volume panel.
     */
    public void showVolumeControl() {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        } catch (Exception e) {
        }
    }

    /**
     * Turning sound on is refused while the phone volume is 0; a toast and the volume panel are
     * shown instead.
     */
    private void setMuteView()  {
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
            // Enabled: all four buttons are turned on and every offline, sleep and no-record
            // overlay is hidden. Disabled: the buttons are dimmed to 70%, the sleep overlays
            // except llDeviceSleep1 are hidden, and the offline panel is shown with the current
            // time unless the no-record text is visible. Both paths dismiss the dialog, hide the
            // indicators and set the play button and icon, and the disabled path also closes the
            // player.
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
                if (binding.tvNoRecordFile.getVisibility() != View.VISIBLE) {
                    /*显示离线界面*/
                    binding.llDeviceOffline.setVisibility(View.VISIBLE);
                    // The second offline panel is shown only in the stacked layout.
                    binding.llDeviceOffline2.setVisibility(isLoadUpDownView ? View.VISIBLE : View.INVISIBLE);

                }
                binding.tvOfflineTime.setText(DateUtil.getHms(new Date().getTime()));
            }
            base.dismissLoadDialog();
            ALog.d("start get showLoadDialogTouch1====== dismissLoadDialog6 " + canOperate);
            hideProgressView();
            binding.ilPlayControlBtn.ibSpeaker.setSelected(canOperate);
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
            binding.ilPlayControlBtn.ibSpeaker.setImageResource(canOperate ? R.drawable.icon_record_start : R.drawable.icon_record_pause);
            binding.timeScrollView.setViewUnEnable(canOperate);

        } catch (Exception e) {
        }
    }

    /**
     * Returns the text after the last slash: "a/b/c.mp4" gives "c.mp4", and a string without a
     * slash is returned whole.
     */
    private String getVideoPathFileName(String videoPath) {
        return videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.length());
    }

    /**
     * Returns up to downNum keys from mVideoKeyList starting at the index: with 10 keys, index 7
     * and downNum 6 it returns keys 7, 8 and 9.
     */
    private List<String> getNeedDownFilePathList(int videoKeyListIndex) {
        List<String> oldNeedDownList = new ArrayList<>();
        try {
            int startIndex = videoKeyListIndex;
            int endIndex;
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
            // Same capping over jsonArrayFileList: 4 names with index 2 and downNum 6 give names 2
            // and 3.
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

    /**
     * "x/device/y/" with day D gives "x_y_D_"; an address without "device/" throws on split[1] and
     * returns "".
     */
    private String getFilePathName(String oldVideoYunAddress, String selectDate) {
        try {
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
        // With 10 names and playPos 3 the start is 7; with 3 or fewer names it is 0.
        if (jsonArrayFileList.length() > playPos){
            startIndex = jsonArrayFileList.length() - playPos;
        }
        return startIndex;
    }

    /**
     * Starts downloading a batch. An index other than -1 starts there, with selectFileloca as the
     * first file's offset. -1 picks the default start: for today under the new logic, the third
     * name from the end; for today under the old logic with 300 keys or more, 100 keys from the
     * end; in all other cases, the first entry.
     */
    public void getVideoOnDemandAddress(int videoKeyListIndex, int selectFileloca, String dateMD) {
        try {
            // If already playing, the finish handler moves the files instead of reopening the
            // player.
            isSlideView = false;
            if (playState == DGPlayerControllerStatus.OPEN_SUCCESS){/* 在播放状态下，直接进入未实时视频，而不是先暂停后，进入实时视频*/
                isSlideView = true;
                isLoadingVideo = false;
            }
            ALog.d("setVideoCanOperate=fasle->5 jsonArrayFileList  " + dateMD + "     " +jsonArrayFileList);
            if (videoKeyListIndex != -1) { /* 滑动播放 */
                if (DGConfiguration.getBucketIsNewLogic(productSn)) /* 新逻辑 */ {
                    slideStartIndex = videoKeyListIndex;
                    downPathList = getNeedDownFileNameList(slideStartIndex);
                    needDownFileNum = downPathList.size();
                    downNumFlag = 0;
                    changeFileLoca = selectFileloca;
                    String address = DGConfiguration.getVideoYunAddressFlag2(productSn);
                    String CDN = DGConfiguration.getBucketPath(productSn);
                    CDN = CDN + "/";
                    String path = getFilePathName(address,dateMD);
                    ALog.d("getVideoOnDemandAddressLog:fileNameList.size()=" +downPathList.size() + "     "+address+"       "+CDN);
                    String userFileName;
                    for (int i = 0; i < downPathList.size(); i++) {
                        userFileName = downPathList.get(i).contains("_") ? downPathList.get(i).split("_")[0] : downPathList.get(i);
                        String prefixFileName = path + userFileName;
                        if (DGConfiguration.getIsStorageServer(productSn)){
                            prefixFileName = downPathList.get(i);
                        }
                        ALog.d( "MyWebSocketClient videoKeyInfoUrlLog:path6 = "+ CDN+ "      " +prefixFileName + "     "+ downPathList.get(i));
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
                        String videoKeyInfoUrl = videoKeyInfo.split("#")[2];
                        ALog.d( "downPathList1 startDown->:" + videoKeyInfo);
                        OOSVideoManager.getInstance().downVideoFile(videoKeyInfoUrl, 2,productSn);
                    }
                }
            } else { /* 滑动还原到当前时间播放 传-1*/
                if (DGConfiguration.getBucketIsNewLogic(productSn)) /* 新逻辑 */{
                    /*获取今日从当前时间下标位置处开始获取，否则从头开始*/
                    int startIndex = 0;
                    // With 10 names today the batch starts at index 7; downNum is 1 under this
                    // logic, so one file is fetched.
                    if (dateMD.equals(DateUtil.getYmd().replace("-",""))){
                        startIndex = getNewYunTodayPlayPos();
                    }
                    ALog.d( "startIndex:" + startIndex);
                    downPathList = getNeedDownFileNameList(startIndex);
                    ALog.d( "startIndex:" + downPathList.size());
                    needDownFileNum = downPathList.size();
                    downNumFlag = 0;
                    changeFileLoca = selectFileloca;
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
                    // With 350 keys today the batch starts at key 250 and fetches keys 250 to 255.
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
                            OOSVideoManager.getInstance().downVideoFile(videoKeyInfoUrl, 2,productSn);
                        }
                    }else { /* 今天且不少于300个时，从倒数第100个开始下载 */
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
                            OOSVideoManager.getInstance().downVideoFile(videoKeyInfoUrl, 2,productSn);
                        }
                    }

                }
            }
        } catch (Exception ex) {
            // Any failure dismisses the dialog and shows the disabled state.
            base.dismissLoadDialog();
            ALog.d( "start get showLoadDialogTouch1====== dismissLoadDialog7 ex=" + ex.toString());
            ALog.d( "setVideoCanOperate=fasle->5");
            setVideoCanOperate(false);
        }
    }

    /**
     * Both buttons dismiss the popup and close this screen.
     */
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
        // A warning popup that is still showing suppresses the new one. The popup is four fifths
        // of the screen width, 864 px on a 1080 px screen.
        if (baseWarnPopupViews[0] != null && baseWarnPopupViews[0].isShow()) {
            ALog.d( "MyWebSocketClient warn return");
            return;
        }
        int screenW = DisplayUtil.getDisplayMetrics(this).widthPixels;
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
                                // Opens the live screen only when it is not already open.
                                if (!VideoLiveNewActivity.Companion.getOpenState()) {
                                    Intent intent = new Intent(VideoRecordingActivity2.this, VideoLiveNewActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    DeviceInfoBean temp = DGConfiguration.getDeviceInfo(deviceSn);
                                    intent.putExtra("iotId", temp.getIotId());
                                    intent.putExtra("productName", temp.getNickName());
                                    intent.putExtra("productSn", temp.getSn());
                                    intent.putExtra("deviceRole", temp.getOwned());
                                    intent.putExtra("productIcc_id",temp.getIccid());
                                    intent.putExtra("devicePermission", temp.getDevicePermission());
                                    intent.putExtra("key_page_path","warn");

                                    VideoRecordingActivity2.this.startActivity(intent);
                                }
                            }
                        }))
                .show();
        startWarnSound();
    }

    /**
     * The ringtone plays only while the screen is resumed.
     */
    private void startWarnSound() {
        if (!mResumed) {
            return;
        }

        RingtoneHelper.playRingtone(this);
    }

    /**
     * Returns the first key that contains the given text, or -1. Because this is a substring
     * match, text that appears inside an earlier entry matches that earlier entry.
     */
    private int selectIndex(String key){
        for (int i = 0; i < mVideoKeyList.size(); i++) {
            if(mVideoKeyList.get(i).contains(key)){
                return i;
            }
        }
        return -1;
    }
    /**
     * Same search over mNewVideoKeyList.
     */
    private int selectNewIndex(String key){
        for (int i = 0; i < mNewVideoKeyList.size(); i++) {
            if(mNewVideoKeyList.get(i).contains(key)){
                return i;
            }
        }
        return -1;
    }
    /**
     * Loads files for a timeline selection. The first argument is the selection's field 0, the
     * second is the offset into that file, the date picks the day, and isSlideView decides whether
     * the finish handler moves the files or reopens the player.
     */
    public void getChangeVideoOnRecfastParam(String videoName, int changeFileLoca, String selectDateStr, boolean isSlideView){
        ALog.d("getVideoOnRecfastParam:" + videoName + "/" + changeFileLoca + "selectDate = " + selectDateStr);
        try {
            base.showLoadDialogTouch();
            if(DGConfiguration.getBucketIsNewLogic(productSn)){//新桶逻辑
                // Matches field 0 against the timeline part of each mNewVideoKeyList entry.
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
                    String filePath = filePathName + (fileName.contains("_") ? fileName.split("_")[0] : fileName);
                    if(DGConfiguration.getIsStorageServer(productSn)){
                        filePath = fileName;
                    }
                    ALog.d("MyWebSocketClient videoKeyInfoUrlLog:path1 = " + bucketPath + "      " + filePath + "     "
                            + fileName + "isSlide = " + isSlideView);
                    newBucketDownFileNameMap.put(fileName, bucketPath + filePath);
                    this.isSlideView = isSlideView;
                    FileDownUtil.downVideoFile(bucketPath + filePath, fileName, 3, productSn);
                }
            }else{
                // Under the old logic, a name missing from the map reloads the day's list.
                String fileInfo = mVideoNameMap.get(videoName);
                ALog.d("getVideoOnRecfastParam:fileInfo=" + fileInfo + "          fileInfo:" + TextUtils.isEmpty(fileInfo));
                if(TextUtils.isEmpty(fileInfo)){
                    requestRecordListAndAddress(getSelectDate(), true);
                }else{
                    // Field 1 of the record finds the key in mVideoKeyList.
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
                        OOSVideoManager.getInstance().downVideoFile(downPath, 2, productSn);
                    }
                }
            }
        }catch (Exception ex){
            setVideoCanOperate(false);
        }
    }

    /**
     * "083015" with 12 gives 30615 + 12 = 30627.
     */
    private int getPlaySecond(String startTime,int recordSecond){
        int hour = getTimeInt(startTime.substring(0,2))*60*60;
        int min = getTimeInt(startTime.substring(2,4))*60;
        int sec = getTimeInt(startTime.substring(4,6));
        return hour+min+sec+recordSecond;
    }
    /**
     * Shows the calendar day as the default label when it is today, otherwise as "MM-DD", and
     * clears the jump table so the next progress callback rebuilds it. The early return also skips
     * that clear when no calendar day is set or isDateChange is false.
     */
    private void updateDateView(boolean isDateChange){
        if (mSelectedCalendar == null || !isDateChange) return;
        // Month 3 and day 7 become "03" and "07".
        String month =  String.format(mSelectedCalendar.getMonth() < 10 ? "0%d" : "%d", mSelectedCalendar.getMonth());
        String day =  String.format(mSelectedCalendar.getDay() >= 10 ?"%d" :"0%d", mSelectedCalendar.getDay());
        String tvSelectDatesetText = mSelectedCalendar.getYear() +""+ month +""+ day;
        ALog.d("tvSelectDatesetText:" + tvSelectDatesetText+"/"+ DateUtil.getYmd());
        binding.tvSelectDate.setText(tvSelectDatesetText.equals(DateUtil.getYmd().replace("-",""))?
                getString(R.string.messageList_select_date_title):(month+"-"+day));
        secondToNextFilePosition.clear();
    }
    /**
     * 请求录像列表和地址
     * @param selectDate 选择日期
     * */
    private void requestRecordListAndAddress(String selectDate,boolean isRefresh){
        // Type 0 shows the no-record text and stops before any request is made.
        if(DGConfiguration.getYunInfoType(productSn) == 0){
            binding.tvNoRecordFile.setVisibility(View.VISIBLE);
            binding.progressIndicator.setVisibility(View.GONE);
            binding.progressIndicator2.setVisibility(View.GONE);
            binding.progressIndicator3.setVisibility(View.GONE);
            return;
        }
        delayCloseVideo();
        ALog.d("start get showLoadDialogTouch1====== "+isRefresh + "  selectDateV = " + selectDate);
        this.selectDate = selectDate;
        // Both fields take the requested day; finalSelectDate is read when the list arrives.
        finalSelectDate = selectDate;
        showLoadView();
        binding.tvNoRecordFile.setVisibility(View.GONE);
        String bucketPathSymbol =  DGConfiguration.getBucketPathSymbol(productSn);
        String bucketPathSymbol1 =  DGConfiguration.getBucketIsNewLogic(productSn) + "     " + bucketPathSymbol;
        ALog.d("getBucketIsNewLogic:" + bucketPathSymbol1);
        // Without a bucket symbol, the bucket info is requested first and the list is loaded 1 s
        // later.
        if(TextUtils.isEmpty(bucketPathSymbol)){
            //获取桶数据,1秒后加载列表
            new VideoFileDownService().getOOSBucketNameInfo(productSn);
            uiHandler.postDelayed(()-> {
                ALog.d("requestGetOOSBucketNameInfo:start loadYunData");
                loadData();
            }, 1000);
        }else{
            loadData();
        }
    }
    /**
     * New logic: one file per batch, with the list requested through
     * FileDownUtil.findVideoFileList, or through requestCloudOpenState when no bucket name is
     * known yet. Old logic: the local database is queried on a worker thread; more than 100 rows
     * are used directly, otherwise DeviceVideoFileService is started to load the day.
     */
    private void loadData(){
        if(DGConfiguration.getBucketIsNewLogic(productSn)){//新桶逻辑
            downNum = 1;
            ALog.d("deviceYunVideoFilesize--start");
            ALog.d("getTempAlarmVideoInfo:0   "+DGConfiguration.getCloudInfo2(productSn));
            ALog.d("getTempAlarmVideoInfo:1   "+DGConfiguration.getVideoYunAddressFlag2(productSn));
            String bucketName = DGConfiguration.getVideoYunAddressFlag2(productSn);
            ALog.d("MyWebSocketClient getVideoYunAddressFlag2 = " + selectDate + "   "+bucketName);
            if(TextUtils.isEmpty(bucketName)){
                requestCloudOpenState(productSn);
            }else{
                //点播获取桶信息，去下载文件
                ALog.d("downVideoFileListlog:" + selectDate +"/"+isInternal+"   "+bucketName);
                FileDownUtil.findVideoFileList(bucketName, 1, selectDate, productSn, "",isInternal);
            }
        }else{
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
    /**
     * Saves the cloud info from the response, derives the video address and requests the day's
     * list; any failure shows the disabled state on the UI thread.
     */
    private void requestCloudOpenState(String cloudSn){
        ALog.d("saveCloudInfollll------------------------------------>"+cloudSn+"                ");
        DGApiRepository.INSTANCE.requestCloudInfo2(cloudSn, new ResponseCallBack<ResponseInfo>() {
            @Override
            public void onSuccess(boolean success, ResponseInfo responseInfo, String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject infoObj = jsonObject.getJSONObject("data");
                    String cloudSn = infoObj.getString("sn");
                    DGConfiguration.saveCloudInfo2(cloudSn,data);
                    ALog.d("handleMessagerunNum->"+DGConfiguration.getYunInfoType(cloudSn) + "      " + data);
                    VideoFileDownService.saveYunVideoAddress(cloudSn);
                    ALog.d("MyWebSocketClient downVideoFileListlog.:" + selectDate +"/"+isInternal+"   "+DGConfiguration.getVideoYunAddressFlag2(cloudSn));
                    //点播获取桶信息，去下载文件
                    OOSFileManager.getInstance().downVideoFileList(DGConfiguration.getVideoYunAddressFlag2(cloudSn), 1, selectDate, cloudSn, "",isInternal);
                } catch (Exception ex) {
                    runOnUiThread(() -> setVideoCanOperate(false));
                }
            }

            @Override
            public void onFailure(Throwable throwable, String data) {
                runOnUiThread(() -> setVideoCanOperate(false));
            }
        });
    }
    /**
     * Builds a display name from a download path: it takes the last segment, keeps its first three
     * underscore fields, turns field 0 into HHMMSS through getMessageTime and ends the name with
     * ".mp4". "p/q/A_12_1_x" becomes the HHMMSS of A followed by "_12_1.mp4"; any failure returns
     * "".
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
     * Deletes the children before their directory, since a directory with contents cannot be
     * deleted.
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
    /**
     * Failures are ignored.
     */
    private void deleteVideoFile(){
        try{
            String path = "data" + File.separator + "data" + File.separator + DGApplication.Companion.getContext().getPackageName() + File.separator + "videos";
            deleteRecursive(new File(path));
        }catch (Exception ex){

        }
    }
    /**
     * Builds one timeline region from an entry "HHMMSS_duration_...": the start and end positions
     * are 0.21666667 per second, and 0.1 is taken off the end.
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
        // "083015_12_1.mp4" gives a start of about 6633.25 and an end of about 6635.75, stored as
        // "#start:end" in videoMap and on its own in videosList.
        double end = start+ 0.21666667f* videoTimeInt-0.1;
        String timeStr=start+":"+end;

        value = value+"#"+timeStr;
        videoMap.put(i,value);
        videosList.add(timeStr);
        ALog.d("setVideoDateListRaw:"+i+"-"+timeStr);
    }

    /**
     * Runs on a worker thread, so view changes are posted to uiHandler. It clears the region lists
     * and cached files, finds the alarm file, copies the prepared lists from TempVideoInfo to the
     * timeline and starts playback.
     */
    private void dealVideoListParam(TempVideoInfo info) {
        try {
            videoList.clear();
            videoMap.clear();
            videosList.clear();
            beforeVideoList.clear();
            visibleVideoList.clear();
            // Cached downloads from a previous list are removed.
            deleteVideoFile();
            ALog.d("start get VideoRecordList return data");
            if (mVideoKeyList != null && mVideoKeyList.size() > 0) {
                uiHandler.post(() -> binding.tvNoRecordFile.setVisibility(View.GONE));
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                int fileNumber = mVideoKeyList.size();
                ALog.d("setVideoDateList jsonArray= " + jsonArray.length() + "    mVideoKeyList.size:" + mVideoKeyList.size());
                ALog.d("deviceYunVideoFilesize--loop start");
                int findPosition = -1;
                int alarmTimePositionSecond = 0;
                for (int i = 0; i < fileNumber; i++) {
                    // The file name after the last slash starts with HHMMSS, and its second field
                    // is the duration.
                    String name = mVideoKeyList.get(i).substring(mVideoKeyList.get(i).lastIndexOf("/") + 1, mVideoKeyList.get(i).length());
                    //跳转警告的时间定位
                    try {
                        if (!TextUtils.isEmpty(alarmTime)) {
                            String[] nameSplit = name.split("_");
                            int startRecordH = getTimeInt(nameSplit[0].substring(0, 2));
                            int startRecordM = getTimeInt(nameSplit[0].substring(2, 4));
                            int startRecordS = getTimeInt(nameSplit[0].substring(4, 6));
                            int startRecordSecond = startRecordH * 3600 + startRecordM * 60 + startRecordS;
                            String alarmTimeSplit = alarmTime.split(" ")[1].replace(":", "");
                            int alarmTimeH = getTimeInt(alarmTimeSplit.substring(0, 2));
                            int alarmTimeM = getTimeInt(alarmTimeSplit.substring(2, 4));
                            int alarmTimeS = getTimeInt(alarmTimeSplit.substring(4, 6));
                            int alarmTimeSecond = alarmTimeH * 3600 + alarmTimeM * 60 + alarmTimeS;
                            // The first file whose range holds the alarm wins, because alarmTime
                            // is set to null on a match and later iterations skip the check.
                            if (alarmTimeSecond < startRecordSecond) {
                                continue;
                            }
                            int endRecordSecond = startRecordSecond + Integer.valueOf(nameSplit[1]);
                            if (alarmTimeSecond > endRecordSecond) {
                                continue;
                            }
                            alarmTimePositionSecond = alarmTimeSecond - startRecordSecond;
                            alarmTime = null;
                            findPosition = i;
                        }
                    } catch (Exception e) {
                        ALog.d("alarmTimePositionSecondLog->e " + e.toString());
                        continue;
                    }
                }

                jsonArray = info.getFileNameJsonArray();

                videoList.addAll(info.getVideoList());
                beforeVideoList.addAll(info.getBeforeVideoList());
                visibleVideoList.addAll(info.getVisibleVideoList());
                videoMap.putAll(info.getTimeRegionVideoMap());
                videosList.addAll(info.getTimeRegionVideosList());
                jsonObject.put("data", jsonArray);
                ALog.d("deviceYunVideoFilesize--loop end");
                mergedList = new ArrayList<>();
                videoListData = jsonObject.toString();
                ALog.d("setVideoDateList jsonArray= " + jsonArray.length() + "//" + videoListData.length());
                int finalFindPosition = findPosition;
                ALog.d("deviceYunVideoFileLogtrun:jsonArray");
                if (jsonArray.length() > 0) {
                    uiHandler.post(() -> {
                        updateDateView(true);
                    });
                    uiHandler.post(() -> {
                        ALog.d("deviceYunVideoFileLogtrun:jsonArray run " + videoList.size() + "/" + beforeVideoList.size() + "/" + visibleVideoList.size() + "/" + videoMap.size() + "/" + videosList.size());
                        ALog.d("deviceYunVideoFilesize--setVideoDateList start");
                        binding.timeScrollView.setVideoDateList(videoListData, isTodayDate(), videoList, beforeVideoList, visibleVideoList, videoMap, videosList, mergedList);
                        ALog.d("deviceYunVideoFilesize--setVideoDateList end");
                        ALog.d("deviceYunVideoFileLogtrun:jsonArray end");
                    });
                    if (isTodayDate()) {
                        uiHandler.postDelayed(() -> {
                            if (binding != null && binding.timeScrollView != null) {
                                binding.timeScrollView.updateScrollPositionToTodayLast(1);
                            }
                        }, 100);
                    }
                    ALog.d("start get VideoRecordList return data after getVideoOnDemandAddress " + finalFindPosition);
                    if (finalFindPosition != -1) {
                        alarmTime = null;
                        ALog.d("alarmTimePositionSecondLog : " + jsonArray.getString(finalFindPosition) + "     " + alarmTimePositionSecond);

                        try {
                            int time1 = Integer.valueOf(jsonArray.getString(finalFindPosition).split("_")[1]);
                            // An offset outside the file becomes 0; otherwise 3 s are taken off,
                            // unless that leaves 0 or less. An offset of 5 gives 2, while offsets
                            // of 3 and 2 stay as they are.
                            alarmTimePositionSecond = alarmTimePositionSecond >= 0 && alarmTimePositionSecond <= time1 ? alarmTimePositionSecond : 0;
                            int startSecond = alarmTimePositionSecond;
                            alarmTimePositionSecond -= 3;
                            alarmTimePositionSecond = alarmTimePositionSecond <= 0 ? startSecond : alarmTimePositionSecond;
                        } catch (Exception e) {
                        }
                        jsonArray.getString(finalFindPosition);
                        int finalAlarmTimePositionSecond = alarmTimePositionSecond;
                        uiHandler.post(() -> {
                            getVideoOnDemandAddress(finalFindPosition, finalAlarmTimePositionSecond, finalSelectDate);
                        });
                    } else {
                        if (!TextUtils.isEmpty(alarmTime)) {
                            uiHandler.post(() -> {
                                ToastUtil.toastError(VideoRecordingActivity2.this, getString(R.string.record_video_file_hint_no_record));
                            });
                        }
                        ALog.d("getVideoOnDemandAddress>>>1");
                        alarmTime = null;
                        uiHandler.post(() -> {
                            getVideoOnDemandAddress(-1, 0, finalSelectDate);
                        });
                    }
                } else {
                    // An empty list from TempVideoInfo only clears the loading UI.
                    uiHandler.post(() -> {
                        updateDateView(false);
                        base.dismissLoadDialog();
                        ALog.d("start get showLoadDialogTouch1====== dismissLoadDialog9");
                        binding.progressIndicator.setVisibility(View.GONE);
                        binding.progressIndicator2.setVisibility(View.GONE);
                        binding.progressIndicator3.setVisibility(View.GONE);
                    });
                }
            } else {
                // With no keys at all, the handling matches the list-parse failure in the
                // receiver.
                uiHandler.post(() -> {
                    base.dismissLoadDialog();
                    ALog.d("MyWebSocketClient start get showLoadDialogTouch1====== dismissLoadDialog10");
                    ToastUtil.toastError(VideoRecordingActivity2.this, getString(R.string.record_video_file_hint_no));
                    binding.progressIndicator.setVisibility(View.GONE);
                    binding.progressIndicator2.setVisibility(View.GONE);
                    binding.progressIndicator3.setVisibility(View.GONE);
                    updateDateView(false);
                    String defaultText = getString(R.string.messageList_select_date_title);
                    ALog.d("finalSelectDate:" + finalSelectDate + "///" + DateUtil.getYmd().replace("-", ""));
                    if (binding.tvSelectDate.getText().equals(defaultText) && binding.timeScrollView.getVideoDateList().size() == 0) {
                        binding.tvNoRecordFile.setVisibility(View.VISIBLE);
                        ALog.d("setloadRecordNoData:" + isInternal + "    =true");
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
        } catch (Exception e) {
            runOnUiThread(() -> {
                base.dismissLoadDialog();
                ALog.d("start get showLoadDialogTouch1====== dismissLoadDialog11");
                binding.progressIndicator.setVisibility(View.GONE);
                binding.progressIndicator2.setVisibility(View.GONE);
                binding.progressIndicator3.setVisibility(View.GONE);
                ALog.d("connectFaillog->3");
            });
        }
    }

    /**
     * Today is shown when the label holds its default text.
     */
    private boolean isTodayDate() {
        String defaultText = getString(R.string.messageList_select_date_title);
        return binding.tvSelectDate.getText().toString().equals(defaultText);
    }

    /**
     * Builds videoListData from an embedded Base64 zlib text, keeping lines longer than 13
     * characters.
     */
    public void testVideoListData() {
        String VideoRecordListTestData = "eJxdl0tu3DAQBfc5TMD+sZunmRMEyP1XeRLiEUrxxnpOZeQim49ZS3/8YxOf9fvP3/ylx1jNYNticCwQmNtmUHYYjBNxcyKeTsQ7+GKxohhEDIOdL+QkkfQkklXGYCoRlBWRqkWkZgExfTWDpEL9nApNDBELJ2LbX8ihQnOnQvMKIj5BJCyIRFKhRVOh5UoiGUUkd72QQ4VWQYVW+6WwzgLi2jHGoCwZDBUKoEI3LT+DdiKuXcYgqNB9U6GcJ5HwJBKVRGKo0NOo0DOp0LOp0Ms4t165iFRTYWgMjUFQYWjUX8hxItpkRPTmzWCoMFybikEGEW8qjFhUqEWgwtCoHwaniKQXESklkocKtY+pMDTqRGoMSEppMUgqzNVUqKPAiWjUidiOF3KoMLUvm0FRYfokEa01EQkhEk2FqR21GeQikr2IlOqCQVBh1n4prMP2KM3lYVDuDIYKS6M+DJIKy5rtobVme5RHEvFNhaVRh8IKp8LSjiESU0TSqbCkLBgMFaqh2B76DLZHVVPh1qgfBkGFe20q3Bp1IuYs4K1jm4i+h8KtE9YYJNtja9SJxGIB7wgq1HlLhVubcDEItsfOvV7IocJdToWqrJfCGrZHqz6DQbKAW6MOhW2LCtX6VKh1ixdyWMCtA5eIRn0YDBW2DmUiGnUiMSzg1qmUDJIKO5sKW9cgIhUs4K79UliHCufqUwbF9pg1LODRzYiIRv0waCrUQrI9dBlle4zveiGHCkejPgw222PisD1Go04k6ypgffQ3mGt/2BPooCNS1xVu6nluvajW//t87iJYP4Eq7S4Cf4JSl85+ng8H/2hbG4Ni2xx9j4XVpYBtczTnwaCp/GjOiWgSiLzn/KjSsUpHc+6f8/O7mg4bmejn+b5Wahb+P6vP8REKeAVQwCuAfi1eARTUtYi7n+Bes69xvYTddvwJuCEVcEPqGrrQLArinunnH/X7fvNdaLvK2YBoYhVopX4CtVHjb9SOV8CzxdS0WDYFvKoq4FVV/7EzOq3rcz7tz/Nce2PVN9D2Op/9fU+9Jl7rH68/bz4=";
        if (!TextUtils.isEmpty(VideoRecordListTestData)) {
            String ccs = null;
            try {
                byte[] zipData = Base64.decode(VideoRecordListTestData, Base64.NO_WRAP);
                ccs = new String(ZlibUtils.decompress(zipData));
                String[] split = ccs.split("\n");
                ALog.d("VideoRecordList = " + split.length);
                ALog.d("VideoRecordList = " + ccs);

                JSONObject dataJson = new JSONObject();
                JSONArray array = new JSONArray();

                for (String s : split) {
                    if (s.trim().length() > 13) {
                        array.put(s.trim());
                    }
                }
                dataJson.put("data", array);
                videoListData = dataJson.toString();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Connects the timeline selection and the two date taps.
     */
    public void initRecordControl() {
        binding.timeScrollView.setOnSelectFileListener(url -> {
            onTouchRecordDelay();
            // Selections are ignored under the sleep overlay or while loading.
            if (binding.llDeviceSleep.getVisibility() != View.VISIBLE && (binding.progressIndicator.getVisibility() != View.VISIBLE)) {
                ALog.d("setOnSelectFileListener = " + url);
                String time1 = url.split("#")[0];
                int h1 = getTimeInt(time1.substring(0, 2));
                int m1 = getTimeInt(time1.substring(2, 4));
                int s1 = getTimeInt(time1.substring(4, 6));
                int hms1 = h1 * 3600 + m1 * 60 + s1;
                ALog.d("setOnSelectFileListener value = " + hms1);
                int time2 = Integer.valueOf(url.split("#")[2]);
                dragSecond = time2;
                ALog.d("setOnSelectFileListener time2 = " + time2);
                // Offset into the file: second 30620 in a file starting at 08:30:15 gives 5.
                int beforeSecond = time2 - hms1;
                ALog.d("setOnSelectFileListener headway = " + beforeSecond);
                String defaultText = getString(R.string.messageList_select_date_title);
                if (binding.tvSelectDate.getText().toString().equals(defaultText)) {
                    base.showLoadDialogTouch();
                    // Selecting while offline or paused also schedules a full reopen once the
                    // files are ready.
                    if (binding.llDeviceOffline.getVisibility() == View.VISIBLE || !binding.ilPlayControlBtn.ibSpeaker.isSelected()) {
                        isNeedSlideRefreshVideo = true;
                    }
                    isLoadingVideo = false;
                    getChangeVideoOnRecfastParam(url.split("#")[0], beforeSecond, DateUtil.getYmd().replace("-", ""), true);
                } else if (mSelectedCalendar != null) {
                    String month = String.format(mSelectedCalendar.getMonth() < 10 ? "0%d" : "%d", mSelectedCalendar.getMonth());
                    String day = String.format(mSelectedCalendar.getDay() >= 10 ? "%d" : "0%d", mSelectedCalendar.getDay());
                    String yMd = mSelectedCalendar.getYear() + month + day;
                    base.showLoadDialogTouch();
                    if (binding.llDeviceOffline.getVisibility() == View.VISIBLE || !binding.ilPlayControlBtn.ibSpeaker.isSelected()) {
                        isNeedSlideRefreshVideo = true;
                    }
                    isLoadingVideo = false;
                    getChangeVideoOnRecfastParam(url.split("#")[0], beforeSecond, yMd, true);
                }
            }
        });
        // Midnight of the day the screen was built. Milliseconds are not reset, but dividing by
        // 1000 here and multiplying by 1000 in showDateDialog drops them.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        long millisecond = calendar.getTimeInMillis();
        binding.tvSelectDate.setOnClickListener(v -> {
            showDateDialog(millisecond / 1000);
        });
        binding.tvSelectDateFlag.setOnClickListener(v -> {
            showDateDialog(millisecond / 1000);
        });
    }

    /**
     * The dialog marks the days in msgDateMap. Changing month requests that month, and confirming
     * a day loads its list; 500 ms later the hint popup appears unless it has been turned off.
     */
    private void showDateDialog(long millisecond) {
        onTouchRecordDelay();
        if (builder == null) {
            builder = new CalendarDialog.Builder();
        }
        calendarDialog = builder
                .setSelectMillisecond(millisecond * 1000)
                .setMsgDates(msgDateMap)
                .setOnMonthChangeListener((view, year, month) -> {
                    String m = String.format(month < 10 ? "0%d" : "%d", month);
                    nowShowingMonth = year + m;
                    ALog.d("setOnMonthChangeListener:" + year + m);
                    requestMonthRecordListAndAddress(DateUtil.getYmUpMonth(year + m)); // 月份改变时加载新数据
                })
                .setListener(new CalendarDialog.CalendarDialogOnClickListener() {
                    @Override
                    public void onOkClick(Calendar selectedCalendar) {
                        ALog.d("mSelectedCalendarLog:" + selectedCalendar.getSchemeColor());
                        // A day with scheme color 0, or any day while loading, is rejected with
                        // the no-file toast.
                        if (selectedCalendar.getSchemeColor() == 0 || binding.progressIndicator.getVisibility() == View.VISIBLE) {
                            ToastUtil.toastError(VideoRecordingActivity2.this, getString(R.string.record_video_file_hint_no));
                            return;
                        }
                        mSelectedCalendar = selectedCalendar;
                        String month = String.format(selectedCalendar.getMonth() < 10 ? "0%d" : "%d", selectedCalendar.getMonth());
                        String day = String.format(selectedCalendar.getDay() >= 10 ? "%d" : "0%d", selectedCalendar.getDay());
                        selectDate = selectedCalendar.getYear() + month + day;
                        base.showLoadDialogTouch();
                        ALog.d("selectedCalendarClick:" + playState);
                        requestRecordListAndAddress(selectDate, false);
                    }

                    @Override
                    public void onClose() {
                    }
                })
                .show(getSupportFragmentManager(), "CalendarDialog");

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNoteHintPopup("温馨提示：红点仅代表套餐期限范围，不一定有录像文件！");
            }
        }, 500);
    }

    /**
     * Marks a day with the given color and a one-space scheme string.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(" ");
        return calendar;
    }

    public Map<String, Calendar> getCalendarMsgDates(int year, int month, int day) {
        ALog.d("MyWebSocketClient-getCalendarMsgDates:" + year + "/" + month + "/" + day);
        int color = getResources().getColor(android.R.color.holo_red_dark);
        // Keyed by Calendar.toString, so marking the same day twice keeps a single entry.
        msgDateMap.put(getSchemeCalendar(year, month, day, color, "").toString(), getSchemeCalendar(year, month, day, color, ""));
        return msgDateMap;
    }

    /**
     * Marks today and the days before it covered by the plan, days + 1 dates in all: 7 days marks
     * 8 dates.
     */
    private void initCalendarMsgDates() {
        try {
            ALog.d("handleMessagerunNum_:rawData "+ DGConfiguration.getCloudInfo2(productSn));
            JSONObject obj = new JSONObject(DGConfiguration.getCloudInfo2(productSn));
            final String sn = obj.getJSONObject("data").getString("sn");
            int days=0;
            // For internal storage the day count comes from DGConfiguration by info type;
            // otherwise it comes from data.videoDuration.
            if (isInternal){
                if (DGConfiguration.getYunInfoType(sn)==1){
                    days = DGConfiguration.getYunVideoDefDays( sn);
                }else {
                    days = DGConfiguration.getYunVideoPathDay( sn);
                }
                ALog.d("handleMessagerunNum_:days "+days);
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

    /**
     * Reopens playback only when the offline panel is up or the play button is deselected.
     */
    private void changeWhenSlideRefresh(){
        ALog.d("changeWhenSlideRefresh:" + (binding.llDeviceOffline.getVisibility()==View.VISIBLE)+"     "+(!binding.ilPlayControlBtn.ibSpeaker.isSelected()));
        if (binding.llDeviceOffline.getVisibility()==View.VISIBLE ||
                !binding.ilPlayControlBtn.ibSpeaker.isSelected()){
            binding.llDeviceOffline.setVisibility(View.GONE);
            binding.llDeviceOffline2.setVisibility(View.GONE);
            binding.llDeviceOffline3.setVisibility(View.GONE);
            ALog.d("changeWhenSlideRefresh:start========================");
            openVideo();
        }
    }

    /**
     * Loads the day's prepared list on a worker thread. The query depends on isInternal and the
     * record type. A non-empty result replaces mVideoKeyList and mVideoNameMap and goes to
     * dealVideoListParam; an empty one shows the no-file state on the UI thread.
     */
    private void dealSelectVideo() {

        new Thread(){
            public void run() {
                TempVideoInfo tempVideoInfo=null;
                if(isInternal){
                    int recordType = DGConfiguration.getYunVideoType(productSn);
                    ALog.d("getTempAlarmVideoInfo:recordType "+recordType);
                    if(recordType==0){
                        ALog.d("getTempAlarmVideoInfo:2 "+DGConfiguration.getVideoYunAddressFlag2(productSn));
                        tempVideoInfo = DeviceYunVideoFileUtil.getTempAlarmVideoInfo(VideoRecordingActivity2.this, TextUtils.isEmpty(selectDate)?getSelectDate():selectDate, productSn);
                    }else {
                        tempVideoInfo = DeviceYunVideoFileUtil.getTempVideoInfoByWarn(VideoRecordingActivity2.this, TextUtils.isEmpty(selectDate)?getSelectDate():selectDate, productSn);
                    }
                }else {
                    tempVideoInfo = DeviceYunVideoFileUtil.getTempVideoInfo(VideoRecordingActivity2.this, TextUtils.isEmpty(selectDate)?getSelectDate():selectDate, productSn);
                }
                ALog.d("deviceYunVideoFilesize--tempVideoInfo:"+selectDate+"/"+getSelectDate());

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


    /**
     * Flags the month on screen, or the current month when none has been set.
     */
    private void saveRequestMonthRecord(){
        try {
            if(!TextUtils.isEmpty(nowShowingMonth)){
                ALog.d("setOnMonthChangeListener:loading "+nowShowingMonth);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is passed to onBackPressed only while no loading indicator is shown. During loading the
        // key is reported as unhandled and the activity is not finished here.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if (binding.progressIndicator.getVisibility()!=View.VISIBLE){
                onBackPressed();
                return true;
            }
        }
        return false;
    }



    /**
     * The open is posted, and the loading indicator is shown before the open call.
     */
    private void startOpenVideo(String url){
        if(mdgPlayerController == null||TextUtils.isEmpty(url)) return ;
        ALog.e("video url>"+url);
        if (uiHandler!=null){
            uiHandler.post(()->{
                binding.progressIndicator.setVisibility(View.VISIBLE);
                if (!screenIsVerticalScreen && isThreeVideo)
                    binding.progressIndicator2.setVisibility(View.GONE);
                binding.llDeviceOffline.setVisibility(View.GONE);
                binding.llDeviceOffline2.setVisibility(View.GONE);
                binding.llDeviceOffline3.setVisibility(View.GONE);
                mdgPlayerController.open("");
            });
        }
    }



    /**
     * Shows or hides the sleep overlay. Showing it hides the offline panels and indicators, dims
     * the buttons and closes the player. It also shows llDeviceSleep1 when window 1 is not large,
     * llDeviceSleep2 when window 2 is not large, and llDeviceSleep3 on three-window devices.
     */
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
            if (!videoSizeState.get(0))
                binding.llDeviceSleep1.setVisibility(View.VISIBLE);
            if (!videoSizeState.get(1))
                binding.llDeviceSleep2.setVisibility(View.VISIBLE);
            if (isThreeVideo)
                binding.llDeviceSleep3.setVisibility(View.VISIBLE);
            if (mdgPlayerController != null)
                mdgPlayerController.close();

        }else {
            setViewEnable(binding.ilPlayControlBtn.ibSpeaker,binding.ilPlayControlBtn.ibMute,
                    binding.ilPlayControlBtn.ibVox,binding.ilPlayControlBtn.ibDefinition);
        }
        // Passes !isShow to timeScrollView.setViewUnEnable.
        binding.timeScrollView.setViewUnEnable(!isShow);
    }



    //检查渲染状态
    private void checkRender(){
        // A stopped renderer is restarted, and each visible surface is attached to the controller
        // again.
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


    /**
     * Creates the surface again in the controller with its position and key, then reports its
     * size.
     */
    private void refreshVideoSurface(SurfaceViewLive2 onDemandSurface){
        try {
            mdgPlayerController.surfaceCreatedOther(onDemandSurface.getHolder(), onDemandSurface.position, onDemandSurface.key);
            mdgPlayerController.surfaceChange(onDemandSurface.getHolder(),  onDemandSurface.getWidth(), onDemandSurface.getHeight());
        }catch (Exception ex){

        }
    }

    /**
     * All three offline hints reopen playback. The sleep overlay reopens at the current position,
     * and in stacked portrait the two sleep texts do the same.
     */
    private void setSleepOnclickListener(){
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
    /**
     * Any touch on the activity also restarts the sleep timer.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onTouchRecordDelay();
        return super.onTouchEvent(event);
    }

    private void onTouchRecordDelay() {
        // Throttled to once every 2 s.
        if (new Date().getTime() - upTouchTime > 2000) {
            upTouchTime = new Date().getTime();
            ALog.d("video onTouchEvent:");
            updateDelaySleepRunnable();
        }
    }

    private void updateDelaySleepRunnable(){
        ALog.d("updateDelaySleepRunnable");
        // The timer is not restarted while offline or loading.
        if (binding.llDeviceOffline.getVisibility()!=View.VISIBLE&&binding.progressIndicator.getVisibility()!=View.VISIBLE){
            ALog.d("updateDelaySleepRunnable2");
            uiHandler.removeCallbacks(delaySleepRunnable);
            uiHandler.postDelayed(delaySleepRunnable, 330000);
        }
    }

    /**
     * Shows a TF card dialog with the matching message for use codes -1, -2, -3 and -4; other
     * codes and parse failures show nothing.
     */
    private void parseTFCardInfo(String data){
        try {
            JSONObject jsonObject =  new JSONObject(data);
            if(IotParamName.isTfInfo(data)){
                int tfUse = jsonObject.getJSONObject("data").getInt("use");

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

    /**
     * For a code-2 message it stores sn, type and the optional pic and returns the device
     * nickname; anything else returns "".
     */
    private String getDeviceNick(String data){
        try {
            ALog.d("MyWebSocketClient warn data:"+data);
            JSONObject jsonObject =  new JSONObject(data);
            ALog.d("MyWebSocketClient warn "+jsonObject.toString());
            int code = jsonObject.getInt("code");
            if (code==2){
                deviceSn = jsonObject.getString("sn");
                warnType = jsonObject.getJSONObject("data").getInt("type");
                try {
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

    class DelaySleepRunnable implements Runnable {
        public DelaySleepRunnable() {
        }

        public String sn = "";

        public void setSn(String sn) {
            this.sn = sn;
        }

        @Override
        public void run() {
            if (binding == null) return;
            ALog.d("setSleepViewShow  getVisibility :" + (binding.llDeviceOffline.getVisibility() != View.VISIBLE));
            // Skipped while offline, loading or showing the no-record text.
            if (((binding.llDeviceOffline.getVisibility() == View.VISIBLE)
                    || (binding.progressIndicator.getVisibility() == View.VISIBLE))
                    || binding.tvNoRecordFile.getVisibility() == View.VISIBLE) {
                return;
            }
            setSleepViewShow(true);
            if (uiHandler != null) {
                //关闭视频
                uiHandler.post(() -> {
                    if (mdgPlayerController != null) {
                        mdgPlayerController.close();
                    }
                });
            }
            ALog.d("delaySleepRunnableLog:" + binding.ilPlayControlBtn.ibSpeaker.isSelected());
            // A play button that is still selected also gets closeRecordVideo.
            if (binding.ilPlayControlBtn.ibSpeaker.isSelected()) {
                closeRecordVideo();
            }
        }
    }


    /**
     * Synchronized. A message naming no known device closes the screen. Only one popup shows at a
     * time, and either button clears the slot.
     */
    private synchronized void showMegDialog(String msg) {
        //判断是否是当前打开的设备
        String deviceNick = getDeviceNick(msg);
        if (TextUtils.isEmpty(deviceNick)) {
            ALog.d("MyWebSocketClient onReceive Warn info sn is error");
            finish();
            return;
        }
        if (basePopupView[0] != null) return;
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(this);
        int w_screen = dm.widthPixels;
        basePopupView[0] = new XPopup.Builder(VideoRecordingActivity2.this)
                .dismissOnTouchOutside(false)
                .popupWidth(w_screen - (w_screen / 5))
                .asCustom(new WarnCenterPopup(VideoRecordingActivity2.this,
                        deviceNick, warnType, pic, new WarnCenterPopup.CenterDialogClickListener() {
                    @Override
                    public void clickIgnore() {
                        basePopupView[0].dismiss();
                        basePopupView[0] = null;
                    }

                    @Override
                    public void clickDetail() {
                        basePopupView[0].dismiss();
                        basePopupView[0] = null;
                        if (!VideoLiveNewActivity.Companion.getOpenState()) {//防止多次跳转
                            Intent intent = new Intent(VideoRecordingActivity2.this, VideoLiveNewActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            DeviceInfoBean deviceInfoBean = DGConfiguration.getDeviceInfo(deviceSn);
                            intent.putExtra("iotId", deviceInfoBean.getIotId());
                            intent.putExtra("productName", deviceInfoBean.getNickName());
                            intent.putExtra("productSn", deviceInfoBean.getSn());
                            intent.putExtra("deviceRole", deviceInfoBean.getOwned());
                            intent.putExtra("productIcc_id", deviceInfoBean.getIccid());
                            intent.putExtra("devicePermission", deviceInfoBean.getDevicePermission());
                            intent.putExtra("key_page_path", "warn");
                            startActivity(intent);
                        }
                    }
                }))
                .show();
    }

    //未关闭提示设置时显示底部提示弹窗
    private void showNoteHintPopup(String title) {
        // Shown at most once at a time, and never again after the right button is tapped, because
        // that saves the flag.
        if (hintPopupViews[0] != null && hintPopupViews[0].isShow()) {
            ALog.d("MyWebSocketClient warn return");
            return;
        }
        boolean flagSet = DGConfiguration.getDateSelectFlagHintSetting();//获取是否还是弹出
        if (!flagSet) {
            hintPopupViews[0] = new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .asCustom(new BottomHintPopup(this, title,
                            new BottomHintPopup.DialogClickListener() {
                                @Override
                                public void clickCloseView() {
                                    hintPopupViews[0].dismiss();
                                }

                                @Override
                                public void clickRightView() {
                                    hintPopupViews[0].dismiss();
                                    DGConfiguration.saveDateSelectFlagHintSetting(true);
                                }
                            }))
                    .show();
        }
    }

    /**
     * The whole row is hidden when the extra asks for it; otherwise isInternal decides which of
     * the two entries shows. A non-Wi-Fi device never shows the card entry.
     */
    private void setYunVideoClickListener() {
        if (isHideYunMenu) {
            binding.llWifiCardRecord.setVisibility(View.GONE);
            binding.llWifiRecord.setVisibility(View.GONE);
        } else {
            binding.llWifiCardRecord.setVisibility(isInternal ? View.GONE : View.VISIBLE);
            binding.llWifiRecord.setVisibility(isInternal ? View.VISIBLE : View.GONE);
        }
        //如果是4G设备 隐藏当前的云视频
        if (!DeviceInfoUtil.isWifiDevice(productSn)) {
            binding.llWifiCardRecord.setVisibility(View.GONE);//隐藏内存卡显示
        }
        //跳转录像
        binding.ivYun1.setOnClickListener(view -> goYunRecord(true));
        binding.tvYun1.setOnClickListener(view -> goYunRecord(true));
        binding.ivYun2.setOnClickListener(view -> goYunRecord(false));
        binding.tvYun2.setOnClickListener(view -> goYunRecord(false));
    }

    /**
     * Opens a new instance of this screen for internal or external storage and passes
     * hide_yun_menu, so the new instance hides these entries. Without internal storage a toast is
     * shown; when the cloud type is not 1 or the plan has expired, the request goes to
     * WXSDKManager.goWeiXinWifi.
     */
    private void goYunRecord(boolean goYun1) {
        if (goYun1) {
            if (DGConfiguration.getYunIsInternal(productSn)) {
                Intent intent = new Intent(this, VideoRecordingActivity2.class);
                intent.putExtra("iotId", iotId);
                intent.putExtra("productName", productName);
                intent.putExtra("productSn", productSn);
                intent.putExtra("productIcc_id", deviceIccid);
                DeviceInfoBean deviceInfoBean = DGConfiguration.getDeviceInfo(productSn);
                intent.putExtra("deviceRole", deviceInfoBean.getOwned());
                intent.putExtra("devicePermission", deviceInfoBean.getDevicePermission());
                intent.putExtra("productIcc_id", deviceInfoBean.getIccid());
                intent.putExtra("CardExpirationTime", deviceInfoBean.getIccid());
                intent.putExtra("key_page_source", 2);
                intent.putExtra("yun_internal", true);
                intent.putExtra("hide_yun_menu", true);
                intent.putExtra("msg_time", "");
                startActivity(intent);
            } else {
                ToastUtil.toastError(this, getString(R.string.record_video_file_no_yun2));
            }
        } else {
            if (DGConfiguration.getYunInfoType(productSn) == 1 && !DGConfiguration.getCloudInfoIsExpiration(productSn)) {
                Intent intent = new Intent(this, VideoRecordingActivity2.class);
                intent.putExtra("iotId", iotId);
                intent.putExtra("productName", productName);
                intent.putExtra("productSn", productSn);
                intent.putExtra("productIcc_id", deviceIccid);
                DeviceInfoBean deviceInfoBean = DGConfiguration.getDeviceInfo(productSn);
                intent.putExtra("deviceRole", deviceInfoBean.getOwned());
                intent.putExtra("devicePermission", deviceInfoBean.getDevicePermission());
                intent.putExtra("productIcc_id", deviceInfoBean.getIccid());
                intent.putExtra("CardExpirationTime", deviceInfoBean.getIccid());
                intent.putExtra("key_page_source", 2);
                intent.putExtra("yun_internal", false);
                intent.putExtra("msg_time", "");
                intent.putExtra("hide_yun_menu", true);
                startActivity(intent);
            } else {
                //跳转微信小程序
                WXSDKManager.getInstance().goWeiXinWifi(this, productSn, binding.getRoot());
            }

        }
    }

    /**
     * Sets the loading indicator's padding: 50 dp at the bottom for a single stream or one window,
     * the panel height added at the top when stacked and isVisibility is true, and half the panel
     * height with three windows, 303 px for a 607 px panel.
     */
    public void setProgressIndicatorPosition(boolean isVisibility) {
        int videoNum = DGConfiguration.getDeviceWindowNum(productSn);//视屏窗口数量
        ALog.d("videoLiveActivity_isThreeVideo:" + videoNum);
        if (isBadVideo || videoNum == 1) {
            binding.progressIndicator.setPadding(0, 0, 0, DensityUtils.dp2px(this, 50.0F));
        } else if (isLoadUpDownView) {
            binding.progressIndicator.setPadding(0, isVisibility ? videoPanelHeight : 0, 0, DensityUtils.dp2px(this, 50.0F));
        } else if (isThreeVideo) {
            int m = videoPanelHeight * 3 / 6;
            ALog.d("videoLiveActivity_isThreeVideo:" + m + "      " + videoPanelHeight);
            binding.progressIndicator.setPadding(0, isVisibility ? m : 0, 0, 0);
        }
    }


    /**
     * Merges files that follow each other without a gap and share the same third field, skipping
     * repeated names. "110944_10_1.mp4" and "110954_12_1.mp4" become "110944_22_1.mp4".
     */
    private ArrayList<String> mergeAdjacentTimes(List<String> originalList) {
        ArrayList<String> mergedList = new ArrayList<>();
        try {
            ALog.e( "mergeAdjacentTimes-------------->originalList:size" + originalList.size());
            if (originalList.isEmpty()) {
                return new ArrayList<>();
            }

            String prevTime = originalList.get(0);
            int duration = getFileSecondLength(prevTime);

            for (int i = 1; i < originalList.size(); i++) {
                String currentTime = originalList.get(i);
                //防止名称一样的情况
                if (currentTime.equals(prevTime)) {
                    continue;
                }
                // The next start must equal the first start of the run plus the run's total length
                // so far.
                if ((getFileSecond(currentTime) == (getFileSecond(prevTime) + duration)) && prevTime.endsWith(currentTime.split("_")[2])) {
                    duration += getFileSecondLength(currentTime);
                } else {
                    mergedList.add(prevTime.split("_")[0] + "_" + duration + "_" + prevTime.split("_")[2]);
                    duration = getFileSecondLength(currentTime);
                    prevTime = currentTime;
                }
            }
            // Add the last merged time
            mergedList.add(prevTime.split("_")[0] + "_" + duration + "_" + prevTime.split("_")[2]);
            for (String url : mergedList) {
                ALog.d("mergeAdjacentTimes-------------->:" + url);
            }
            ALog.e("mergeAdjacentTimes-------------->originalList:size end:" + mergedList.size());
        } catch (Exception e) {
        }
        return mergedList;
    }

    /**
     * Converts an HHMMSS prefix to seconds of day.
     */
    private int getFileSecond(String time) {
        String timeStr = time.substring(0, 2);
        String minuteStr = time.substring(2, 4);
        String secondStr = time.substring(4, 6);
        return getTimeInt(timeStr) * 3600 + getTimeInt(minuteStr) * 60 + getTimeInt(secondStr);
    }

    private int getFileSecondLength(String time) {
        String secondStr = time.split("_")[1];
        return getTimeInt(secondStr);
    }

    /**
     * String 转 int, int不足两位报错成一位，即03 >3这种
     */
    public static int getTimeInt(String time) {
        if (time.length() > 1) {
            if (time.charAt(0) == '0') {
                return Integer.valueOf(time.charAt(1) + "");
            } else {
                return Integer.valueOf(time);
            }
        } else {
            return Integer.valueOf(time);
        }

    }

    /**
     * Sample names in HHMMSS_duration_suffix form. The first ends at 11:09:54 and the second
     * starts at 11:09:56, so mergeAdjacentTimes keeps them apart.
     */
    private static List<String> testList() {
        List<String> originalList = new ArrayList<>();
        originalList.add("110944_10_1.mp4");
        originalList.add("110956_12_1.mp4");
        originalList.add("111007_11_1.mp4");
        originalList.add("111019_10_1.mp4");
        originalList.add("111029_13_1.mp4");
        originalList.add("111042_13_1.mp4");
        originalList.add("111055_11_1.mp4");
        originalList.add("111106_13_1.mp4");
        originalList.add("111119_12_1.mp4");
        originalList.add("111131_12_1.mp4");
        originalList.add("111144_12_1.mp4");
        originalList.add("111156_11_1.mp4");
        originalList.add("111207_12_1.mp4");
        originalList.add("111219_13_1.mp4");
        originalList.add("111231_13_1.mp4");
        originalList.add("111305_12_1.mp4");
        originalList.add("111318_13_1.mp4");
        originalList.add("111331_12_1.mp4");
        originalList.add("111355_13_1.mp4");
        originalList.add("111408_12_1.mp4");
        originalList.add("111421_12_1.mp4");
        originalList.add("111433_12_1.mp4");
        originalList.add("111445_12_1.mp4");
        originalList.add("111458_13_1.mp4");
        originalList.add("111510_13_1.mp4");
        originalList.add("111523_13_1.mp4");
        originalList.add("111535_13_1.mp4");
        originalList.add("111548_10_1.mp4");
        return originalList;
    }

    private void changeDefinition(int definition) {
    }

    private void checkRecordSet() {
    }

    private void checkTFCard() {
    }

    private void exitRecordVideo() {
    }

    private void formatTf() {
    }

    private void initPropertyCallback() {
    }

    private void initRadius(float radiusStart, float radiusEnd) {
    }

    private void registerBroadCast() {
    }

    private void registerThingObserver() {
    }

    private void setVideoIsAttachState() {
    }

    private void showNoTfCardDailog(String msg, int type) {
    }

    private void testVideoValue() {
    }

    private void unregisterThingObserver() {
    }
}
