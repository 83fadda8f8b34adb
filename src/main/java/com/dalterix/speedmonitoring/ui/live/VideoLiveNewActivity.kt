/*
 * Plays one device's live stream, identified by the productSn extra, in two surfaces, glsBig
 * inside moveFragBig and glsSmall inside moveFragSmall. It also lets the user swap which surface
 * is large, steer the camera motor with a joystick, arrow buttons or slides, toggle sound,
 * talkback, LED and stream definition, and browse the device's stored message pictures by date. On
 * the first start, loadVideo registers the receivers and calls startVideo, which creates the
 * DGPlayerController, arms a 40 s connect timeout and asks the device for the stream. When a
 * state-22 device message reaches dealLedResult, the address is opened in startOpenVideo, and the
 * player's callbacks in mDGPlayerControllerInterface then drive the UI. videoSizeState[0] and
 * videoSizeState[1] record whether the first or the second window is currently large, and every
 * layout routine reads them. A DelaySleepRunnable closes the player after 5.5 minutes without
 * interaction, and onStop and onDestroy undo what the start path set up.
 */
package com.dalterix.speedmonitoring.ui.live

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.media.AudioManager
import android.net.TrafficStats
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.blplayerapplication.DGPlayerController
import com.android.blplayerapplication.DGPlayerControllerInterface
import com.android.blplayerapplication.DGPlayerControllerStatus
import com.common.util.ALog
import com.common.util.assist.DateUtil
import com.common.util.assist.Network
import com.common.util.ui.MoveFrameLayout
import com.common.util.utils.DensityUtils
import com.common.util.utils.NavigationUtils
import com.common.util.view.DisplayUtil
import com.dalterix.speedmonitoring.DGConfiguration
import com.dalterix.speedmonitoring.MainActivity
import com.dalterix.speedmonitoring.R
import com.dalterix.speedmonitoring.adapter.DeviceMessageAdapter
import com.dalterix.speedmonitoring.util.DeviceInfoUtil
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.base.DGApplication
import com.dalterix.speedmonitoring.bean.DeviceMessageBean
import com.dalterix.speedmonitoring.bean.ResponseInfo
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.dalterix.speedmonitoring.enumerate.DataLoadResult
import com.dalterix.speedmonitoring.greendao.DeviceMessage
import com.dalterix.speedmonitoring.greendao.DeviceMessageUtil
import com.dalterix.speedmonitoring.http.OOSManager
import com.dalterix.speedmonitoring.http.ResponseCallBack
import com.dalterix.speedmonitoring.iot.DalteRixClientManager
import com.dalterix.speedmonitoring.repository.DGApiRepository
import com.dalterix.speedmonitoring.repository.DGSocketRepository
import com.dalterix.speedmonitoring.service.DeviceInfoService
import com.dalterix.speedmonitoring.tencent.WXSDKManager
import com.dalterix.speedmonitoring.ui.devicemanage.DeviceFirmwareInfoActivity
import com.dalterix.speedmonitoring.ui.devicemanage.DeviceSettingActivity
import com.dalterix.speedmonitoring.ui.pop.BottomDefinitionSelectPopup
import com.dalterix.speedmonitoring.ui.pop.CommonCenterPopup
import com.dalterix.speedmonitoring.ui.pop.RightDefinitionSelectPopup
import com.dalterix.speedmonitoring.ui.pop.UpdateVersionPopup
import com.dalterix.speedmonitoring.ui.view.VideoSlideView
import com.dalterix.speedmonitoring.util.ToastUtil
import com.dalterix.speedmonitoring.util.XPopupUtil
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.iot.demo.ipcview.util.ImgShotAnimator
import com.iot.demo.ipcview.util.MicUtils
import com.iot.demo.ipcview.util.NetWorkChangeListener
import com.iot.demo.ipcview.util.NetWorkStateReceiver
import com.iot.demo.ipcview.util.NetworkStateEnum
import com.iot.demo.ipcview.util.NetworkUtils
import com.iot.demo.ipcview.util.ScreenUtils
import com.iot.demo.ipcview.util.ViewUtils
import com.iot.demo.ipcview.widget.calendar.CalendarDialog
import com.iot.demo.ipcview.widget.starview.StarView
import com.iot.demo.ipcview.widget.starview.StarViewParams
import com.iot.demo.ipcview.widget.starview.StarViewTouchListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.yanzhenjie.recyclerview.SwipeMenuItem
import java.lang.ref.SoftReference
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.ContextUtils

/**
 * Almost every member dereferences binding or getBinding() with !!, so the members expect to run
 * only after the base class has inflated the layout returned by getViewBinding.
 */
class VideoLiveNewActivity : BaseMainActivity<ActivityVideoLiveBinding>(), View.OnClickListener {
    companion object {
        const val TAG = "VideoLiveActivityLog"
        /**
         * Keys for the extras passed to DeviceSettingActivity in goSettingActivity. initBundle
         * reads the same names as string literals, so a rename has to be made in both places.
         */
        const val EXTRA_DEVICE_IOTID = "iotId"
        const val EXTRA_DEVICE_PRODUCTSN = "productSn"
        const val EXTRA_DEVICE_PRODUCTICC_ID = "productIcc_id"

        /**
         * Because this flag sits in the companion object, one value is shared by every instance of
         * the activity and by any other class that reads it. onResume sets it and onDestroy clears
         * it.
         */
        var isRunning = false//是否正常进入直播界面，已开启直播去拉流，false显示黑屏

        /**
         * Also shared across instances: onResume sets it to true and onDestroy sets it to false.
         */
        var openState = false

        /**
         * Empty input gives false. With "1, 3" the split gives "1" and " 3", and the trimmed
         * second entry matches, so the result is true; "13" or "33" give false because the whole
         * entry must equal "3".
         */
        fun isHasRecordingPermission(devicePermission: String): Boolean {
            return if (!TextUtils.isEmpty(devicePermission)) {
                // True only when one of the comma-separated entries is exactly "3".
                devicePermission.split(",").any { it.trim() == "3" }
            } else false
        }

        /**
         * 计算信号强度

         */
        fun getDeviceDbmLevel(dbm: Int): Int {
            // Gives a level from 1 to 5, and callers use level - 1 to index the five-element
            // levelPic, so the result always stays in range. The thresholds are tested top-down:
            // 29 or more gives 5, 22 gives 4, 14 gives 3, 4 gives 2, and anything lower, including
            // negatives, gives 1. For example, 20 fails 29 and 22, passes 14 and returns 3.
            val level: Int
            level = if (dbm >= 29) {
                5
            } else if (dbm >= 22) {
                4
            } else if (dbm >= 14) {
                3
            } else if (dbm >= 4) {
                2
            } else {
                1
            }
            return level
        }
    }

    /**
     * Set to true by loadVideo in onStart and to false in onStop. isHandUp is its negation, so the
     * orientation and system-UI handlers do nothing while it is false, and playLive and
     * needAutoReconnect also read it.
     */
    private var mResumed = false

    private var chronometer: Chronometer? = null

    private var testNum = 0//测试播放器重启次数

    private var recordHour = 1//录像时长 单位小时

    /**
     * Read from the "iotId" extra and forwarded to the settings, recording and firmware screens.
     */
    private var iotId: String? = null//设备iotId

    /**
     * Read from the "deviceRole" extra, with 0 as the default. With 0, initHeader hides the three
     * settings icons and initBottomControl hides the tab indicator; any other value keeps them.
     */
    private var deviceRole = 0//设备角色

    /**
     * Created once, the first time loadVideo runs. It is registered on every start and
     * unregistered in onStop, so each start/stop pair stays balanced.
     */
    private var netWorkStateReceiver: NetWorkStateReceiver? = null

    /**
     * playLive increments it and needAutoReconnect compares it with maxRetryCount. When playLive
     * runs while the activity is not resumed, it sets the count to the maximum, which blocks
     * further retries.
     */
    private var retryCount = 0//播放器重试次数

    private var productName: String? = null

    /**
     * The device serial from the "productSn" extra. Every device command and message query is
     * keyed by it, and many calls assert it with !!, so the activity needs this extra to be
     * present.
     */
    private var productSn: String? = null

    private var devicePermission: String? = null

    /**
     * Read from the "productIcc_id" extra and passed to the settings, recording and recharge
     * flows.
     */
    private var deviceIccid: String? = null//设备Iccid

    /**
     * True from the moment a new definition is chosen until the player reopens.
     * setDefinitionPopResult sets it, and the CLOSE_SUCCESS callback opens changeStreamUrl while
     * it is set. OPEN_SUCCESS, OPEN_FAIL, OTHER_ERROR and onResume clear it. While it is set,
     * dealLedResult ignores state-22 messages, so the normal start path does not open a second
     * address.
     */
    private var changeStream = false//切换流 判断是否需要重新获取流地址并播放  用于判断是否点击了切换码流又退出了界面，再次进入界面需要切换码流

    /**
     * Read from the "product_window_refresh" extra. When it is true, leaving in portrait starts
     * MainActivity before this activity finishes.
     */
    private var refreshWindow = false//从设置界面返回需要刷新

    /**
     * Mirrors the speaker button's selected state; controlRecordingView is the only writer.
     */
    private var startSpeaker = false

    private var speakerDownTime = 0L

    private var shotIv: ImageView? = null

    private var imgShotAnimator: ImgShotAnimator? = null

    /**
     * Set in initView to 9/16 of the portrait screen width. For example, a width of 1080 gives
     * 607.5, truncated to 607.
     */
    private var videoPanelHeight = 0//视频高度

    /**
     * moveFragSmallX and moveFragSmallY hold the spot that the window becoming small will take.
     * The swap handlers copy the small window's current x and y here before swapping, so the two
     * windows trade places.
     */
    private var moveFragSmallX = 0f//视频距离左侧距离

    private var moveFragSmallY = 0f//视频距离上面距离

    /**
     * smallVideoWidth and smallVideoHeight size the small window in the stacked layout when in
     * landscape. initVideoView resets them to half the portrait width and its 16:9 height.
     */
    private var smallVideoWidth: Int = 540

    private var smallVideoHeight: Int = 304

    //横屏条件下默认
    private var videoSmallWidth: Int = 540 * 2

    /**
     * videoSmallWidth and videoSmallHeight size the small window in every other case.
     * initVideoView sets them to half the portrait width and width * 9 / 16, so 1080 gives 540 x
     * 303. In the stacked layout they become the full panel size instead.
     */
    private var videoSmallHeight: Int = 304 * 2

    //竖屏条件下默认
    private var screenWidthVerticalScreen = 0

    /**
     * Either 0 or 1. It indexes definitionIcon and definitionLandIcon, and 1 is the value
     * setDefinitionPopResult stores for the CQ type.
     */
    private var curDefinition = 0

    /**
     * Makes the global-layout listener in initVideoView act only once, on the first layout, when
     * moveFragBig first has a real y.
     */
    private var isInitMoveFrag = false

    /**
     * The y at which the small window sits at the bottom of the panel. It is computed once in the
     * layout listener and reused by initSmallVideoPosition.
     */
    private var initSmallY = 0f //小窗原始正例Y坐标

    /**
     * Created the first time loadVideo runs, then registered on each start and unregistered in
     * onStop.
     */
    private var mSocketMessageReceiver: BroadcastReceiver? = null

    /**
     * A single-thread executor that repeats motor commands. It is created lazily in
     * sendPTZActionControl() and shut down with shutdownNow in onDestroy.
     */
    private var ptzScheduleExecutorService: ScheduledExecutorService? = null

    /**
     * The current repeating schedule. sendPTZActionControl() cancels it before starting a new one,
     * and stopPTZActionControl cancels it and sets it to null.
     */
    private var ptzScheduledHandle: ScheduledFuture<*>? = null

    /**
     * The repeating body, created once, that sends currentAction with currentSpeed and restarts
     * the landscape auto-hide timer.
     */
    private var task: Runnable? = null

    /**
     * When true, landscapeChangeVideoViewWH gives the first window the full screen width instead
     * of a 16:9 width.
     */
    private var isFullScreen = false//视频是否放大铺满屏幕

    private var isExitActivity = false

    private var videoPanelRl: RelativeLayout? = null

    /**
     * The time of the last touch that pushed back the sleep timer. onTouchEvent acts at most once
     * every 2 s.
     */
    private var upTouchTime = 0L

    /**
     * startRecord sets it before requesting the microphone permission. While it is set, onPause
     * does not stop rendering or remove the sleep and LED callbacks. onResume and both permission
     * callbacks clear it.
     */
    private var isIsRunningOpenRecordPerm = false//是否正在开启录像权限   防止多次点击或扫到跳转过来多次执行开启操作

    private var videoBufferingProgressBar: ProgressBar? = null//缓冲进度圈

    private var ledHintPop: BasePopupView? = null

    private var deviceMessageAdapter: DeviceMessageAdapter? = null

    private var recordPermission = false

    /**
     * A main-looper handler created in initBundle that only carries ledDelayClose. onPause removes
     * that callback from it.
     */
    private var ledCotrolHandler: Handler? = null

    private var updatePopup: BasePopupView? = null

    private var playerMobileNetworkTipsTv: TextView? = null//当前使用移动网络流量提示框

    private var streamConnectTypeTv: TextView? = null

    private var lastTxBytes = 0L//监测当前上行流量

    /**
     * The TrafficStats baseline for getNetSpeed; 0 means no sample has been taken yet.
     */
    private var lastRxByte = 0L//监测当前下行流量

    /**
     * While it is false, each device-info broadcast also passes data.use and data.sv to
     * showUpdateVersion.
     */
    private var isRequestNewDeviceInfo = false

    /**
     * The progress value at which the loading overlay was last hidden, with -1 meaning none.
     * playbackProgress compares new values against it.
     */
    private var upUpdaterSize:Long = -1L

    /**
     * The last even progress value at which the network speed was sampled, so each even value is
     * sampled only once.
     */
    private var upTime: Int = 0

    /**
     * True when the stacked layout, with the two streams one above the other, is used instead of
     * picture-in-picture. It is the negation of DGConfiguration.getPictureInPictureStateAll(),
     * read in initBundle and again on every onStart.
     */
    private var isLoadUpDownView = false

    /**
     * Set by changeToPortrait and changeToLandscape. The window-sizing, drag and icon choices all
     * branch on it.
     */
    private var screenIsVerticalScreen: Boolean = true

    /**
     * The y of the large window in portrait, with -1 meaning not captured yet. The first layout
     * sets it, or the swap handlers set it lazily; windows returning to large size in portrait
     * move back to this y.
     */
    private var moveFragBigY = -1f

    private var deviceDirectionReversalValue = intArrayOf(2, 1, 4, 3)

    /**
     * Pages from the local message database hold pageSize rows. pageIndex is 1-based: reSetDate
     * resets it to 1, and each load-more adds one.
     */
    private val pageSize = 20

    private var pageIndex = 1

    private val maxRetryCount = 10

    /**
     * The last status reported by the player, with null meaning none since startVideo or
     * stopVideo. delayCloseVideoRunnable treats null, CLOSE_SUCCESS, OPEN_FAIL and OTHER_ERROR as
     * not playing.
     */
    private var playState: DGPlayerControllerStatus? = null

    /**
     * The time of the last CLOSE_SUCCESS that was handled. Reports that arrive within 1000 ms of
     * it are ignored.
     */
    private var upCloseTime: Long = 0

    /**
     * True only until the first start. That start plays the video at once; onStop clears the flag,
     * so later starts show the sleep overlay and wait for a tap.
     */
    private var openPage = true

    /**
     * Five signal icons, indexed by getDeviceDbmLevel(dbm) - 1.
     */
    private val levelPic = intArrayOf(R.drawable.icon_signal4g_1, R.drawable.icon_signal4g_2, R.drawable.icon_signal4g_3, R.drawable.icon_signal4g_4, R.drawable.icon_signal4g)

    /**
     * -1 until the first updateVideoMargin stores the panel's original top margin from the layout.
     * changeToPortrait puts that margin back.
     */
    private var videoPanelTopMargin = -1

    /**
     * Kept so that delayHideLandControlRunAble can dismiss the popup when the landscape controls
     * hide.
     */
    private var rightDefinitionSelectPopup: RightDefinitionSelectPopup? = null

    /**
     * Indexes 0 to 3 hold the left, top, right and bottom hints, which matches the direction
     * numbers used by showSlideBigView and showSlideSmallView. The hide loops rely on this order.
     */
    private val bigSlideAnimalList  = ArrayList<VideoSlideView>()

    private val smallSlideAnimalList = ArrayList<VideoSlideView>()

    /**
     * delayHideLandControlView posts this 5 s after the landscape controls appear. It hides the
     * floating title, the bottom bar, the right column and the PTZ pad, re-enables touch on both
     * windows and dismisses the definition popup.
     */
    private var delayHideLandControlRunAble :Runnable = Runnable {
        if (binding != null) {
            setShowPtzCanSlideVideo(true)
            ViewUtils.setViewsGone(binding!!.rlTitleFloat, binding!!.rlLandBottomControlView, binding!!.llLandscapeRightControl, binding!!.ptzSmallView)
            binding!!.ivPtzLand.isSelected = false
        }
        rightDefinitionSelectPopup?.dismiss()
    }

    /**
     * Given to whichever window is currently large (see changVideo1toBig and changVideo2toBig),
     * which keeps it beneath the other window.
     */
    private val smallWindowZ: Float = 5f

    /**
     * Given to whichever window is currently small, so that window floats above the large one.
     */
    private val bigWindowZ: Float = 100f

    private val radiusSize: Float = 20f

    /**
     * Key 0 is true while the first window (moveFragBig/glsBig) is large, and key 1 while the
     * second (moveFragSmall/glsSmall) is. initVideoView fills both keys, and the many reads with
     * !! throw if they run before that.
     */
    private var videoSizeState: HashMap<Int, Boolean> = hashMapOf()

    /**
     * The stream index sent with getVideoStreamParam. setDefinitionPopResult sets it to def xor 1,
     * so definition 0 asks for stream 1 and definition 1 asks for stream 0. The starting value 1
     * matches curDefinition 0.
     */
    private var selectStream = 1

    /**
     * The address received for a definition change. The CLOSE_SUCCESS callback opens it while
     * changeStream is true.
     */
    private var changeStreamUrl = ""

    /**
     * definitionLandIcon and definitionIcon are indexed by curDefinition, for the landscape and
     * portrait buttons.
     */
    private var definitionLandIcon = intArrayOf(R.drawable.icon_gq_cn, R.drawable.icon_cq_cn)

    private var definitionIcon = intArrayOf(R.drawable.ic_gq_cn, R.drawable.ic_cq_cn)

    /**
     * A value outside the 0 to 3 action range. While currentAction holds it, the repeating PTZ
     * task sends nothing.
     */
    private val NO_ACTION: Int = 10

    /**
     * currentSpeed and currentAction are written by the touch handlers on the main thread and read
     * by the executor task. stopPTZActionControl sets both to -1, which
     * sendPTZActionControl(action, speed) rejects at its range check.
     */
    private var currentSpeed: Int = -1

    private var currentAction: Int = NO_ACTION

    /**
     * DEFAULT_H_STEP_PANEL and DEFAULT_V_STEP_PANEL are the speeds for horizontal and vertical
     * joystick moves; both are 6.
     */
    private val DEFAULT_H_STEP_PANEL = 6
    private val DEFAULT_V_STEP_PANEL = 6
    private var step = DEFAULT_H_STEP_PANEL

    private var netWorkChangeListener: NetWorkChangeListener? = NetWorkChangeListener { nse ->
        when (nse) {
            NetworkStateEnum.NONE -> {
            }
            else -> {
            }
        }
    }

    /**
     * The delay, in milliseconds, that delayCloseVideo waits before delayCloseVideoRunnable checks
     * whether playback has started.
     */
    private var mDeviceConnectOutTime: Int = 40000

    /**
     * Starts true. updaterSize sets it to false when a frame height is neither 720 nor 2160; after
     * that the second surface is hidden, window taps no longer swap, and reLoadSleepVideo leaves
     * the second surface down.
     */
    private var doubleVideo = true

    /**
     * The player callbacks. initVideoControl hands the controller a SoftReference to this object,
     * so this field holds the strong reference until onDestroy sets it to null.
     */
    private var mDGPlayerControllerInterface: DGPlayerControllerInterface? = object : DGPlayerControllerInterface {
        // Receives the decoded frame size. Any height other than 720 or 2160 is treated as a
        // single stream: the second surface is destroyed and hidden on the UI thread. In the
        // stacked layout the rlVideoPanelTemp spacer also shrinks to 1 px and the rotate button
        // shows the portrait icon.
        override fun updaterSize(
            width: Int,
            height: Int
        ) {
            try {
                if (height != 720 && height != 2160) {
                    runOnUiThread {
                        doubleVideo = false
                        ALog.d("isOneVideook$width-$height:$isLoadUpDownView")
                        binding!!.glsSmall.surfaceDestroyed(binding!!.glsSmall.holder)
                        binding!!.glsSmall.visibility = View.INVISIBLE
                        binding!!.flGlsSmall.visibility = View.INVISIBLE
                        binding!!.cvGlsSmall.visibility = View.INVISIBLE
                        binding!!.moveFragSmall.visibility = View.GONE
                        if (isLoadUpDownView) {
                            val layoutParams = binding!!.rlVideoPanelTemp.layoutParams
                            layoutParams.height = 1
                            binding!!.rlVideoPanelTemp.layoutParams = layoutParams
                            binding!!.btnChangePortrait.setImageResource(R.drawable.icon_change_portrait)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }

        override fun updatePlaybackRemind(remind: Int) {
        }

        // Hides the loaders once per progress change, while the loading or offline overlay is
        // visible. A value more than 1 away from upUpdaterSize passes: for example, with -1 stored
        // and progress 3.0, |3 - (-1)| = 4, so the loaders hide and 3 is stored.
        override fun playbackProgress(progress: Double) {
            // A progress equal to the stored value resets the marker to -1, so the distance check
            // below compares against -1 instead.
            if (progress == upUpdaterSize.toDouble()) {
                upUpdaterSize = -1
            }
            if (abs(progress - upUpdaterSize) <= 1 || binding == null || binding!!.progressIndicator.visibility != View.VISIBLE && binding!!.llDeviceOffline.visibility != View.VISIBLE) {

            } else {
                upUpdaterSize = progress.toInt().toLong()
                uiHandler!!.post {
                    ALog.d("updatePlayerStatus:->1updatePlayerStatus:" + progress.toInt())
                    if (binding != null) {
                        binding!!.progressIndicator.visibility = View.GONE
                        binding!!.progressIndicator2.visibility = View.GONE
                        setVideoCanOperate(true)
                    }
                }
            }
            // The speed is sampled on each new even whole progress value, which is once per two
            // units of progress.
            if (progress.toInt() % 2 == 0 && upTime != progress.toInt()) {
                upTime = progress.toInt()
                // Each sample covers two progress units, so the kilobytes returned by getNetSpeed
                // are halved; for example, 300 KB gives "150 kb/s".
                val netProgress = getNetSpeed() / 2
                val netSpeed = "$netProgress kb/s"
                // Skips a zero speed. The very first call to getNetSpeed only records its baseline
                // and returns 0, so nothing is shown for it.
                if (netSpeed.substring(0, 1) != "0") {
                    this@VideoLiveNewActivity.runOnUiThread {
                        // Only values with fewer than three digits are displayed, so "99 kb/s"
                        // shows and "150 kb/s" does not. The device-info check below runs either
                        // way.
                        if (netSpeed.split("kb".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].trim().length < 3) {
                            if (binding != null) {
                                binding!!.tvPlayerInfo.text = netSpeed
                                binding!!.tvPlayerInfoLand.text = netSpeed
                            }
                        }
                        // Restarts DeviceInfoService for this serial whenever it has stopped;
                        // onPause stops it. Its results arrive through the device-info broadcast
                        // that loadVideo handles.
                        if (!DeviceInfoService.checkRun()) {
                            ALog.d("requestDeviceInfo:checkRun")
                            val productSns = ArrayList<String>()
                            productSns.add(productSn!!)
                            DeviceInfoService.startActionDeviceInfo(this@VideoLiveNewActivity,productSns)
                        }
                    }
                }
            }
        }

        // Stores the status first, then handles it on the UI thread. Each reported outcome (open
        // success, close, failure) also cancels delayCloseVideoRunnable, so the connect timeout
        // cannot fire after the player has answered.
        override fun updatePlayerStatus(
            status: DGPlayerControllerStatus, message: String
        ) {
            playState = status
            mdgPlayerController!!.isCanOperateOpen(true)
            ALog.d("time startVideo status = $status")
            ALog.d("updatePlayerStatus:status====>$status/$message")
            runOnUiThread {
                when (status) {
                    DGPlayerControllerStatus.OPEN_SUCCESS -> {
                        changeStream = false
                        ALog.d("MyWebSocketClient OPEN_SUCCESS")
                        base?.dismissLoadDialog()
                        setVideoCanOperate(true)
                        if (mdgPlayerController != null) {
                            // The mute button is selected when sound is on. Playing sound here
                            // applies the user's earlier choice to the stream that just opened.
                            if (binding!!.ilPlayControlBtn.ibMute.isSelected) {
                                ALog.d("DeviceInfo-log:" + ((Build.BOARD)) + "/" + ((mdgPlayerController!!.openSound)))
                                mdgPlayerController!!.playSound()
                            }
                        }
                        uiHandler!!.removeCallbacks(delayCloseVideoRunnable)
                    }

                    DGPlayerControllerStatus.CLOSE_SUCCESS -> {
                        ALog.d("updatePlayerStatus:status====>" + (Date().time - upCloseTime))
                        // Ignores repeated CLOSE_SUCCESS reports within 1000 ms of the last one,
                        // so a definition change reopens only once.
                        if (Date().time - upCloseTime > 1000) {
                            upCloseTime = Date().time
                            ALog.d("MyWebSocketClient video CLOSE_SUCCESS ->" + changeStreamUrl)
                            // This completes a definition change: setDefinitionPopResult closed
                            // the player, and this close report opens the new address.
                            if (changeStream) {
                                ALog.d("parseRtmpAddress==> changeStream=" + changeStream)
                                ALog.d("changeLog changeStream:" + changeStreamUrl)
                                startOpenVideo(changeStreamUrl)
                            }
                            uiHandler!!.removeCallbacks(delayCloseVideoRunnable)
                        }
                    }

                    DGPlayerControllerStatus.OPEN_FAIL, DGPlayerControllerStatus.OTHER_ERROR -> {
                        base?.dismissLoadDialog()
                        changeStream = false
                        ALog.d("setVideoCanOperate false (4)")
                        setVideoCanOperate(false)
                        uiHandler!!.removeCallbacks(delayCloseVideoRunnable)
                    }

                    DGPlayerControllerStatus.PLAY_SOUND_SUCCESS -> {
                        base?.dismissLoadDialog()
                        // On success the button follows openSound; on failure it is set to the
                        // opposite of openSound, which undoes the optimistic change that
                        // setMuteView made.
                        setVoxSelect(mdgPlayerController!!.openSound)
                        ALog.d("updatePlayerStatus:PLAY_SOUND_SUCCESS")
                    }

                    DGPlayerControllerStatus.PLAY_SOUND_FAIL -> {
                        base?.dismissLoadDialog()
                        setVoxSelect(!mdgPlayerController!!.openSound)
                        ALog.d("updatePlayerStatus:PLAY_SOUND_FAIL")
                    }

                    // A talkback or recording failure puts the speaker button back to idle and
                    // stops recording.
                    DGPlayerControllerStatus.OPEN_RECORD_FAIL -> {
                        controlRecordingView(false)
                        if (mdgPlayerController != null) {
                            mdgPlayerController!!.stopRecord()
                        }
                    }

                    else -> {}
                }
            }
        }


    }

    private var firstOpenSound: Boolean = true

    /**
     * The connect timeout that delayCloseVideo arms. If playState is still null, closed or failed
     * when it runs, the player is closed. Either way the offline state appears 800 ms later.
     * OPEN_SUCCESS cancels it first, so an opened stream never reaches this point.
     */
    private var delayCloseVideoRunnable: Runnable = Runnable {
        ALog.d("startVideo delayCloseVideo mdgPlayerController =$mdgPlayerController/$playState")
        try {
            if (mdgPlayerController != null) {
                if (playState == null || playState == DGPlayerControllerStatus.CLOSE_SUCCESS || playState == DGPlayerControllerStatus.OPEN_FAIL || playState == DGPlayerControllerStatus.OTHER_ERROR) {
                    ALog.d("startVideo delayCloseVideo = mdgPlayerController.close")
                    mdgPlayerController!!.close()
                    ALog.d("setVideoCanOperate false (6)")
                    uiHandler!!.postDelayed({ setVideoCanOperate(false) }, 800)

                    return@Runnable
                }
            }
            ALog.d("setVideoCanOperate false (7)")
            uiHandler!!.postDelayed({ setVideoCanOperate(false) }, 800)
        } catch (e: Exception) {

        }
    }

    //计算当前播放的rtmp地址中
    internal var nowRtmpAddress = ""

    /**
     * Cleared after the LED hint dialog has been shown. The dialog therefore appears at most once
     * per activity instance, and only while DGConfiguration.getLedDialogHint() allows it.
     */
    private var openLedHint = true

    /**
     * Turns the LED off. setLed schedules it 5 minutes after switching the LED on.
     */
    private val ledDelayClose = Runnable { requestLedSet(0) }

    /**
     * The single sleep timer instance. Posting and removing this same object is what lets a later
     * reschedule replace an earlier one.
     */
    private var delaySleepRunnable = DelaySleepRunnable()

    override fun getViewBinding(): ActivityVideoLiveBinding {
        return ActivityVideoLiveBinding.inflate(layoutInflater)
    }

    /**
     * Initializes the WebRTC ContextUtils with this activity. It then sets the audio mode to
     * communication on the loudspeaker with the voice-call stream at maximum volume; initialize
     * runs this before any playback.
     */
    private fun initWebRtc() {
        ContextUtils.initialize(this)

        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        ALog.d("audioManagersss = $audioManager")
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = true //设置免提声音播放
        //设置通话音量为最大
        audioManager.setStreamVolume(
            AudioManager.STREAM_VOICE_CALL,
            audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
            0
        )
    }

    /**
     * The order matters. initBundle creates the UI handler and reads productSn and
     * isLoadUpDownView, and initView's layout code and initData's device commands both depend on
     * those.
     */
    override fun initialize() {
        initWebRtc()
        ALog.d("startVideo log live surfaceCreated>>> activity : create")
        hideSystemUI()
        initBundle()
        initView()
        initData()
    }

    /**
     * isLoadUpDownView is read again on every start, so a layout preference changed on another
     * screen applies when the user returns.
     */
    override fun onStart() {
        super.onStart()
        isLoadUpDownView = !DGConfiguration.getPictureInPictureStateAll()
        loadVideo()
    }

    /**
     * Registers the network receiver and the device/audio receiver, then either starts playback
     * (first start) or shows the sleep overlay. Any exception is caught and dropped, so the steps
     * after the failing one do not run.
     */
    private fun loadVideo(){
        try {
            ALog.d("testTime go live----")
            ALog.w("VideoLiveActivityLog onStart")
            mResumed = true
            //初始化.并且设置回掉
            if (null == netWorkStateReceiver) {
                netWorkStateReceiver = NetWorkStateReceiver(netWorkChangeListener)
            }
            //初始化网络监听器
            val filter = IntentFilter()
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
            registerReceiver(netWorkStateReceiver, filter)
            if (mSocketMessageReceiver == null) {
                mSocketMessageReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        // Device-message broadcasts carry raw device replies. Only replies for
                        // this productSn go to dealLedResult, which handles both LED states and
                        // stream addresses.
                        if (intent.action == "com.dalterix.speedmonitoring.broadcast.device.msg") {
                            if (intent.getStringExtra("msg") != null) {
                                val msg = intent.getStringExtra("msg")
                                val sn = intent.getStringExtra("sn")
                                if (sn == productSn) {
                                    runOnUiThread{ dealLedResult("", msg!!) }
                                }
                            }
                        } else if (intent.action == "com.dalterix.speedmonitoring.device.disconnect.all"
                            || intent.action == "com.dalterix.speedmonitoring.device.disconnect.one"
                        ) {
                            val sn = intent.getStringExtra("sn")
                            // A disconnect with no sn applies to every device; one that names a
                            // different device is ignored.
                            if (!TextUtils.isEmpty(sn) && sn != productSn) return
                            ALog.d("setVideoCanOperate false (1)")
                            setVideoCanOperate(false)
                        } else if (intent.action == "com.dalterix.speedmonitoring.device.base.info") { //更新固件版本信息
                            try {
                                if (intent.getStringExtra("data") != null) {
                                    val data = intent.getStringExtra("data")
                                    val sn = intent.getStringExtra("sn")
                                    if (sn != productSn) return
                                    val `object` =
                                        JSONObject(data)
                                    // Reads data.dbm and, while isRequestNewDeviceInfo is false,
                                    // also data.use and data.sv. A missing key throws, and the
                                    // catch then drops the whole update.
                                    val dbm = `object`.getJSONObject("data").getInt("dbm").toString()
                                    if (!isRequestNewDeviceInfo){
                                        val deviceUse = `object`.getJSONObject("data").getInt("use")
                                        val nowVersion = `object`.getJSONObject("data").getString("sv")
                                        showUpdateVersion(deviceUse, nowVersion)
                                    }
                                    // For example, a dbm of 25 gives level 4 and so levelPic[3].
                                    // The same icon is set on the portrait title, the stacked
                                    // title and the floating title.
                                    val dbmLevel = getDeviceDbmLevel(dbm.trim { it <= ' ' }.toInt())
                                    ALog.d("requestDeviceInfo dbm:$dbm/$dbmLevel")
                                    binding!!.ivDbmState.visibility = View.VISIBLE
                                    binding!!.ivDbmState.setImageResource(levelPic[dbmLevel - 1])
                                    binding!!.ivDbmState2.visibility = View.VISIBLE
                                    binding!!.ivDbmState2.setImageResource(levelPic[dbmLevel - 1])
                                    binding!!.ivDbmStateFloat.visibility = View.VISIBLE
                                    binding!!.ivDbmStateFloat.setImageResource(levelPic[dbmLevel - 1])
                                }
                            } catch (e: Exception) {
                            }
                        } else if (intent.action == "android.media.AUDIO_BECOMING_NOISY") {
                            ALog.d("AudioManagerlog ACTION_AUDIO_BECOMING_NOISY")
                            switchToSpeaker()
                        } else if (intent.action == "android.bluetooth.device.action.ACL_CONNECTED") {
                            ALog.d("AudioManagerlog ACTION_ACL_CONNECTED")
                        } else if (intent.action == "android.bluetooth.device.action.ACL_DISCONNECTED") {
                            ALog.d("AudioManagerlog ACTION_ACL_DISCONNECTED")
                        } else if (intent.action == "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED") {
                            ALog.d("AudioManagerlog ACTION_CONNECTION_STATE_CHANGED")
                        } else if (intent.action == "com.dalterix.speedmonitoring.down.pic.finish") {
                            ALog.d("ACTION_DOWN_PIC:receiver")
                            // Pictures have finished downloading; the adapter redraws the rows it
                            // already holds.
                            deviceMessageAdapter!!.notifyDataSetChanged()
                        } else if (intent.action == "com.dalterix.speedmonitoring.select.pic.finish") {
                            val sn = intent.getStringExtra("sn")
                            if (!TextUtils.isEmpty(sn) && sn == productSn) {
                                // selectDate has the form yyyy-MM-dd, and the database query takes
                                // yyyyMMdd, so the dashes are removed.
                                val interDate: String = selectDate!!.replace("-", "")
                                val ydList: List<DeviceMessage> =
                                    DeviceMessageUtil.queryDateByPage(this@VideoLiveNewActivity,
                                        interDate,
                                        productSn,
                                        pageIndex,
                                        pageSize)
                                initDeviceNote(ydList)
                                // Load-more stays enabled only when a full page came back; a short
                                // page means the list has ended.
                                binding!!.refreshLayout.setEnableLoadMore(ydList.size >= pageSize)
                            } else {
                                // A finish for another device, or one without an sn, shows the
                                // no-data state and ends the refresh.
                                if (getBase() != null) getBase()!!.setProgressView(
                                    DataLoadResult.NO_DATA,
                                    resources.getString(R.string.messageList_load_noData_hint))
                                binding!!.refreshLayout.finishRefresh()
                            }
                        }
                    }
                }
            }
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.dalterix.speedmonitoring.broadcast.device.msg")
            intentFilter.addAction("com.dalterix.speedmonitoring.device.disconnect.all") // 断开连接
            intentFilter.addAction("com.dalterix.speedmonitoring.device.disconnect.one") // 断开连接
            intentFilter.addAction("com.dalterix.speedmonitoring.device.connect.one") //连接成功
            intentFilter.addAction("com.dalterix.speedmonitoring.device.base.info") //获取设备信息
            intentFilter.addAction("com.dalterix.speedmonitoring.down.pic.finish")
            intentFilter.addAction("com.dalterix.speedmonitoring.select.pic.finish")
            intentFilter.addAction("android.media.AUDIO_BECOMING_NOISY") // 音频输出改变
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG) // 耳机插拔
            intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED") //检测耳机连接
            intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED") //检测蓝牙连接状态改变
            intentFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED") //蓝牙连接
            intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED") //蓝牙断开连接
            intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF") //断开
            intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON") //连接上
            // From Android 13 on, the receiver is registered with RECEIVER_NOT_EXPORTED; older
            // versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mSocketMessageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(mSocketMessageReceiver, intentFilter)
            }
            // openPage is true only on the first start, which plays at once. Later starts, after
            // onStop has cleared it, show the sleep overlay and wait for a tap that calls
            // reLoadSleepVideo.
            if (openPage) {
                openPage = false
                setSleepViewShow(false)
                startVideo()
            } else {
                setSleepViewShow(true)
            }
        }catch ( e:Exception){

        }
    }

    /**
     * Called when audio output becomes noisy, for example when headphones are unplugged, so
     * playback moves back to the loudspeaker.
     */
    fun switchToSpeaker() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        ALog.d("AudioManagerlog audioManager=$audioManager")
        audioManager.isSpeakerphoneOn = true //设置免提声音播放
    }

    /**
     * Finishes if the binding or either GL surface is missing, or if the user is no longer logged
     * in. Otherwise it resumes rendering and clears changeStream, so a definition change cut short
     * by leaving is not completed by a later close report.
     */
    override fun onResume() {
        super.onResume()
        if(getBinding() == null|| binding!!.glsSmall == null||binding!!.glsBig == null){
            finish()
            return
        }
        ALog.d("startVideo log live surfaceCreated>>> activity : onResume")
        isIsRunningOpenRecordPerm = false
        if (mdgPlayerController != null) mdgPlayerController?.startRender()
        ALog.w("VideoLiveActivityLog onResume")
        openState = true
        isRunning = true
        changeStream = false
        ALog.d("VideoLiveActivityLog onResume")
        isExitActivity = false
        val isLogin = DGConfiguration.isLogin()
        if (!isLogin) {
            finish()
        }
    }

    /**
     * While the permission request from startRecord is pending, everything is skipped, so playback
     * and its timers survive that pause.
     */
    override fun onPause() {
        ALog.d("startVideo log live surfaceCreated>>> activity : onPause")
        if (!isIsRunningOpenRecordPerm) {
            ALog.w("VideoLiveActivityLog onPause")
            if (mdgPlayerController != null) mdgPlayerController?.stopRender()
            val view = getWindow().getDecorView()
            view.setOnSystemUiVisibilityChangeListener(null)
            DeviceInfoService.stopServer()
            getUiHandler()!!.removeCallbacks(delaySleepRunnable)
            ledCotrolHandler!!.removeCallbacks(ledDelayClose)
        }
        super.onPause()
    }

    /**
     * Undoes loadVideo: both receivers are unregistered here and registered again by the next
     * onStart. Playback stops, talkback and sound are turned off, and every pending message on the
     * UI handler is cleared, including the sleep timer and the connect timeout. Clearing openPage
     * makes the next start show the sleep overlay.
     */
    override fun onStop() {
        ALog.d("startVideo log live surfaceCreated>>> activity : onStop")
        ALog.w("VideoLiveActivityLog onStop")
        unregisterReceiver(netWorkStateReceiver)
        unregisterReceiver(mSocketMessageReceiver)
        mResumed = false
        openPage = false
        stopVideo()
        try {
            // Turns talkback off on the device, passing isExitActivity as true.
            if (binding!!.ilPlayControlBtn.ibSpeaker.isSelected) controlVol(false, true)
            if (binding!!.ilPlayControlBtn.ibMute.isSelected) {
                setVoxSelect(false)
                if (mdgPlayerController != null) mdgPlayerController?.mute()
            }
        }catch ( e:Exception){

        }
        DGConfiguration.clean()
        if (getUiHandler() != null) {
            getUiHandler()!!.removeCallbacks(delayCloseVideoRunnable)
            getUiHandler()!!.removeCallbacksAndMessages(null)
        }
        super.onStop()
    }

    /**
     * Stops talkback, then closes the player unless the sleep overlay is showing, because
     * DelaySleepRunnable has already closed it in that case. Both surfaces then stop loading.
     * playState is reset after the try, so it is null even if a step threw.
     */
    private fun stopVideo() {
        try {
            if (binding!!.ilPlayControlBtn.ibSpeaker.isSelected ) {
                if (mdgPlayerController != null && getUiHandler() != null) {
                    mdgPlayerController!!.stopRecord()
                }
                controlVol(false, true)
            }

            closeVideoStreamParam()

            if (mdgPlayerController != null && getUiHandler()!= null) {
                if (binding!!.llDeviceSleep.visibility != View.VISIBLE) {
                    ALog.d("dgp---------------------------------close 4")
                    mdgPlayerController!!.close()
                }
            }
            binding!!.glsBig.setCanLoadView(false)
            binding!!.glsSmall.setCanLoadView(false)
        }catch ( e:Exception){

        }
        playState = null
    }

    /**
     * Records upCloseOperateTime, which the recording tab in initBottomControl checks to ignore
     * taps made within 100 ms of it. Detaches and destroys the player, and shutdownNow interrupts
     * any running PTZ task.
     */
    override fun onDestroy() {
        ALog.d("startVideo log live surfaceCreated>>> activity : onDestroy")
        openState = false
        isRunning = false
        DGConfiguration.upCloseOperateTime = Date().time
        if (mdgPlayerController != null) {
            mdgPlayerController!!.setListener(null)
            mdgPlayerController!!.destroyPlayer()
            mdgPlayerController = null
            mDGPlayerControllerInterface = null
        }
        ptzScheduleExecutorService?.shutdownNow()
        ptzScheduleExecutorService = null
        ALog.d("VideoLiveActivityLog onDestroy")
        ALog.d("stopLive  onDestroy mdgPlayerController set null")
        ALog.d("stopLive   mdgPlayerController set null")

        super.onDestroy()
    }

    /**
     * Regaining focus in landscape, for example after a dialog or popup closes, lays out landscape
     * mode and hides the system bars again.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val landscape = ScreenUtils.isOrientationLandscape(resources)
        ALog.d("onWindowFocusChanged: $hasFocus  landscape:$landscape")
        if (hasFocus && landscape) {
            hideSystemUI()
            changeToLandscape()
        }
    }

    /**
     * Receives rotations handled by the activity itself, including the one requested by
     * changeToLandscapeView, and routes each to the matching layout routine.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
        ALog.w("VideoLiveActivityLog onConfigurationChanged,landscape:" + (orientation == Configuration.ORIENTATION_LANDSCAPE))
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // Ignore orientation changes while the screen is off
        if (!powerManager.isInteractive) {
            ALog.w("VideoLiveActivityLog isInteractive: false")
            return
        }
        ALog.d("newConfig.orientation == ActivityInfo.SCREEN_ORIENTATION_USER->)" + (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE))
        // While isHandUp is true, the current layout is kept whatever the new orientation is.
        if (isHandUp) {
            return
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeToLandscape()
        } else {
            changeToPortrait()
        }
    }

    private fun hideSystemUI() {
        ALog.d("hideSystemUI->" + !isHandUp) //如果是上面握把上，就不用隐藏了
        if (!isHandUp) {//如果是上面握把上，就不用隐藏了
            ScreenUtils.hideSystemUI(window)
        }
    }

    /***** 屏幕转换相关 */
    private fun changeToPortrait() {
        if (isHandUp) { //hand up from land to start activity,so no need to change screen
            return
        }

        // Puts back the panel's original top margin that the first updateVideoMargin stored, moves
        // the small window to its portrait spot and gives the large window the full panel width.
        screenIsVerticalScreen = true
        updateVideoMargin(videoPanelTopMargin)

        //scroll small view to left
        initVideoIsAttachState()
        initSmallVideoPosition(1)

        ViewUtils.setViewsVisible(binding!!.moveFragBig, binding!!.moveFragSmall)
        changeVideoPanelHeight(videoPanelHeight)
        PortraitChangeVideoViewWH()

        ViewUtils.setViewsGone(binding!!.rlTitleFloat, binding!!.rlLandBottomControlView,binding!!.llLandscapeRightControl, binding!!.ptzSmallView)
        setShowPtzCanSlideVideo(!isLoadUpDownView)

        ViewUtils.setViewsVisible(binding!!.rlTitle, binding!!.btnChangePortrait, binding!!.rlBottomContent, binding!!.tvPlayerInfo)
        if (isLoadUpDownView) {
            ViewUtils.setViewsInVisible(binding!!.rlTitle)
            ViewUtils.setViewsVisible(binding!!.rlTitle2)
        } else {
            ViewUtils.setViewsInVisible(binding!!.rlTitle2)
        }
        binding!!.ivPtzLand.isSelected = false
        changeVideoViewZOrderOnTop()
        if (isLoadUpDownView) {
            initUpDownVideoViewPosition()
            ALog.d("change changeToPortrait")
            binding!!.ivSmallClick.visibility = View.VISIBLE
            binding!!.ivBigClick.visibility = View.VISIBLE

            // In the stacked layout, only the currently small window keeps its switch icon; the
            // large window's icon is hidden.
            if (videoSizeState[0]!!){
                binding!!.ivBigClick.visibility = View.INVISIBLE
            }else{
                binding!!.ivSmallClick.visibility = View.INVISIBLE
            }
        }

        updateSmallIcon()
    }

    /**
     * Removes the top margin, sizes the windows for a 16:9 area at screen height, hides the
     * portrait chrome, shows the landscape controls and starts their 5 s auto-hide.
     */
    private fun changeToLandscape() {
        if (isHandUp) { //hand up from land to start activity,so no need to change screen
            return
        }
        screenIsVerticalScreen = false
        updateVideoMargin(0)
        setVideoIsAttachState()
        initSmallVideoPosition(2)
        landscapeChangeVideoViewWH()
        changeVideoPanelHeight(ScreenUtils.getScreenHeight(this))

        ViewUtils.setViewsVisible(binding!!.rlTitleFloat, binding!!.rlLandBottomControlView,binding!!.llLandscapeRightControl)

        ViewUtils.setViewsGone(
                binding!!.rlTitle, binding!!.rlTitle2, binding!!.btnChangePortrait, binding!!.rlBottomContent,
                binding!!.ptzSmallView, binding!!.tvPlayerInfo
        )

        setShowPtzCanSlideVideo(true)
        binding!!.ivPtzLand.isSelected = false
        delayHideLandControlView()
        changeVideoViewZOrderOnTop()

        // In the stacked layout only the small window can be dragged. videoSizeState[0] being true
        // means the first window is large, so only the second window gets dragging.
        if (isLoadUpDownView){
            binding!!.moveFragSmall.setIsDrug(videoSizeState[0]!!)
            binding!!.moveFragBig.setIsDrug(!videoSizeState[0]!!)

        }

        binding!!.ivSmallClick.setImageResource(R.drawable.icon_change_full_screen)
        binding!!.ivBigClick.setImageResource(R.drawable.icon_change_full_screen)
    }

    /**
     * The first call stores the layout's own top margin in videoPanelTopMargin before overwriting
     * it, so changeToPortrait can restore it later.
     */
    private fun updateVideoMargin(margin: Int) {
        val params = binding!!.rlVideoPanel.layoutParams as ViewGroup.MarginLayoutParams
        ALog.d("updateVideoMargin->" + params.topMargin)
        if (videoPanelTopMargin == -1) {
            videoPanelTopMargin = params.topMargin
        }
        params.topMargin = margin
        binding!!.rlVideoPanel.layoutParams = params
    }

    private fun initVideoIsAttachState() {
        binding!!.moveFragSmall.setIsAttach(true)
        binding!!.moveFragBig.setIsAttach(true)
    }

    private fun hideSmallVideo() {
        if (videoSizeState[0]!!){
            ViewUtils.setViewsGone(binding!!.moveFragSmall)
        }else{
            ViewUtils.setViewsGone(binding!!.moveFragBig)
        }
    }

    /**
     * Places whichever window is small at x 0. In picture-in-picture its y is initSmallY, the
     * bottom-left of the panel. In stacked portrait it is initSmallY + videoPanelHeight, directly
     * under the large window, and in stacked landscape it is initSmallY * 2. For example, with
     * moveFragBigY 0 and a panel height of 607, stacked portrait gives y 607.
     */
    private fun initSmallVideoPosition(FLAG: Int) {
        ALog.d("initSmallVideoPosition initSmallY=" + initSmallY + "/" + videoSizeState[0])
        if (videoSizeState[0]!!) {
            binding!!.moveFragSmall.x = 0f
            binding!!.moveFragSmall.y = if (isLoadUpDownView) initSmallY + videoPanelHeight else initSmallY
            if (isLoadUpDownView && !screenIsVerticalScreen) {
                binding!!.moveFragSmall.y = initSmallY * 2
            }
        } else {
            binding!!.moveFragBig.x = 0f
            binding!!.moveFragBig.y = if (isLoadUpDownView) initSmallY + videoPanelHeight else initSmallY
            if (isLoadUpDownView && !screenIsVerticalScreen
            ) {
                binding!!.moveFragBig.y = initSmallY * 2
            }
        }
    }

    /**
     * Gives the large window the full portrait width and panel height at moveFragBigY. In the
     * stacked layout the small window gets the same size, so both streams stack at equal size.
     */
    private fun PortraitChangeVideoViewWH() {
        if (videoSizeState[0]!!){
            changeVideoViewWH(
                    binding!!.moveFragBig, screenWidthVerticalScreen,
                    videoPanelHeight
            )
            binding!!.moveFragBig.y = moveFragBigY
            binding!!.moveFragBig.x = 0f
            if (isLoadUpDownView) {
                changeVideoViewWH(
                        binding!!.moveFragSmall, screenWidthVerticalScreen,
                        videoPanelHeight
                )
            }
        }else{
            changeVideoViewWH(
                    binding!!.moveFragSmall, screenWidthVerticalScreen,
                    videoPanelHeight
            )
            binding!!.moveFragSmall.y = moveFragBigY
            binding!!.moveFragSmall.x = 0f
            if (isLoadUpDownView) {
                changeVideoViewWH(
                        binding!!.moveFragBig, screenWidthVerticalScreen,
                        videoPanelHeight
                )
            }
        }

    }

    /**
     * 横屏时调整大小画面的宽高、位置和层级
     */
    private fun landscapeChangeVideoViewWH() {
        // The large window is sized at 16:9 for the screen height and centered. For example, 2400
        // x 1080 gives a width of 1920 at x 240. A screen narrower than 16:9, such as 1920 x 1200,
        // gives a width of 2133 and x -106, which crops both sides.
        val screenWidth = ScreenUtils.getScreenWidth(this)
        val screenHeight = ScreenUtils.getScreenHeight(this)
        ALog.d("landscapeChangeVideoViewWH>${videoSizeState!![0]}        $screenWidth:$screenHeight")
        if (videoSizeState!![0]!!) {
            if (isFullScreen) {
                changeVideoViewWH(
                    binding!!.moveFragBig,
                    screenWidth,
                    screenHeight
                )
            } else {
                changeVideoViewWH(
                    binding!!.moveFragBig,
                    screenHeight * 16 / 9,
                    screenHeight
                )
            }
            binding!!.moveFragBig.y = 0f
            binding!!.moveFragBig.x = ((screenWidth - screenHeight * 16 / 9) / 2).toFloat()
            // The large surface leaves the top z-order and the small surface takes it, so the
            // small stream draws over the large one.
            binding!!.glsBig.setZOrderOnTop(false)
            binding!!.glsBig.setZOrderMediaOverlay(true)
            binding!!.glsSmall.setZOrderOnTop(true)
            binding!!.glsSmall.setZOrderMediaOverlay(true)

            if (isLoadUpDownView) {
                changeVideoViewWH(
                    binding!!.moveFragSmall,
                    smallVideoWidth,
                    smallVideoHeight
                )
            }

        } else {
            changeVideoViewWH(
                binding!!.moveFragSmall,
                screenHeight * 16 / 9,
                screenHeight
            )
            binding!!.moveFragSmall.y = 0f
            binding!!.moveFragSmall.x = ((screenWidth - screenHeight * 16 / 9) / 2).toFloat()
            binding!!.glsSmall.setZOrderOnTop(false)
            binding!!.glsSmall.setZOrderMediaOverlay(true)
            binding!!.glsBig.setZOrderOnTop(true)
            binding!!.glsBig.setZOrderMediaOverlay(true)
            if (isLoadUpDownView) {
                changeVideoViewWH(
                    binding!!.moveFragBig,
                    smallVideoWidth,
                    smallVideoHeight
                )
            }
        }
    }

    /**
     * In portrait, back leaves the activity, first starting MainActivity when refreshWindow is
     * set. In landscape, it forces portrait and shows the system bars again instead.
     */
    override fun onBackPressed() {
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ALog.d("VideoRecordingActivity playState=$playState")
            ALog.d("VideoRecordingActivity onBackPressed")
            isExitActivity = true
            if (refreshWindow) {
                startActivity(Intent(this@VideoLiveNewActivity,MainActivity::class.java))
            }
            finish()
        } else {
            cancelShotAnimator()
            requestedOrientation =  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            changeHeaderViewPortrait()
            ScreenUtils.showSystemUI(this.window)
        }

    }

    /**
     * 修改手机直播界面视频窗口的高度
     */
    private fun changeVideoPanelHeight(newHeight: Int) {
        val mLayoutParams = videoPanelRl!!.layoutParams
        mLayoutParams.height = newHeight
        videoPanelRl!!.layoutParams = mLayoutParams
    }

    /**
     * 修改视频窗口的宽高
     */
    private fun changeVideoViewWH(frameLayout: FrameLayout, width: Int, height: Int) {
        val mLayoutParams = frameLayout.layoutParams
        mLayoutParams.width = width
        mLayoutParams.height = height
        frameLayout.layoutParams = mLayoutParams
    }

    /**
     * 获取数据
     */
    private fun initBundle() {
        // Both handlers are created before anything else. Most later code posts through
        // uiHandler!!, so this has to run before initView and initData.
        setUiHandler(Handler(mainLooper))
        ledCotrolHandler = Handler(Looper.getMainLooper())
        try {
            val intent = intent
            if (intent != null) {
                iotId = intent.getStringExtra("iotId")
                productName = intent.getStringExtra("productName")
                productSn = intent.getStringExtra("productSn")
                isLoadUpDownView = !DGConfiguration.getPictureInPictureStateAll()
                deviceRole = intent.getIntExtra("deviceRole", 0)
                deviceIccid = intent.getStringExtra("productIcc_id")
                refreshWindow = intent.getBooleanExtra("product_window_refresh", false)
                devicePermission = intent.getStringExtra("devicePermission")
                ALog.d("getDevicePermission::$devicePermission")
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 初始化UI
     */
    private fun initView() {
        // Builds the screen in dependency order. The panel height is computed before the joystick
        // and the windows are sized, and initVideoView runs last. An exception skips every
        // remaining step.
        try {
            initHeader()
            initTimer()
            initControlView()
            streamConnectTypeTv = findViewById(R.id.tv_player_connect_type)
            // 视频窗口高度按竖屏宽度的 16:9 适配
            screenWidthVerticalScreen = ScreenUtils.getScreenWidth(this)
            videoPanelHeight = (screenWidthVerticalScreen * 9.0 / 16).toInt()
            changeVideoPanelHeight(videoPanelHeight)
            addStarView(ScreenUtils.convertDp2Px(this, 180f))
            initRecordControl()
            initBottomControl()
            initPlayControl()

            initLandControl()
            initVideoView()

        } catch (e: Exception) {
        }
    }

    /**
     * 上下画面布局时，调整位置
     */
    private fun initUpDownVideoViewPosition() {
        // Only in the stacked layout: adds a 30 dp top margin to the panel and both windows, and
        // pulls the content below up by 20 dp.
        if (isLoadUpDownView) {
            setViewMarginLayoutParamsTop(binding!!.rlVideoPanel, DensityUtils.dp2px(this, 30f))
            setViewMarginLayoutParamsTop(binding!!.moveFragBig, DensityUtils.dp2px(this, 30f))
            setViewMarginLayoutParamsTop(binding!!.moveFragSmall, DensityUtils.dp2px(this, 30f))
            setViewMarginLayoutParamsTop(binding!!.llContent1, DensityUtils.dp2px(this, -20f))
        }
    }

    /**
     * 设置顶部移动间隔
     */
    private fun setViewMarginLayoutParamsTop(view: View, padding: Int) {
        // A view whose layout params are not MarginLayoutParams throws a ClassCastException, which
        // is caught, so that view keeps its old margin.
        try {
            val layoutParams = view.layoutParams
            val layoutParams1 = layoutParams as ViewGroup.MarginLayoutParams
            layoutParams1.topMargin = padding
            view.layoutParams = layoutParams1
        } catch (e: Exception) {
        }
    }

    /**
     * Sets the initial layout: the first window is large at full panel size and the second is
     * small. It records the size state, positions the windows on the first layout pass, and wires
     * the swap, slide, arrow-button and motor-reset handlers.
     */
    private fun initVideoView() {
        ALog.d("startVideo log=initVideoView")
        val layoutParams: ViewGroup.LayoutParams = getBinding()!!.rlVideoPanelTemp.getLayoutParams()
        layoutParams.height = videoPanelHeight
        getBinding()!!.rlVideoPanelTemp.setLayoutParams(layoutParams)
        setZ(getBinding()!!.rlVideoPanel)
        changeVideoViewWH(
            getBinding()!!.moveFragBig,
            screenWidthVerticalScreen,
            videoPanelHeight
        ) // default first video is big
        // For example, a portrait width of 1080 gives a small window of 540 x 303 (540 * 9 / 16 =
        // 303.75, truncated).
        videoSmallWidth = screenWidthVerticalScreen / 2
        videoSmallHeight = (videoSmallWidth * 9 / 16.0f).toInt()
        smallVideoWidth = screenWidthVerticalScreen / 2
        smallVideoHeight = (smallVideoWidth * 9 / 16.0f).toInt()
        if (isLoadUpDownView) {
            videoSmallWidth = screenWidthVerticalScreen
            videoSmallHeight = videoPanelHeight
            getBinding()!!.rlTitle.setVisibility(View.INVISIBLE)
            getBinding()!!.rlTitle2.z = 102f
            getBinding()!!.tvSleep03.setText(R.string.live_video_sleep_hint1)
            getBinding()!!.tvSleep04.setText(R.string.live_video_sleep_hint1)
            getBinding()!!.progressIndicator2.setVisibility(View.VISIBLE)
        } else {
            getBinding()!!.rlTitle.setVisibility(View.VISIBLE)
            getBinding()!!.rlTitle2.setVisibility(View.INVISIBLE)
            getBinding()!!.progressIndicator2.setVisibility(View.GONE)
        }
        changeVideoViewWH(getBinding()!!.moveFragSmall, videoSmallWidth, videoSmallHeight)
        getBinding()!!.moveFragBig.setIsDrug(false)
        // The large first window gets the lower z and the small second window the higher z, so the
        // small one stays on top.
        getBinding()!!.moveFragBig.z = smallWindowZ
        getBinding()!!.moveFragSmall.z = bigWindowZ
        // The starting state: the first window is large and the second is small.
        videoSizeState[0] = true
        videoSizeState[1] = false
        setRadius()

        initUpDownVideoViewPosition()
        getBinding()!!.moveFragBig.viewTreeObserver
            .addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener stays attached and fires on every layout pass, but this guard
                    // lets only the first pass set positions.
                    if (!isInitMoveFrag) {
                        moveFragBigY = getBinding()!!.moveFragBig.y
                        ALog.d("initSmallVideoPosition initSmallY moveFragBigY=$moveFragBigY")
                        ALog.d("initSmallVideoPosition initSmallY videoPanelHeight=$videoPanelHeight")
                        ALog.d("initSmallVideoPosition initSmallY videoSmallHeight=$videoSmallHeight")
                        // Bottom-aligns the small window inside the panel: y 0, panel 607 and
                        // small height 303 give 304. In the stacked layout videoSmallHeight equals
                        // the panel height, so this equals moveFragBigY, and the second window is
                        // then moved one panel height lower instead.
                        initSmallY = moveFragBigY + (videoPanelHeight - videoSmallHeight)
                        ALog.d("initSmallVideoPosition initSmallY initSmallY=$initSmallY")
                        getBinding()!!.moveFragSmall.y = initSmallY
                        isInitMoveFrag = true
                        if (isLoadUpDownView) {
                            getBinding()!!.viewSecondVideo.setVisibility(View.VISIBLE)
                            val layoutParams = getBinding()!!.viewSecondVideo.getLayoutParams()
                            layoutParams.height = videoPanelHeight
                            getBinding()!!.viewSecondVideo.setLayoutParams(layoutParams)
                            changeVideoViewWH(
                                getBinding()!!.moveFragSmall,
                                screenWidthVerticalScreen,
                                videoPanelHeight
                            )
                            // 移动第二个窗口
                            getBinding()!!.moveFragSmall.y = moveFragBigY + videoPanelHeight
                            getBinding()!!.moveFragSmall.setIsDrug(false)
                            updateSmallIcon()
                        } else {
                            getBinding()!!.viewSecondVideo.setVisibility(View.GONE)
                        }
                    }
                }
            })
        // The switch icon on the second window. In stacked portrait it rotates to landscape.
        // Otherwise, only while no sleep, offline or loading overlay is visible, it saves the
        // second window's spot, makes the second window large and moves the first into the saved
        // spot.
        getBinding()!!.ivSmallClick.setOnClickListener { view ->
            val isLlDeviceSleepShow =
                !(getBinding()!!.llDeviceSleep.visibility != View.VISIBLE) // 判断设备处于睡眠状态
            ALog.i("is llDeviceOffline show $isLlDeviceSleepShow")
            if (isLoadUpDownView && screenIsVerticalScreen) { // 上下视窗切换屏幕
                changeToLandscapeView()
            } else {
                if (!(getBinding()!!.llDeviceSleep.visibility == View.VISIBLE
                            || getBinding()!!.llDeviceOffline.visibility == View.VISIBLE
                            || getBinding()!!.progressIndicator.visibility == View.VISIBLE)
                ) { // 播放状态下才可点击切换成大窗口
                    if (moveFragBigY == -1f) { // 未赋值
                        moveFragBigY = getBinding()!!.moveFragBig.y
                    }
                    moveFragSmallX = getBinding()!!.moveFragSmall.x
                    moveFragSmallY = getBinding()!!.moveFragSmall.y
                    ALog.d("ivSmallClick>" + getBinding()!!.moveFragSmall.x + ":" + getBinding()!!.moveFragSmall.y)
                    changVideo2toBig()
                    changVideo1toSmall()
                    ALog.d("ivSmallClick  getZ>" + getBinding()!!.glsSmall.z + ":" + getBinding()!!.glsBig.z)
                }
            }
        }

        /*缩小小窗口*/getBinding()!!.ivBigClick.visibility =
            View.INVISIBLE // 大屏的时候，默认无法切换到大窗口
        // The switch icon on the first window; it mirrors ivSmallClick, with the two windows'
        // roles exchanged.
        getBinding()!!.ivBigClick.setOnClickListener { view ->
            if (isLoadUpDownView && screenIsVerticalScreen) { // 上下视窗切换屏幕
                changeToLandscapeView()
            } else {
                ALog.i("is llDeviceOffline show " + (getBinding()!!.llDeviceSleep.visibility == View.VISIBLE))
                if (!(getBinding()!!.llDeviceSleep.visibility == View.VISIBLE
                            || getBinding()!!.llDeviceOffline.visibility == View.VISIBLE
                            || getBinding()!!.progressIndicator.visibility == View.VISIBLE)
                ) { // 播放状态下才可点击切换成大窗口
                    moveFragSmallX = getBinding()!!.moveFragBig.x
                    moveFragSmallY = getBinding()!!.moveFragBig.y
                    changVideo1toBig()
                    changVideo2toSmall()
                }
            }
        }
        // Tapping a window only swaps while both streams are present; with a single stream the tap
        // does nothing.
        getBinding()!!.moveFragBig.setClickListener {
            if (isLoadUpDownView && !doubleVideo) { // 上下屏 没有双开
                return@setClickListener
            }
            if (doubleVideo) { // 最小化屏幕
                clickChangeToSmallSize()
            }
        }
        getBinding()!!.moveFragSmall.setClickListener {
            if (isLoadUpDownView && !doubleVideo) { // 上下屏 没有双开
                return@setClickListener
            }
            if (doubleVideo) { // 最大化屏幕
                clickChangeToBigSize()
            }
        }
        ALog.d("startVideo log = initVideoView end")
        initBigSlideAnimalList()
        // Slides on the first window steer the motor only in portrait picture-in-picture while
        // that window is large. The slide direction is converted by getSlideAction and sent once
        // at speed 1.
        getBinding()!!.moveFragBig.setOnSlideListener(object : MoveFrameLayout.OnSlideListener {
            override fun slide(direction: Int) {
                if (!isLoadUpDownView
                    && screenIsVerticalScreen
                    && videoSizeState[0]!!
                ) { // 普通屏下，大屏
                    showSlideBigView(direction)
                    sendPTZActionControl(getSlideAction(direction), 1)
                }
            }

            // Direction -1 matches no index, so lifting the finger hides all four hints.
            override fun actionUp() {
                if (!isLoadUpDownView
                    && screenIsVerticalScreen
                    && videoSizeState[0]!!
                ) { // 普通屏下，大屏
                    hideBigSlideAnimalOther(-1)
                }
            }

            override fun click() {
                TODO("Not yet implemented")
            }
        })
        initSmallSlideAnimalList()
        getBinding()!!.moveFragSmall.setOnSlideListener(object : MoveFrameLayout.OnSlideListener {
            // Slides on the second window steer the motor whenever that window is large, in either
            // layout and orientation.
            override fun slide(direction: Int) { // 小屏，小窗口，普通屏，上下屏。
                if (videoSizeState[1]!!) {
                    showSlideSmallView(direction)
                    sendPTZActionControl(getSlideAction(direction), 1)
                }
            }

            override fun actionUp() { // 小屏，小窗口，普通屏，上下屏。
                if (videoSizeState[1]!!) {
                    hideSmallSlideAnimalOther(-1)
                }
            }

            override fun click() {
                TODO("Not yet implemented")
            }
        })
        // The arrow buttons send actions 0 (left), 1 (right), 2 (top) and 3 (bottom) at speed 1.
        // Returning true consumes the whole gesture, so ACTION_UP and ACTION_CANCEL also reach
        // setLongDownEvent.
        getBinding()!!.ptzSmallView.ptz_left.setOnTouchListener { view, event ->
            setLongDownEvent(
                event,
                0,
                1
            )
            true
        }
        getBinding()!!.ptzSmallView.ptz_right.setOnTouchListener { view, event ->
            setLongDownEvent(
                event,
                1,
                1
            )
            true
        }
        getBinding()!!.ptzSmallView.ptz_top.setOnTouchListener { view, event ->
            setLongDownEvent(
                event,
                2,
                1
            )
            true
        }
        getBinding()!!.ptzSmallView.ptz_bottom.setOnTouchListener { view, event ->
            setLongDownEvent(
                event,
                3,
                1
            )
            true
        }
        // Also arms the sleep timer for the first time.
        setSleepOnclickListener()

        getBinding()!!.llMenu1.ivResetMada.setOnClickListener { view ->
            ToastUtil.toast(
                this@VideoLiveNewActivity,
                resources.getString(R.string.device_volplay_hint2)
            )
            // Sends motor command 0 with its own reply listener; the toast appears as soon as the
            // command is sent, without waiting for a reply.
            DalteRixClientManager.getInstance().send(productSn,
                DGSocketRepository.getMotorSetParam(productSn!!, 0), VideoLiveNewActivityInitVideoViewClosure12x1())
        }
    }

    /**
     * Handles taps on the first window. In landscape, while the first window is large and the
     * portrait title is hidden, it shows the landscape controls. If the first window is small and
     * no loading, offline or sleep overlay is visible, the first window becomes large and the
     * second takes the first's former spot.
     */
    private fun clickChangeToSmallSize() {
        val currentBindingView: ActivityVideoLiveBinding = getBinding()!!
        ALog.d("screenIsVerticalScreen >> $screenIsVerticalScreen/${currentBindingView.rlTitle.visibility!=View.VISIBLE}")
        if (!screenIsVerticalScreen && videoSizeState[0]!! && currentBindingView.rlTitle.visibility != View.VISIBLE) {
            ViewUtils.setViewsVisible(
                currentBindingView.rlTitleFloat,
                currentBindingView.rlLandBottomControlView,
                currentBindingView.llLandscapeRightControl)
            // 隐藏控制器
            delayHideLandControlView()
        }
        if (!videoSizeState[0]!!) { // 本身是小的才可以点击
            if (currentBindingView.progressIndicator.visibility != View.VISIBLE && currentBindingView.llDeviceOffline.visibility != View.VISIBLE) {
                ALog.d("screenIsVerticalScreen >> small")
                ALog.i("is llDeviceOffline show " + (currentBindingView.llDeviceSleep.visibility == View.VISIBLE))
                if (currentBindingView.llDeviceSleep.visibility != View.VISIBLE) {
                    if (currentBindingView.progressIndicator.visibility != View.VISIBLE) {
                        moveFragSmallX = currentBindingView.moveFragBig.x
                        moveFragSmallY = currentBindingView.moveFragBig.y

                        changVideo1toBig()
                        changVideo2toSmall()
                    }
                }
            }
        }
    }

    /**
     * Handles taps on the second window and mirrors clickChangeToSmallSize. If the second window
     * is small and no overlay is visible, the second becomes large at moveFragBigY and the first
     * moves into the second's former spot.
     */
    private fun clickChangeToBigSize() {
        if (!screenIsVerticalScreen && videoSizeState[1]!!) {
            val currentBindingView: ActivityVideoLiveBinding = getBinding()!!
            if (currentBindingView.rlTitle.visibility != View.VISIBLE) {
                ViewUtils.setViewsVisible(
                    currentBindingView.rlTitleFloat,
                    currentBindingView.rlLandBottomControlView,
                    currentBindingView.llLandscapeRightControl)
                // 隐藏控制器
                delayHideLandControlView()
            }
        }

        // 点击时候
        if (!videoSizeState[1]!!) { // 本身是小的才可以点击
            val currentBindingView: ActivityVideoLiveBinding = getBinding()!!
            if (currentBindingView.progressIndicator.visibility != View.VISIBLE) {
                ALog.d("screenIsVerticalScreen >> small")
                ALog.i("is llDeviceOffline show " + (currentBindingView.llDeviceSleep.visibility == View.VISIBLE))
                if (currentBindingView.llDeviceSleep.visibility != View.VISIBLE) {
                    if (currentBindingView.llDeviceOffline.visibility != View.VISIBLE) {
                        if (currentBindingView.progressIndicator.visibility != View.VISIBLE) {
                            // Captures moveFragBigY here if the layout listener has not set it
                            // yet, because changVideo2toBig places the second window at that y.
                            if (moveFragBigY == -1f) {
                                moveFragBigY = currentBindingView.moveFragBig.y
                            }

                            moveFragSmallX = currentBindingView.moveFragSmall.x
                            moveFragSmallY = currentBindingView.moveFragSmall.y
                            ALog.d("ivSmallClick>${currentBindingView.moveFragSmall.x}:${currentBindingView.moveFragSmall.y}")

                            // 2--->big  1--->small
                            changVideo2toBig()
                            changVideo1toSmall()
                            ALog.d("ivSmallClick  getZ>${currentBindingView.glsSmall.z}:${currentBindingView.glsBig.z}")
                        }
                    }
                }
            }
        }
    }

    /**
     * ACTION_DOWN stores action and speed and starts the movement, and ACTION_UP or ACTION_CANCEL
     * stops it. Other actions, such as ACTION_MOVE, are ignored, so one press sends one start
     * command.
     */
    private fun setLongDownEvent(event: MotionEvent, action: Int, speed: Int) {
        ALog.d("sendPTZActionControl-action:${event.action}")
        if (event.action == MotionEvent.ACTION_DOWN) {
            currentAction = action
            currentSpeed = speed
            // The no-argument overload repeats the command every 250 ms until stopPTZActionControl
            // cancels it.
            sendPTZActionControl()
        }
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            stopPTZActionControl()
        }
    }

    /**
     * 设置是否需要隐藏控制器
     */
    private fun setDelayHideLandControl() {
        // 点击时候-如果是横屏就显示控制器并延时隐藏，竖屏不处理
        if (!screenIsVerticalScreen) {
            val currentBindingView: ActivityVideoLiveBinding = getBinding()!!
            if (currentBindingView.rlTitle.visibility != View.VISIBLE) {
                ViewUtils.setViewsVisible(
                    currentBindingView.rlTitleFloat,
                    currentBindingView.rlLandBottomControlView,
                    currentBindingView.llLandscapeRightControl)
                // 隐藏控制器
                delayHideLandControlView()
            }
        }
    }

    /**
     * Called from the offline hints to retry. It asks for the status of the sub-devices. In a
     * state-90 reply it looks for this productSn, and a status of 1 arms the connect timeout and
     * requests the stream. A missing entry or any other status shows a toast and the offline
     * state; other states do nothing, and a parse error shows offline.
     */
    private fun requestServerAddress() {
        DalteRixClientManager.getInstance().send(productSn, DGSocketRepository.getSubDeviceParam(DGSocketRepository.getSubDeviceSnListArray()),object: DalteRixClientManager.CommandListener{
            override fun onMessage(sn: String, message: String) {
                try {
                    val jsonObject = JSONObject(message)
                    if (jsonObject.getInt("state") == 90){
                        val dataArray: JSONArray = jsonObject.getJSONArray("data")
                        // 循环数组
                        var deviceStatus = false
                        // 遍历数组
                        for (i in 0 until dataArray.length()) {
                            if (dataArray.getJSONObject(i).getString("sn") == productSn){
                               deviceStatus = dataArray.getJSONObject(i).getInt("status") == 1
                               break
                            }
                        }
                        if (deviceStatus){
                            delayCloseVideo()
                            getVideoStreamParam()
                        } else {
                            ToastUtil.toast(this@VideoLiveNewActivity, this@VideoLiveNewActivity.resources.getString(R.string.device_status_hint))
                            setVideoCanOperate(false)
                        }
                    }
                } catch (e: Exception) {
                    setVideoCanOperate(false)
                }
            }

            override fun connectFail(sn: String, message: String) {
                ALog.d("setVideoCanOperate false (2)")
                setVideoCanOperate(false)
            }

        })
    }

    // 显示大的滑动view
    private fun showSlideBigView(direction: Int){
        // Hides the other three hints first, then shows the one for this direction: 0 left, 1 top,
        // 2 right, 3 bottom, the same order as bigSlideAnimalList.
        hideBigSlideAnimalOther(direction)
        val binding: ActivityVideoLiveBinding = getBinding()!!
        if (direction == 0){
            binding.slideLeft.showLeft()
        }else if (direction == 1){
            binding.slideTop.showTop()
        }else if (direction == 2){
            binding.slideRight.showRight()
        }else if (direction == 3){
            binding.slideBottom.showBottom()
        }
    }

    // 显示小的滑动view
    private fun showSlideSmallView(direction: Int){
        // The same as showSlideBigView, for the second window's hint views.
        hideSmallSlideAnimalOther(direction)
        val binding: ActivityVideoLiveBinding = getBinding()!!
        if (direction == 0){
            binding.slideLeftSmall.showLeft()
        }else if (direction == 1){
            binding.slideTopSmall.showTop()
        }else if (direction == 2){
            binding.slideRightSmall.showRight()
        }else if (direction == 3){
            binding.slideBottomSmall.showBottom()
        }
    }

    // 隐藏大图其他折叠动画view
    private fun hideBigSlideAnimalOther(direction: Int){
        // Hides every hint except the one at the given direction; -1 hides all four.
        for ((value,slide) in bigSlideAnimalList.withIndex()){
            ALog.d("distanceValue#->${direction}/${value}")
            if (direction != value){
                slide.hideView()
            }
        }
    }

    // 隐藏小图其他折叠动画view
    private fun hideSmallSlideAnimalOther(direction: Int){
        for ((value,slide) in smallSlideAnimalList.withIndex()){
            ALog.d("distanceValue#->${direction}/${value}")
            if (direction != value){
                slide.hideView()
            }
        }
    }

    // 设置大滑动动画view集合
    private fun initBigSlideAnimalList(){
        // The size check fills the list only once, so calling initVideoView again adds no
        // duplicates.
        if (bigSlideAnimalList.size == 0){
            val binding: ActivityVideoLiveBinding = getBinding()!!
            bigSlideAnimalList.add(binding.slideLeft)
            bigSlideAnimalList.add(binding.slideTop)
            bigSlideAnimalList.add(binding.slideRight)
            bigSlideAnimalList.add(binding.slideBottom)
        }
    }

    // 设置小滑动动画view集合
    private fun initSmallSlideAnimalList(){
        if (smallSlideAnimalList.size == 0){
            val binding: ActivityVideoLiveBinding = getBinding()!!
            smallSlideAnimalList.add(binding.slideLeftSmall)
            smallSlideAnimalList.add(binding.slideTopSmall)
            smallSlideAnimalList.add(binding.slideRightSmall)
            smallSlideAnimalList.add(binding.slideBottomSmall)
        }
    }

    /**
     * 延时隐藏横屏控制器
     */
    private fun delayHideLandControlView() {
        // Restarts the 5 s hide timer only while the floating title is visible, that is, while the
        // landscape controls are shown. Removing before posting keeps at most one hide pending.
        try {
            val currentBindingView: ActivityVideoLiveBinding = getBinding()!!
            ALog.d("delayHideLandControlView>>" + (currentBindingView.rlTitleFloat.visibility == View.VISIBLE))
            if (currentBindingView.rlTitleFloat.visibility == View.VISIBLE) {
                uiHandler!!.removeCallbacks(delayHideLandControlRunAble)
                uiHandler!!.postDelayed(delayHideLandControlRunAble, 5 * 1000.toLong())
            }
        } catch (e: Exception) {
        }
    }

    // 是否可以点击到对应的view
    private fun setShowPtzCanSlideVideo(canSlide: Boolean) {
        // Switches touch, click, focus and the enabled state of both windows and both surfaces
        // together. The landscape PTZ toggle passes false while its pad is visible.
        ALog.d("setShowPtzCanSlideVideo:$canSlide")
        val currentBindingView: ActivityVideoLiveBinding = getBinding()!!
        currentBindingView.moveFragSmall.setEnabledTouch(canSlide)
        currentBindingView.moveFragBig.setEnabledTouch(canSlide)
        currentBindingView.moveFragSmall.isClickable = canSlide
        currentBindingView.moveFragSmall.isFocusable = canSlide
        currentBindingView.moveFragSmall.isEnabled = canSlide
        currentBindingView.glsSmall.isEnabled = canSlide
        currentBindingView.moveFragBig.isClickable = canSlide
        currentBindingView.moveFragBig.isFocusable = canSlide
        currentBindingView.moveFragBig.isEnabled = canSlide
        currentBindingView.glsBig.isEnabled = canSlide
    }

    // 设置圆角(0为大1为小)
    private fun setRadius(){
        // Picks the corner radius for each window from which one is large: the first argument is
        // for the first window and the second for the second window.
        if (videoSizeState[0]!!){// video1->big
            initRadius(0f,radiusSize)
        }else{// video2->big
            initRadius(radiusSize,0f)
        }
    }

    //改变小窗口 view 和大窗口view的z轴坐标
    private fun changeVideoViewZOrderOnTop() {
        // Re-applies z values and surface z-order from videoSizeState after a rotation. The small
        // window gets the higher z, and its surface is placed on top and as a media overlay.
        val screenBigIsVideo1 = videoSizeState[0]!!
        binding!!.moveFragSmall.z = if (screenBigIsVideo1) bigWindowZ else smallWindowZ
        binding!!.glsSmall.setZOrderOnTop(screenBigIsVideo1)
        binding!!.glsSmall.setZOrderMediaOverlay(screenBigIsVideo1)
        binding!!.moveFragBig.z = if (screenBigIsVideo1) smallWindowZ else bigWindowZ
        binding!!.glsBig.setZOrderOnTop(!screenBigIsVideo1)
        binding!!.glsBig.setZOrderMediaOverlay(!screenBigIsVideo1)
    }

    /**
     * Expects the caller to have stored the target spot in moveFragSmallX and moveFragSmallY.
     * Stacked landscape uses smallVideoWidth/Height, and every other case uses
     * videoSmallWidth/Height. Dragging is turned off only in stacked portrait.
     */
    private fun changVideo1toSmall() {
        videoSizeState[0] = false
        changeVideoViewWH(binding!!.moveFragBig, if (isLoadUpDownView && !screenIsVerticalScreen) smallVideoWidth else videoSmallWidth, if (isLoadUpDownView && !screenIsVerticalScreen) smallVideoHeight else videoSmallHeight)
        binding!!.moveFragBig.x = (moveFragSmallX)
        binding!!.moveFragBig.y = (moveFragSmallY)
        binding!!.moveFragBig.z = (bigWindowZ)
        binding!!.glsBig.setZOrderOnTop(true)
        binding!!.glsBig.setZOrderMediaOverlay(true)
        binding!!.ivBigClick.visibility = View.VISIBLE
        updateSmallIcon()
        binding!!.moveFragBig.setIsDrug(if (isLoadUpDownView && screenIsVerticalScreen) false else true)
        setRadius()
    }

    /**
     * Stacked portrait shows the rotate-to-landscape icon on both switch buttons; every other mode
     * shows the full-screen icon.
     */
    private fun updateSmallIcon() {
        if (isLoadUpDownView && screenIsVerticalScreen) {
            binding!!.ivSmallClick.setImageResource(R.drawable.icon_change_portrait)
            binding!!.ivBigClick.setImageResource(R.drawable.icon_change_portrait)
        } else {
            binding!!.ivSmallClick.setImageResource(R.drawable.icon_change_full_screen)
            binding!!.ivBigClick.setImageResource(R.drawable.icon_change_full_screen)
        }
    }

    /**
     * In portrait it restores the full panel width at moveFragBigY. In landscape it fills the
     * screen height at 16:9, centered, so 2400 x 1080 gives a width of 1920 at x 240. The large
     * window cannot be dragged.
     */
    private fun changVideo1toBig() {
        videoSizeState[0] = true
        if (screenIsVerticalScreen) {
            changeVideoViewWH(binding!!.moveFragBig, screenWidthVerticalScreen, videoPanelHeight)
            binding!!.moveFragBig.y = (moveFragBigY)
            binding!!.moveFragBig.x = (0f)
        } else {
            val mWidth = ScreenUtils.getScreenWidth(this)
            val mHeight = ScreenUtils.getScreenHeight(this)
            val newWidth = mHeight * 16 / 9
            changeVideoViewWH(binding!!.moveFragBig, newWidth, mHeight)
            binding!!.moveFragBig.y = (0f)
            binding!!.moveFragBig.x = (((mWidth - newWidth) / 2).toFloat())
        }
        binding!!.moveFragBig.z = (smallWindowZ)
        binding!!.glsBig.setZOrderOnTop(false)
        binding!!.ivBigClick.visibility = View.INVISIBLE
        binding!!.moveFragBig.setIsDrug(false)
        setRadius()
    }

    /**
     * Mirrors changVideo1toSmall for the second window, moving it into the saved spot and raising
     * its z and surface order.
     */
    private fun changVideo2toSmall() {
        videoSizeState[1] = false
        changeVideoViewWH(binding!!.moveFragSmall, if (isLoadUpDownView && !screenIsVerticalScreen) smallVideoWidth else videoSmallWidth, if (isLoadUpDownView && !screenIsVerticalScreen) smallVideoHeight else videoSmallHeight)
        binding!!.moveFragSmall.x = (moveFragSmallX)
        binding!!.moveFragSmall.y = (moveFragSmallY)
        binding!!.moveFragSmall.z = (bigWindowZ)
        binding!!.glsSmall.setZOrderOnTop(true)
        binding!!.glsSmall.setZOrderMediaOverlay(true)
        binding!!.ivSmallClick.visibility = View.VISIBLE
        updateSmallIcon()
        binding!!.moveFragSmall.setIsDrug(if (isLoadUpDownView && screenIsVerticalScreen) false else true)
        setRadius()
    }

    /**
     * Mirrors changVideo1toBig for the second window.
     */
    private fun changVideo2toBig() {
        videoSizeState[1] = true
        if (screenIsVerticalScreen) {
            changeVideoViewWH(binding!!.moveFragSmall, screenWidthVerticalScreen, videoPanelHeight)
            binding!!.moveFragSmall.y = (moveFragBigY)
            binding!!.moveFragSmall.x = (0f)
        } else {
            val mWidth = ScreenUtils.getScreenWidth(this)
            val mHeight = ScreenUtils.getScreenHeight(this)
            val newWidth = mHeight * 16 / 9
            changeVideoViewWH(binding!!.moveFragSmall, newWidth, mHeight)
            binding!!.moveFragSmall.y = (0f)
            binding!!.moveFragSmall.x = (((mWidth - newWidth) / 2).toFloat())
        }
        binding!!.moveFragSmall.z = (smallWindowZ)
        binding!!.glsSmall.setZOrderOnTop(false)
        binding!!.ivSmallClick.visibility = View.INVISIBLE
        binding!!.moveFragSmall.setIsDrug(false)
        setRadius()
    }

    /**
     * Gives each view a z of 100; initVideoView uses it to lift the video panel.
     */
    private fun setZ(vararg view: View) {
        for (v: View in view) {
            v.z = (100f)
        }
    }

    /**
     * The landscape back button reuses onBackPressed, which in landscape returns to portrait. The
     * PTZ toggle shows the arrow pad and turns off window touch at the same time, and a second tap
     * reverses both.
     */
    private fun initLandControl() {
        binding!!.btnChangeLand.setOnClickListener { onBackPressed() }
        binding!!.ivDefinitionLand.setOnClickListener{
            rightDefinitionSelectPopup = RightDefinitionSelectPopup(this, curDefinition) {
                setDefinitionPopResult(it)
            }
            rightDefinitionSelectPopup!!.show(binding!!.root)
        }
        binding!!.ivChangeFullScreen.setOnClickListener {
        }
        binding!!.ivPtzLand.setOnClickListener {
            if (it.isSelected) {
                ViewUtils.setViewsSelect(false, binding!!.ivPtzLand)
                binding!!.ptzSmallView.visibility = View.GONE
                setShowPtzCanSlideVideo(true)
            } else {
                ViewUtils.setViewsSelect(true, binding!!.ivPtzLand)
                binding!!.ptzSmallView.visibility = View.VISIBLE
                setShowPtzCanSlideVideo(false)
            }
        }



    }

    /**
     * Re-selecting the current definition does nothing. Otherwise it updates the icons, sets
     * selectStream to def xor 1 and marks changeStream. When the state-22 reply for this device
     * carries an addr, it stores the address in changeStreamUrl, shows the loading overlay and
     * closes the player, and the CLOSE_SUCCESS callback then opens the new address.
     */
    private fun setDefinitionPopResult(definition: BottomDefinitionSelectPopup.DefinitionType) {
        val def = if (definition == BottomDefinitionSelectPopup.DefinitionType.CQ) 1 else 0
        if (curDefinition == def) {
            return
        }
        changeSingleCurDefinitionView(def)
        changeDefinition(def)
        selectStream = def xor 1
        changeStream = true
        DalteRixClientManager.getInstance().send(productSn, DGSocketRepository.getVideoStreamParam(productSn!!, selectStream), object : DalteRixClientManager.CommandListener {
            override fun onMessage(sn: String, message: String) {
                try {
                    ALog.d("getVideoStreamParam>" + productSn + "/////" + message)
                    // Matches the raw text "state":22 before parsing and only accepts replies for
                    // this serial. If the address is empty, the method returns, also clearing
                    // changeStream when a player exists, and the current stream keeps playing.
                    if (sn==productSn && message.contains("\"state\":22")) {
                        val jsonObject = JSONObject(message)
                        val rousult = jsonObject.getJSONObject("data").toString()
                        val addressInfo = parseRtmpAddress(rousult)
                        if (TextUtils.isEmpty(addressInfo)) {
                            if (mdgPlayerController != null) {
                                changeStream = false
                                return
                            } else {
                                ALog.d("url is error")
                                return
                            }
                        }
                        changeStreamUrl = addressInfo
                        showLoadView()

                        if(mdgPlayerController!=null){
                            ALog.d("dgp---------------------------------close 1")
                            mdgPlayerController!!.close()
                        }
                        ALog.d("parseRtmpAddress==> change:$addressInfo")
                    }
                } catch (e: Exception) {
                }
            }

            override fun connectFail(sn: String, message: String) {
                base?.dismissLoadDialog()
                ALog.d("setVideoCanOperate false (3)")
                setVideoCanOperate(false)
            }

        })
    }

    private fun initShotAnimator() {
        if (null == imgShotAnimator) {
            imgShotAnimator = ImgShotAnimator.Builder().setTarget(shotIv).build()
        }
    }

  /**
   * All three back buttons go to onBackPressed, and all three settings icons go to
   * goSettingActivity. For deviceRole 0 the settings icons and the tab indicator are removed.
   */
  private fun initHeader() {
    binding!!.tvProductName.text = productName
    binding!!.tvProductName2.text = productName
    binding!!.tvProductNameLandscape.text = productName
    findViewById<View>(R.id.iv_title_return)!!.setOnClickListener { this.onBackPressed() }
    findViewById<View>(R.id.iv_title_return_2)!!.setOnClickListener { this.onBackPressed() }
    findViewById<View>(R.id.iv_title_returnFloat)!!.setOnClickListener { this.onBackPressed() }
    binding!!.ivTitleSetting.setOnClickListener { goSettingActivity(this) }
    binding!!.ivTitleSetting2.setOnClickListener { goSettingActivity(this) }
    binding!!.ivTitleSettingFloat.setOnClickListener { goSettingActivity(this) }
    if (deviceRole == 0) {
      ViewUtils.setViewsInVisible(binding!!.indicatorView)
      ViewUtils.setViewsGone(binding!!.ivTitleSetting)
      ViewUtils.setViewsGone(binding!!.ivTitleSetting2)
      ViewUtils.setViewsGone(binding!!.ivTitleSettingFloat)
    }
  }

  /**
   * Ignored while the loading overlay is visible. Passes the iot id, serial and ICCID together
   * with a page-path value of 1.
   */
  private fun goSettingActivity(context: Context) {
    if (binding!!.progressIndicator.visibility == View.VISIBLE) return
    val intent = Intent(this@VideoLiveNewActivity, DeviceSettingActivity::class.java)
    intent.putExtra(EXTRA_DEVICE_IOTID, iotId)
    intent.putExtra(EXTRA_DEVICE_PRODUCTSN, productSn)
    intent.putExtra(EXTRA_DEVICE_PRODUCTICC_ID, deviceIccid)
    intent.putExtra("key_page_path", 1)
    startActivity(intent)
  }

  private fun initControlView() {
    shotIv = findViewById<ImageView>(R.id.iv_shot)
    videoBufferingProgressBar = findViewById<ProgressBar>(R.id.progress_bar_video_buffering)
    videoPanelRl = findViewById<RelativeLayout>(R.id.rl_video_panel)
    playerMobileNetworkTipsTv = findViewById<TextView>(R.id.tv_player_mobile_network_tips)

  }

  private fun resetShotIvState() {
    shotIv!!.pivotX = 0f
    shotIv!!.pivotY = shotIv!!.height.toFloat()
    shotIv!!.translationX = -shotIv!!.width.toFloat()
  }

  /**
   * A choice outside the icon arrays still updates curDefinition, but the icons stay as they were.
   */
  private fun changeSingleCurDefinitionView(choose: Int) {
    curDefinition = choose
    if (choose < definitionIcon.size) {
      binding!!.ilPlayControlBtn.ibDefinition.setImageResource(definitionIcon[choose])
      binding!!.ivDefinitionLand.setImageResource(definitionLandIcon[choose])
    }
  }

  /**
   * Builds the joystick and fits its container to the screen width. For a width of 1080, the view
   * is 720 square and the content is 540 x 154. The container is 720 - 77 = 643 tall, and its left
   * padding is 540 - 321 + 10 = 229, which centers the pad.
   */
  private fun addStarView(starViewContainerHeight: Int = 0) {

    val ctx = this
    val screenRealWidth = ScreenUtils.getScreenWidth(ctx)

    val spv = StarViewParams(R.drawable.icon_video_ptz_pad, R.drawable.icon_video_ptz_control_ball)

    val view_size = screenRealWidth - (screenRealWidth / 3)
    spv.setWholeViewSize(view_size.toFloat(), view_size.toFloat())

    spv.setContentSize(screenRealWidth / 2, ((screenRealWidth / 2) / 3.5f).toInt())
    spv.setDirectionPicResId(R.drawable.icon_video_ptz_arrow1)
    spv.setViewPadding(ScreenUtils.convertDp2Px(ctx, 20f))
    val starView = StarView(ctx)
    starView.init(spv)

    starView.layoutParams = RelativeLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    )

    starView.setUselessSpace(0.25f)
    starView.setListener(object : StarViewTouchListener() {

      // Below uselessPercent (the 0.25 dead zone set above) the action becomes NO_ACTION, so the
      // repeating task sends nothing. Beyond it the orientation becomes the action and step the
      // speed, which is 6 for every orientation because both constants are 6.
      override fun onTouch(percent: Float, uselessPercent: Float, degree: Float, orientation: Int) {
        ALog.d("${TAG} onTouch: $percent  , $degree  , $orientation")
        if (percent < uselessPercent) {
          currentAction = NO_ACTION
          return
        } else {

          step = when (orientation) {
            0, 1 -> DEFAULT_H_STEP_PANEL
            2, 3 -> DEFAULT_V_STEP_PANEL
            else -> DEFAULT_V_STEP_PANEL
          }
          currentSpeed = step
          currentAction = orientation
        }
      }

      // Releasing the joystick, or letting it snap back, both stop the repeating command.
      override fun onReset() {
        ALog.d("$TAG onReset")
        currentAction = NO_ACTION
        stopPTZActionControl()
      }

      // Starts the repeat as soon as the finger touches the pad. Until onTouch reports a
      // direction, the ticks read whatever currentAction already holds.
      override fun onActionDown() {
        ALog.d("$TAG onActionDown - Scheduled")
        sendPTZActionControl()
      }

      override fun onActionUp() {
        ALog.d("$TAG onActionUp")
        stopPTZActionControl()
      }
    })
    binding!!.llMenu1.flOperateVideo.addView(starView)


    if (isLoadUpDownView) {
      // shrink the top spacer above the pad to 10dp
      val params = binding!!.llMenu1.rlYunpan.layoutParams
      params.height = DensityUtils.dp2px(ctx, 10f)
      binding!!.llMenu1.rlYunpan.layoutParams = params
    }

    val layoutParams = binding!!.llMenu1.flOperateVideo.layoutParams
    val padding = ScreenUtils.convertDp2Px(ctx, starView.gettmpBgBmp().width.toFloat())

    layoutParams.height = view_size - (((screenRealWidth / 2) / 3.5f) / 2).toInt()
    layoutParams.width = screenRealWidth


    binding!!.llMenu1.flOperateVideo.layoutParams = layoutParams
    ALog.d("setPadding/${screenRealWidth}/${view_size}/${starView.gettmpBgBmp().width}/${starView.gettmpBgBmp().height}/${padding}")
    binding!!.llMenu1.flOperateVideo.setPadding(
      (screenRealWidth / 2) - ((layoutParams.height / 2)) + 10,
      0,
      0,
      0
    )

    starView.visibility = View.VISIBLE
  }

  /**
   * A tick that reads -1 after this still calls sendPTZActionControl(action, speed), which returns
   * at its range check without sending.
   */
  private fun stopPTZActionControl() {
    currentAction = -1
    currentSpeed = -1
    if (ptzScheduledHandle != null) {
      ptzScheduledHandle!!.cancel(true)
      ptzScheduledHandle = null
    }
  }

  /**
   * Starts or restarts the repeat on a single-thread executor. The task is created once, runs
   * immediately and then every 250 ms. Any earlier schedule is cancelled first, so at most one
   * repeat runs. For example, holding for one second sends about five commands (at 0, 250, 500,
   * 750 and 1000 ms).
   */
  private fun sendPTZActionControl() {
    ALog.d("sendPTZActionControl:" + currentAction + "/" + currentSpeed)
    if (task == null) {
      task = Runnable {
        val action = currentAction

        if (action == NO_ACTION) {
          return@Runnable
        }
        sendPTZActionControl(action, currentSpeed)
        delayHideLandControlView()
      }
    }
    if (ptzScheduleExecutorService == null) {
      ptzScheduleExecutorService = ScheduledThreadPoolExecutor(1, VideoLiveNewActivitySendPTZActionControlClosure2())
    }

    ptzScheduledHandle?.cancel(true)
    ptzScheduledHandle =
      ptzScheduleExecutorService!!.scheduleAtFixedRate(task!!, 0, 250, TimeUnit.MILLISECONDS)
  }

  /**
   * Also pushes back the sleep timer. Actions outside 0 to 3 are dropped, and the speed argument
   * is not included in the command that is sent.
   */
  fun sendPTZActionControl(action: Int, speed: Int) {
    updateDelaySleepRunnable()
    ALog.d("${TAG} PTZActionControl: action = $action，speed= $speed")
    if (action < 0 || action > 3) {
      return
    }

    // map the star view orientation to the motor command code
    val code = when (action) {
      0 -> 0x03
      1 -> 0x04
      2 -> 0x01
      3 -> 0x02
      else -> -1
    }
    DalteRixClientManager.getInstance().send(productSn, DGSocketRepository.getMotorSetParam(productSn!!, code), VideoLiveNewActivitySendPTZActionControlClosure3())
  }

  /**
   * Prepares the message list and asks the device for its LED state; that request is sent without
   * a reply listener.
   */
  private fun initData() {
    registerBroadCast()
    registerThingObserver()
    initMsgData()
    initDeviceList()
    selectLedState()

  }

  private val delayAutoRetryRunnable = Runnable { playLive(true) }

  /**
   * True whenever the activity is outside the span from loadVideo to onStop. The rotation and
   * system-UI handlers then keep the current layout.
   */
  val isHandUp: Boolean
    get() = !mResumed

  override fun onClick(view: View) {
    val id = view.id
    if (id == R.id.btn_change_portrait) {

    }
  }

  private fun cancelShotAnimator() {
    if (imgShotAnimator != null) {
      imgShotAnimator!!.cancelShotAnim()
    }
  }

  /**
   * Selected means sound is on. It keeps the portrait and landscape sound buttons in step.
   */
  private fun setVoxSelect(isVoxSelect: Boolean) {
    if (binding != null && binding!!.ilPlayControlBtn != null && binding!!.ilPlayControlBtn.ibMute != null) {
      ViewUtils.setViewsSelect(isVoxSelect, binding!!.ilPlayControlBtn.ibMute)
    }
    if (binding != null && binding!!.ivSoundLand != null) {
      ViewUtils.setViewsSelect(isVoxSelect, binding!!.ivSoundLand)
    }
  }

  private fun autoRetry(needDelay: Boolean) {
    if (needAutoReconnect()) {
      Log.e(TAG, "autoRetry   retryCount:$retryCount")
      if (needDelay) {
        uiHandler!!.postDelayed(delayAutoRetryRunnable, 300L)
      } else {
        playLive(false)
      }
    } else {
      showPlayButton()
      dismissBuffering()
    }
  }

  private fun playLive(showInfo: Boolean) {
    Log.i(TAG, "playLiveWithCheckStatus")
    if (!mResumed) {
      retryCount = maxRetryCount
      return
    }
    retryCount++
    if (showInfo) {
      keepScreenLight()
      dismissPauseButton()
      showMobileDataTips()
    }
  }

  private fun needAutoReconnect(): Boolean {
    return mResumed && retryCount < maxRetryCount
  }

  private fun keepScreenLight() {
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
  }

  private fun showPlayButton() {
    videoBufferingProgressBar!!.visibility = View.GONE
  }

  private fun dismissPauseButton() {
    isHandUp
  }

  private fun dismissBuffering() {
    videoBufferingProgressBar!!.visibility = View.GONE
  }

  private fun showMobileDataTips() {
    val netWorkState =
      NetworkUtils.getCurrentNetworkState(this)
    if (NetworkStateEnum.MOBILE == netWorkState) {
      playerMobileNetworkTipsTv!!.visibility = View.VISIBLE
      uiHandler!!.postDelayed(
        { playerMobileNetworkTipsTv!!.visibility = View.GONE },
        2000L
      )
    }
  }

    /**
     * Index 1 shows the PTZ/operate menu and index 2 shows the message list; any other index hides
     * both.
     */
    private fun controlBottomMenuShow(showPos: Int) {
        ViewUtils.setViewsGone(binding.llMenu1.root, binding.llMenu2)
        when (showPos) {
            1 -> ViewUtils.setViewVisible(binding.llMenu1.root)
            2 -> ViewUtils.setViewVisible(binding.llMenu2)
        }
    }

    fun initBottomControl() {
        // The two labels switch the first menu between the joystick panel and the operate panel,
        // making the active label bold and black.
        binding.llMenu1.tvPtz.setOnClickListener {
            //PTZ
            binding.llMenu1.tvPtz.setTypeface(null, Typeface.BOLD)
            binding.llMenu1.tvPtz.setTextColor(resources.getColor(R.color.black))
            binding.llMenu1.tvOperate.setTypeface(null, Typeface.NORMAL)
            binding.llMenu1.tvOperate.setTextColor(resources.getColor(R.color.textColor_style1))
            binding.llMenu1.flControl.setVisibility(View.VISIBLE)
            binding.llMenu1.flOperate.setVisibility(View.GONE)
        }
        binding.llMenu1.tvOperate.setOnClickListener {
            //操作
            binding.llMenu1.tvPtz.setTypeface(null, Typeface.NORMAL)
            binding.llMenu1.tvPtz.setTextColor(resources.getColor(R.color.textColor_style1))
            binding.llMenu1.tvOperate.setTypeface(null, Typeface.BOLD)
            binding.llMenu1.tvOperate.setTextColor(resources.getColor(R.color.black))
            binding.llMenu1.flControl.setVisibility(View.GONE)
            binding.llMenu1.flOperate.setVisibility(View.VISIBLE)
        }

        binding.indicatorView.setClickNoStateIndex(3)
        if (deviceRole == 0) {
            binding.indicatorView.hideRecordMenu()
            binding.indicatorView.setVisibility(View.GONE)
        }
        // Tab 3 opens the recording screen instead of switching menus, unless the stream is
        // loading or less than 100 ms have passed since this activity's last onDestroy. Tab 2
        // loads today's messages the first time, while the list is still empty.
        binding.indicatorView.setOnTabClickListener { index: Int ->
            if (index == 3) {
                //录像
                if (binding.progressIndicator.getVisibility() == View.VISIBLE) {
                    return@setOnTabClickListener
                }
                val nowTime = Date().time
                if (nowTime - DGConfiguration.upCloseOperateTime < 100) {
                    return@setOnTabClickListener
                }
                val intent = Intent(this, VideoRecordingActivity2::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("iotId", iotId)
                intent.putExtra("productName", productName)
                intent.putExtra("productSn", productSn)
                intent.putExtra("productIcc_id", deviceIccid)
                intent.putExtra("key_page_path", 1)
                startActivity(intent)
            } else {
                if (index == 2 && deviceMessageBeanList.size == 0) {
                    val ymd = DateUtil.getYmd()
                    loadMessageList(ymd)
                }
                controlBottomMenuShow(index)
            }
        }


        try {
            val h = NavigationUtils.getNavigationBarHeight(this)
            ALog.d("checkDeviceHasNavigationBar:${NavigationUtils.getStatusBarHeight(this)}/${h}")
            NavigationUtils.checkDeviceHasNavigationBar(this)
            // When a status bar height is reported, lifts the tab bar by the navigation bar height
            // so it is not covered.
            if (NavigationUtils.getStatusBarHeight(this) > 0) {
                ALog.d("checkDeviceHasNavigationBar = ${NavigationUtils.getStatusBarHeight(this)}")
                val layoutParams = binding.indicatorView.layoutParams as RelativeLayout.LayoutParams
                layoutParams.bottomMargin = NavigationUtils.getNavigationBarHeight(this)
                ALog.d("checkDeviceHasNavigationBar = ${NavigationUtils.getNavigationBarHeight(this)}")
                binding.indicatorView.layoutParams = layoutParams
            }
        } catch (e: Exception) {
            ALog.d("checkDeviceHasNavigationBar = $e")

        }
    }

    /**
     * Asks for the microphone permission. When it is granted, the device is told to start talkback
     * through controlVol(true, false). When it is denied, the speaker button is reset, and if the
     * user chose never to ask again, a dialog offers the settings screen.
     */
    private fun startRecord() {
        isIsRunningOpenRecordPerm = true
        XXPermissions.with(this)
            .permission(Permission.RECORD_AUDIO)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    isIsRunningOpenRecordPerm = false
                    recordPermission = true
                    ALog.d("startRecord nowRtmpAddress:$nowRtmpAddress")
                    controlVol(true, false)
                }

                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                    isIsRunningOpenRecordPerm = false
                    if (doNotAskAgain) {
                        showPermissionsErrorHint(permissions)
                    }
                    controlRecordingView(false)
                }
            })
    }

    /**
     * The right button dismisses the popup and opens the permission settings for the denied
     * permissions; the other two only dismiss it. Each first checks that base still exists.
     */
    private fun showPermissionsErrorHint(permissions: List<String>) {
        if (base == null) {
            return
        }

        base?.showCommonCenterPop(this,
            CommonCenterPopup(
                this,
                getString(R.string.hint_agreement_title),
                getString(R.string.device_video_permission_hint),
                object : CommonCenterPopup.CenterDialogClickListener {
                    override fun clickLeftView() {
                        if (base == null) {
                            return
                        }
                        base?.dismissCommonCenterPop()
                    }

                    override fun clickRightView() {
                        if (base == null) {
                            return
                        }
                        base?.dismissCommonCenterPop()

                        XXPermissions.startPermissionActivity(this@VideoLiveNewActivity, permissions)
                    }

                    override fun clickCloseView() {
                        if (base == null) {
                            return
                        }
                        base?.dismissCommonCenterPop()
                    }
                }).setRightClickViewText(
                getString(R.string.device_video_permission_set),
                Color.parseColor("#65A2FF")
            ).showLeftClickView(getString(R.string.deviceManager_unbind_no))
        )
    }

    /**
     * Sends the talkback on/off command. The reply goes to a listener that receives open and
     * isExitActivity.
     */
    private fun controlVol(open: Boolean, isExitActivity: Boolean) {
        DalteRixClientManager.getInstance().send(
            productSn, DGSocketRepository.getVideoVolPlayParam(
                productSn!!, open
            ), VideoLiveNewActivityControlVolClosure(open, this, isExitActivity)
        )
    }

    /**
     * Returns the kilobytes received on the whole device since the previous call, because
     * TrafficStats counts every app. The first call only stores the baseline and returns 0. For
     * example, totals of 1000000 and then 1307200 bytes give 300.
     */
    private fun getNetSpeed(): Long {
        val totalRxBytes = TrafficStats.getTotalRxBytes()
        if (lastRxByte == 0L) {
            lastRxByte = totalRxBytes
            return 0
        }
        val speed = (totalRxBytes - lastRxByte) / 1024 //now-before/1024kb
        lastRxByte = totalRxBytes
        return speed
    }

    /**
     * Reuses an existing controller and refreshes its listener, or otherwise creates a new
     * controller and attaches the listener.
     */
    private fun initVideoControl() {
        mdgPlayerController?.run {
            setListener(SoftReference(mDGPlayerControllerInterface))
        }
        if (mdgPlayerController == null) {
            mdgPlayerController = DGPlayerController()
            ALog.d("startVideo mdgPlayerController=init=   $mdgPlayerController")
            mdgPlayerController?.run {
                setListener(SoftReference(mDGPlayerControllerInterface))
            }
        }
    }

    /**
     * Restarts the connect timeout rather than adding a second one, because the previous post is
     * removed first.
     */
    private fun delayCloseVideo() {
        getUiHandler()!!.removeCallbacks(delayCloseVideoRunnable)
        getUiHandler()!!.postDelayed(delayCloseVideoRunnable, mDeviceConnectOutTime.toLong())
    }

    /**
     * 开始播放视频
     */
    private fun startVideo() {
        // Disables the controls, clears playState, arms the timeout and binds both surfaces to the
        // controller, then requests the stream; the loading overlay appears 200 ms later. The
        // request's own listener ignores replies, and dealLedResult starts playback when a
        // state-22 device message arrives.
        ALog.d("time startVideo")
        ALog.d("startVideo mdgPlayerController=$mdgPlayerController")
        setVideoControlCanOperate(false)
        playState = null
        delayCloseVideo()
        initVideoControl()
        ALog.d("startVideo log=$mdgPlayerController")
        binding.flGlsBig.removeAllViews()
        binding.glsBig.setDgPlayerController(mdgPlayerController)
        binding.flGlsSmall.removeAllViews()
        binding.glsSmall.setDgPlayerController(mdgPlayerController)
        mdgPlayerController?.run {
            ALog.d("startVideo open=$this")
            getUiHandler()!!.postDelayed({
                showLoadView()
            }, 200)
            ALog.d("parseRtmpAddress==>.2")
            getVideoStreamParam()
        }
    }

    /**
     * 显示加载视图
     */
    private fun showLoadView() {
        // Clears the offline and sleep overlays and shows the loader; the second loader appears
        // only in the stacked layout.
        binding.llDeviceOffline.setVisibility(View.GONE)
        binding.llDeviceOffline2.setVisibility(View.GONE)
        binding.llDeviceSleep.setVisibility(View.GONE)
        binding.llDeviceSleep1.setVisibility(View.GONE)
        binding.llDeviceSleep2.setVisibility(View.GONE)
        binding.progressIndicator.setVisibility(View.VISIBLE)
        binding.progressIndicator2.setVisibility(if (isLoadUpDownView) View.VISIBLE else View.GONE)
    }

    /**
     * 获取视频参数信息
     */
    private fun getVideoStreamParam() {
        // Only a connection failure is handled here, by showing the offline state.
        ALog.d("time startVideo getVideoStreamParam 1")
        DalteRixClientManager.getInstance().send(
            productSn,
            DGSocketRepository.getVideoStreamParam(
                productSn!!,
                selectStream
            ),
            object : DalteRixClientManager.CommandListener {
                override fun connectFail(sn: String, message: String) {
                    base?.dismissLoadDialog()
                    ALog.d("setVideoCanOperate false (8)")
                    setVideoCanOperate(false)
                }

                override fun onMessage(sn: String, message: String) {
                }
            })
    }

    /**
     * 解析rtmp地址
     */
    private fun parseRtmpAddress(jsonData: String) = try {
        // Returns data.addr and also stores it in nowRtmpAddress, which reLoadSleepVideo uses to
        // choose between reopening and a full restart. Malformed JSON or a missing addr returns ""
        // and leaves nowRtmpAddress unchanged.
        JSONObject(jsonData).getString("addr").also { nowRtmpAddress = it }
    } catch (e: java.lang.Exception) {
        ""
    }

    /**
     * true shows talkback as active: the loading spinner appears, the speaker button is selected
     * with the recording icon, and the other four buttons are dimmed and disabled. false reverses
     * all of this. Exceptions are caught.
     */
    internal fun controlRecordingView(isShow: Boolean) {
        try {
            if (isShow) {
                binding!!.cvRecordLoading.visibility = View.VISIBLE
                setViewDisable(
                    binding!!.ilPlayControlBtn.ibRecharge,
                    binding!!.ilPlayControlBtn.ibMute,
                    binding!!.ilPlayControlBtn.ibVox,
                    binding!!.ilPlayControlBtn.ibDefinition
                )
                startSpeaker = true
                binding!!.ilPlayControlBtn.ibSpeaker.isSelected = startSpeaker
                binding!!.ilPlayControlBtn.ibSpeaker.setImageResource(R.drawable.icon_video_recording2)
            } else {
                setViewEnable(
                    binding!!.ilPlayControlBtn.ibRecharge,
                    binding!!.ilPlayControlBtn.ibMute,
                    binding!!.ilPlayControlBtn.ibVox,
                    binding!!.ilPlayControlBtn.ibDefinition
                )
                startSpeaker = false
                binding!!.ilPlayControlBtn.ibSpeaker.isSelected = startSpeaker
                binding!!.cvRecordLoading.visibility = View.INVISIBLE
                binding!!.ilPlayControlBtn.ibSpeaker.setImageResource(R.drawable.icon_video_voice_select)
            }
        } catch (e: Exception) {
        }
    }

    private fun initPlayControl() {
        // In the stacked layout with two streams, the button swaps the windows through the same
        // logic as the window taps. With a single stream, or in picture-in-picture, it rotates to
        // landscape.
        binding!!.btnChangePortrait.setImageResource(if (isLoadUpDownView) R.drawable.icon_change_updown else R.drawable.icon_change_portrait)
        binding!!.btnChangePortrait.setOnClickListener {
            if (binding!!.progressIndicator.visibility == View.VISIBLE) {
                return@setOnClickListener
            }
            if (isLoadUpDownView) {
                if (doubleVideo) { //判断显示的当前视频 的宽高比
                    if (videoSizeState!![0]!!) {
                        clickChangeToBigSize()
                    } else {
                        clickChangeToSmallSize()
                    }
                } else {
                    changeToLandscapeView()
                }
            } else {
                changeToLandscapeView()
            }
        }
        //续费
        binding!!.ilPlayControlBtn.ibRecharge.setImageResource(if (DeviceInfoUtil.isWifiDevice(productSn)) R.drawable.ic_yuncun else R.drawable.ic_liuliang)
        // WiFi devices open the WiFi flow. Other devices open the flow that also takes the ICCID,
        // which runs even while the stream is loading.
        binding!!.ilPlayControlBtn.ibRecharge.setOnClickListener {
            if (DeviceInfoUtil.isWifiDevice(productSn)) {
                WXSDKManager.getInstance().goWeiXinWifi(
                    this,
                    productSn,
                    binding!!.llRoot
                )
            } else {
                WXSDKManager.getInstance().goWeiXin(
                    this,
                    productSn,
                    deviceIccid,
                    binding!!.llRoot,
                    1
                )
            }
            if (binding!!.progressIndicator.visibility == View.VISIBLE) {
                return@setOnClickListener
            }
        }
        //录音
        binding!!.ilPlayControlBtn.ibSpeaker.setOnClickListener {
            updateDelaySleepRunnable()

            // The selected state means talkback is on, so a tap turns it off on the device.
            // Otherwise the talkback view is shown and permission is requested before the device
            // is asked to start.
            if (binding!!.ilPlayControlBtn.ibSpeaker.isSelected) {
                controlVol(open = false, isExitActivity = false)
            } else {
                controlRecordingView(true)
                setViewEnable(
                    binding!!.ilPlayControlBtn.ibMute,
                    binding!!.ilPlayControlBtn.ibDefinition,
                    binding!!.ilPlayControlBtn.ibVox,
                    binding!!.ilPlayControlBtn.ibRecharge
                )
                startRecord()
            }
        }

        //设置视频清晰度
        binding!!.ilPlayControlBtn.ibDefinition.setOnClickListener {
            updateDelaySleepRunnable()
            if (binding!!.progressIndicator.visibility == View.VISIBLE) {
                return@setOnClickListener
            }
            // Opens the bottom definition picker at the current choice, unless the stream is
            // loading.
            showBottomDefinitionPops(curDefinition) { type ->
                setDefinitionPopResult(type)
            }
        }

        //声音选择
        binding!!.ilPlayControlBtn.ibMute.setOnClickListener {
            ALog.d("DGPlayerController status = setOnClickListener")
            updateDelaySleepRunnable()
            setMuteView()

        }
        binding!!.ivSoundLand.setOnClickListener {
            updateDelaySleepRunnable()
            setMuteView()
        }
        //闪电手电
        binding!!.ibLedLand.setOnClickListener {
            updateDelaySleepRunnable()
            // Both LED buttons read the portrait button's state, and dealLedResult selects both
            // from the device reply, so the two stay consistent.
            setLed(if (binding!!.ilPlayControlBtn.ibVox.isSelected) 0 else 1)
        }
        binding!!.ilPlayControlBtn.ibVox.setOnClickListener {
            updateDelaySleepRunnable()
            setLed(if (binding!!.ilPlayControlBtn.ibVox.isSelected) 0 else 1)
        }

    }

    /**
     * Sends LED value 3 with no reply listener; setLed sends values 0 and 1.
     */
    private fun selectLedState() {
        DalteRixClientManager.getInstance().send(
            productSn,
            DGSocketRepository.getLedSetParam(productSn!!, 3)
        )
    }

    /**
     * Turning the LED on can show a hint once per activity while the stored preference allows it,
     * and choosing its left button stores false so it stops appearing. Every call cancels a
     * pending auto-off, and turning on schedules ledDelayClose for 5 minutes (300000 ms) later.
     */
    private fun setLed(ledValue: Int) {
        if (openLedHint && ledValue == 1) {
            if (DGConfiguration.getLedDialogHint()) {
                openLedHint = false
                ledHintPop = XPopupUtil().showCommonCenterPop(this, binding!!.root,
                    CommonCenterPopup(
                        this,
                        getString(R.string.hint_agreement_title),
                        getString(R.string.hint_led_title),
                        object : CommonCenterPopup.CenterDialogClickListener {
                            override fun clickLeftView() {
                                ledHintPop!!.dismiss()
                                DGConfiguration.saveLedDialogHint(false)
                            }
                            override fun clickRightView() {
                                ledHintPop!!.dismiss()
                            }

                            override fun clickCloseView() {
                                ledHintPop!!.dismiss()
                            }
                        }
                    ).setRightClickViewText(getString(R.string.deviceManager_restart_msg_ok),
                        Color.parseColor("#FF039BE5")
                    )
                        .showLeftClickView(getString(R.string.hint_led_close))
                )
            }
        }
        ledCotrolHandler!!.removeCallbacks(ledDelayClose)
        if (ledValue == 1) {
            ledCotrolHandler!!.postDelayed(ledDelayClose, 5 * 60 * 1000L)
        }
        requestLedSet(ledValue)
    }

    private fun requestLedSet(ledValue: Int) {
        DalteRixClientManager.getInstance().send(
            productSn,
            DGSocketRepository.getLedSetParam(productSn!!, ledValue),
            object : DalteRixClientManager.CommandListener {
                override fun onMessage(sn: String, message: String) {
                    dealLedResult(sn, message)
                }

                override fun connectFail(sn: String, message: String) {

                }
            }
        )
    }

    /**
     * Handles two kinds of device reply. A reply with code 11 carries data.led, and 1 selects both
     * LED buttons. Otherwise a reply with state 22 carries the stream address, which is parsed and
     * opened unless a definition change is pending. Replies that cannot be parsed are dropped.
     */
    private fun dealLedResult(sn: String, message: String) {
        try {
            val jsonObject = JSONObject(message)
            if (jsonObject.getInt("code") == 11) {
                val led = jsonObject.getJSONObject("data").getInt("led")
                binding!!.ilPlayControlBtn.ibVox.isSelected = (led == 1)
                binding!!.ibLedLand.isSelected = (led == 1)
            } else {
                if (jsonObject.getInt("state") == 22) {
                    ALog.d("getVideoStreamParam return->$message")
                    ALog.d("parseRtmpAddress==> change：$message")
                    ALog.d("updatePlayerStatus:status====>changeStream:$changeStream")
                    // During a definition change, setDefinitionPopResult's listener takes the
                    // address and the close report opens it, so this path must not open it as
                    // well.
                    if (!changeStream) {
                        try {
                            val jsonData = jsonObject.getJSONObject("data").toString()
                            val url = parseRtmpAddress(jsonData)
                            ALog.d("parseRtmpAddress==>.$url")
                            ALog.d("time startVideo startOpenVideo")
                            ALog.d("changeLog dealLedResult:$url")
                            startOpenVideo(url)
                        } catch (e: Exception) {
                            ALog.d("setVideoCanOperate false (9)")
                            setVideoCanOperate(false)
                        }
                    }
                }
            }
        } catch (e: Exception) {

        }
        ALog.d("MyWebSocketClient getLedSetParam:             >>$message")
    }

    /**
     * Selected means sound is on. Turning sound on is refused with a toast when MicUtils reports a
     * volume of 0. The button is selected before the player confirms, and PLAY_SOUND_SUCCESS or
     * PLAY_SOUND_FAIL then set it to match openSound.
     */
    private fun setMuteView() {
        if (binding!!.ilPlayControlBtn.ibMute.isSelected) {
            firstOpenSound = false
            setVoxSelect(false)
            if (mdgPlayerController != null) {
                ALog.d("DGPlayerController status page mute()")
                mdgPlayerController!!.mute()
            }
        } else {
            firstOpenSound = false
            val volume = MicUtils.getVolume(this)
            ALog.d("DGPlayerController status page volume = $volume")
            if (volume == 0) {
                ToastUtil.toast(
                    this,
                    resources.getString(R.string.video_hint_phone_speaker_off)
                )
                return
            }
            setVoxSelect(true)
            if (mdgPlayerController != null && uiHandler != null) {
                ALog.d("DGPlayerController status page playSound()")
                mdgPlayerController!!.playSound()
            }
        }
    }

    /**
     * 设置view启用
     * @param views Array<out View?>
     * @return Unit
     */
    private fun setViewEnable(vararg views: View?) {
        // Null views are skipped. Alpha 1 marks an enabled control, and setViewDisable uses 0.7
        // for disabled ones.
        views.forEach {
            it?.apply {
                this.alpha = 1f
                this.isEnabled = true
            }
            it?.apply {
                this.alpha = 1f
                this.isEnabled = true
            }
        }
    }

    /**
     * 设置View禁用
     * @param views Array<out View?>
     * @return Unit
     */
    private fun setViewDisable(vararg views: View?) {
        views.forEach {
            it?.apply {
                this.alpha = 0.7f
                this.isEnabled = false
            }
            it?.apply {
                this.alpha = 0.7f
                this.isEnabled = false
            }
        }
    }

    /**
     * Has the form yyyy-MM-dd; initRecordControl sets it to today, and the calendar dialog
     * replaces it.
     */
    private var selectDate: String = ""//所选日期

    /**
     * Collects rows across pages. reSetDate clears it before a new date or a refresh, and
     * initDeviceNote appends to it and gives the whole list to the adapter.
     */
    var deviceMessageBeanList = ArrayList<DeviceMessageBean>()

    /**
     * true hides the offline overlays and enables the controls. false shows the offline overlay
     * stamped with the current time, hides the sleep overlays and disables the controls. Both hide
     * the loaders.
     */
    private fun setVideoCanOperate(states: Boolean) {
        if (binding == null) {
            return
        }
        if (states) {
            setVideoControlCanOperate(true)
            binding!!.llDeviceOffline.visibility = View.GONE
            binding!!.llDeviceOffline2.visibility = View.GONE
        } else {
            setVideoControlCanOperate(false)
            binding!!.llDeviceOffline.visibility = View.VISIBLE
            // The second offline overlay is visible only in the stacked layout; in
            // picture-in-picture it is INVISIBLE but keeps its space.
            binding!!.llDeviceOffline2.visibility = if (!isLoadUpDownView) View.INVISIBLE else View.VISIBLE
            binding!!.tvOfflineTime.text = DateUtil.getYmdhmsS(Date().time)
            binding!!.tvOfflineTime2.text = DateUtil.getYmdhmsS(Date().time)
            binding!!.llDeviceSleep.visibility = View.GONE
            binding!!.llDeviceSleep1.visibility = View.GONE
            binding!!.llDeviceSleep2.visibility = View.GONE
        }
        binding!!.progressIndicator.visibility = View.GONE
        binding!!.progressIndicator2.visibility = View.GONE
    }

    /**
     * Enables or disables the speaker, mute, LED and definition buttons as a group.
     */
    private fun setVideoControlCanOperate(states: Boolean) {
        if (binding == null) {
            return
        }
        if (states) {
            setViewEnable(
                binding!!.ilPlayControlBtn.ibSpeaker, binding!!.ilPlayControlBtn.ibMute,
                binding!!.ilPlayControlBtn.ibVox,
                binding!!.ilPlayControlBtn.ibDefinition
            )
        } else {
            setViewDisable(
                binding!!.ilPlayControlBtn.ibSpeaker, binding!!.ilPlayControlBtn.ibMute,
                binding!!.ilPlayControlBtn.ibVox,
                binding!!.ilPlayControlBtn.ibDefinition
            )
        }
    }

    fun initRecordControl() {
        selectDate = DateUtil.getYmd()
        //init date statistics
        initMsgData()
        binding!!.tvSelectDate.setOnClickListener { v ->

        }

        // Midnight today in seconds seeds the calendar dialog, which multiplies it back into
        // milliseconds.
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        val secondUtil = calendar.timeInMillis / 1000
        binding!!.tvSelectDateMessage.setOnClickListener { v -> showDateSelectDialog(secondUtil) }
        binding!!.tvSelectDateMessageFlag.setOnClickListener { v -> showDateSelectDialog(secondUtil) }
        // Pull-to-refresh resets the page and the collected rows, then reloads the selected date
        // from the cloud.
        binding!!.refreshLayout.setOnRefreshListener { refreshLayout ->
            reSetDate()
            loadMessageList(selectDate)
        }
        binding!!.refreshLayout.setEnableLoadMore(true)/*刷新加载*/
        // Load-more reads the next page directly from the local database and appends it to the
        // list.
        binding!!.refreshLayout.setOnLoadMoreListener { refreshLayout ->
            ALog.d("deviceMessageList load more :\$selectDate")
            val date = selectDate.replace("-", "")
            pageIndex++
            val list = DeviceMessageUtil.queryDateByPage(this@VideoLiveNewActivity, date, productSn, pageIndex, pageSize)
            initDeviceNote(list!!)
            binding!!.refreshLayout.finishLoadMore()
        }
    }

    private fun reSetDate() {
        pageIndex = 1
        deviceMessageBeanList.clear()
    }

    /**
     * onOkClick zero-pads the month and day, so 3 and 7 become "03" and "07". The label shows the
     * localized title when the date is today and "MM-dd" otherwise, and the list restarts from
     * page 1.
     */
    private fun showDateSelectDialog(beginTimeOfThisDaySecond: Long) {
        CalendarDialog.Builder()
            //初始化当前日期
            .setSelectMillisecond(beginTimeOfThisDaySecond * 1000)
            .setOnMonthChangeListener { dialog, year, month -> }
            .setListener(object : CalendarDialog.CalendarDialogOnClickListener {
              override fun onOkClick(calendar: com.haibin.calendarview.Calendar) {
                val month = String.format(if (calendar.month < 10) "0%d" else "%d", calendar.month)
                val day = String.format(if (calendar.day < 10) "0%d" else "%d", calendar.day)
                selectDate = "${calendar.year}-$month-$day"
                binding!!.tvSelectDateMessage.text = (if (selectDate.equals(DateUtil.getYmd())) getString(R.string.messageList_select_date_title) else "$month-$day")
                reSetDate()
                loadMessageList(selectDate)
              }

              override fun onClose() {
              }
            }).show(supportFragmentManager, "CalendarDialog")

    }

    /**
     * A swipe on an item shows a delete button. With no network, the button shows a toast and
     * keeps the row. Otherwise it deletes the file remotely through OOSManager and removes the row
     * from the adapter's data.
     */
    private fun initDeviceList() {
        binding!!.recyclerviewList.setSwipeMenuCreator { leftMenu, rightMenu, viewType -> // 1. MATCH_PARENT 自适应高度，保持和Item一样高;2. 固定指
            // 定高度，例如：200px;
            rightMenu.addMenuItem(SwipeMenuItem(this@VideoLiveNewActivity) // 各种文字和图标属性设置。
                .setBackground(R.drawable.bg_shape_round_msg) // 背景。
                .setImage(R.drawable.icon_delete) // 图标。
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT) // 高度。
                .setWidth(250))
        }
        binding!!.recyclerviewList.setOnItemMenuClickListener { menuBridge, position ->
            if (!Network.isAvailable(DGApplication.context)) {
                ToastUtil.toastError(DGApplication.context, getString(R.string.net_connect_fail))
                return@setOnItemMenuClickListener
            }
            deleteMes(deviceMessageAdapter!!.data[position].body, deviceMessageAdapter!!.data[position].bucketName)
            deviceMessageAdapter!!.data.removeAt(position)
            deviceMessageAdapter!!.notifyDataSetChanged()
            binding!!.recyclerviewList.smoothCloseMenu()
        }

        binding!!.recyclerviewList.setSwipeItemMenuEnabled(true)
        deviceMessageAdapter = DeviceMessageAdapter(this)
        binding!!.recyclerviewList.setAdapter(deviceMessageAdapter)
        binding!!.recyclerviewList.layoutManager = LinearLayoutManager(this)

        getBase()?.setLoadProgressViewNeedHideView(binding!!.refreshLayout)
        getBase()?.setProgressView(DataLoadResult.LOADING, "")
    }

    /**
     * Each content path has the form ".../device/<sn>/.../<gmtCreate>_<type>_...". For example,
     * ".../device/AB12/x/123_motion_a.jpg" gives gmtCreate "123", type "motion" and sn "AB12". A
     * row that fails to parse is skipped on its own, and the rest are still added.
     */
    private fun initDeviceNote(picList: List<DeviceMessage>) {
        try {
            ALog.d("OOSManager list.size->" + deviceMessageBeanList.size + "/" + picList.size)
            for (i in picList.indices) {
                try {
                    val message = picList[i].content
                    val bean = DeviceMessageBean()

                    // file name is "<gmtCreate>_<type>_...", the path holds "device/<sn>/..."
                    val ms = message!!.substring(message.lastIndexOf("/") + 1, message.length)
                    val nameParts = ms.split("_".toRegex()).dropLastWhile {
                        it.isEmpty()
                    }.toTypedArray()
                    bean.type = nameParts[1]
                    bean.body = message
                    bean.bucketName = picList[i].bucketName
                    bean.gmtCreate = nameParts[0]
                    val pathParts = message.split("device/".toRegex()).dropLastWhile {
                        it.isEmpty()
                    }.toTypedArray()
                    val snParts = pathParts[1].split("/".toRegex()).dropLastWhile {
                        it.isEmpty()
                    }.toTypedArray()
                    bean.sn = snParts[0]

                    deviceMessageBeanList.add(bean)//存入数据

                } catch (e: Exception) {
                    ALog.d("OOSManager ex:" + e.message)
                }
            }
            ALog.d("OOSManager list.size->" + deviceMessageBeanList.size)
            deviceMessageAdapter!!.setData(deviceMessageBeanList)
            // A non-empty list finishes the progress view, and an empty one shows the no-data
            // hint.
            if(deviceMessageBeanList.size >0){
                getBase()?.setProgressView(DataLoadResult.FINISH, resources.getString(R.string.messageList_load_noData_hint))
            }else{
                getBase()?.setProgressView(DataLoadResult.NO_DATA, resources.getString(R.string.messageList_load_noData_hint))
            }

            deviceMessageAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            getBase()?.setProgressView(DataLoadResult.NO_DATA, resources.getString(R.string.messageList_load_noData_hint))
        }

        binding!!.refreshLayout.finishRefresh()
    }

    /**
     * An empty path is skipped; any other path is deleted from the given bucket.
     */
    private fun deleteMes(message: String, bucketName: String) {
        if (message.isEmpty()) {
            return
        }
        OOSManager.getInstance().deleteFile(message, bucketName)
    }

    private fun registerBroadCast() {
    }

    /**
     * If the stored first-load time is more than two hours old (7200000 ms), the local message
     * table is wiped and the mark is cleared. loadSnMessage then finds no latest row and queries
     * every message again. A non-numeric stored value throws and is ignored.
     */
    private fun checkMsgSaveTime() {
        try {
            if (!TextUtils.isEmpty(DGConfiguration.getMsgFirstLoadDBTime())) {
                val time = Date().time
                val l = DGConfiguration.getMsgFirstLoadDBTime().toLong()
                if (time - l > 2 * 60 * 60 * 1000) {
                    //清除全部表内容数据
                    DeviceMessageUtil.deleteAllData(this)
                    DGConfiguration.saveMsgFirstLoadDBTime("")
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Requests the cloud URL for this device first. On success, if the local database has a latest
     * message for the date, only newer messages are queried; otherwise all messages for that date
     * are queried, and the first-load time is saved if none is stored yet. The receiver in
     * loadVideo fills the list when a select.pic.finish broadcast for this device arrives.
     */
    private fun loadSnMessage(date: String) {
        val devices = JSONArray()
        devices.put(productSn)
        DGApiRepository.requestCloudUrl(devices, 2, object : ResponseCallBack<ResponseInfo>() {
            override fun onSuccess(dataCheck: Boolean, response: ResponseInfo, rawData: String) {
                checkMsgSaveTime()
                val messageBean = DeviceMessageUtil.getLastDate(this@VideoLiveNewActivity, date, productSn)
                if (messageBean != null) {
                    ALog.d("OOSManager deviceMessageBean:" + messageBean.content)
                    OOSManager.getInstance().queryNewMessage(productSn, date, messageBean.content)
                } else {
                    if (TextUtils.isEmpty(DGConfiguration.getMsgFirstLoadDBTime())) {
                        DGConfiguration.saveMsgFirstLoadDBTime("" + Date().time)
                    }
                    OOSManager.getInstance().queryAllMessage(productSn, date)
                }
            }

            override fun onFailure(t: Throwable, rawData: String) {
                base?.setProgressView(DataLoadResult.NO_DATA, resources.getString(R.string.messageList_load_noData_hint))
                if (binding?.refreshLayout != null) {
                    binding?.refreshLayout?.finishRefresh()
                }
            }
        })
    }

    /**
     * An empty date is ignored; otherwise the dashes are removed before the query.
     */
    private fun loadMessageList(date: String) {
        ALog.d("OOSManager:loadMessageList $date")
        if (TextUtils.isEmpty(date)) {
            return
        }
        val regex = Regex("-")
        val formattedDate = regex.replace(date, "")
        loadSnMessage(formattedDate)
    }

    /**
     * In landscape, back goes through onBackPressed, which returns to portrait. In portrait it
     * leaves the activity unless the loader is visible; in that case the method returns false and
     * leaves the key unhandled.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                onBackPressed()
                return true
            }
            if (binding!!.progressIndicator.visibility != View.VISIBLE) {
                if (refreshWindow) {
                    val intent = Intent(this, MainActivity::class.java)
                    startActivity(intent)
                }
                finish()
                return true
            }
        }
        return false
    }

    /**
     * Does nothing without a controller or with an empty URL. It restarts the 5.5-minute sleep
     * timer (330000 ms), shows the loaders and hides the offline overlays, then opens the URL; the
     * player answers through updatePlayerStatus.
     */
    private fun startOpenVideo(url: String) {
        if (mdgPlayerController != null && !TextUtils.isEmpty(url)) {
            uiHandler!!.removeCallbacks(delaySleepRunnable)
            uiHandler!!.postDelayed(delaySleepRunnable, (1000 *5.5* 60).toLong())
            ALog.e("video url>$url")
            ALog.d("time startVideo startOpenVideo open")
            if (mdgPlayerController != null && uiHandler != null) {
                binding!!.progressIndicator.visibility = View.VISIBLE
                binding!!.progressIndicator2.visibility = if (isLoadUpDownView) View.VISIBLE else View.GONE
                binding!!.llDeviceOffline.visibility = View.INVISIBLE
                binding!!.llDeviceOffline2.visibility = View.INVISIBLE

                ALog.e("video url>$url            $refreshWindow")
                mdgPlayerController!!.open(url)
            }
        }
    }

    /**
     * Besides the main overlay, a per-window sleep overlay appears on each window that is
     * currently small. The controls are disabled in both cases.
     */
    private fun setSleepViewShow(isShow: Boolean) {
        ALog.d("setSleepViewShow:$isShow")
        binding!!.llDeviceSleep.visibility = if (isShow) View.VISIBLE else View.GONE
        binding!!.llDeviceSleep1.visibility = View.GONE
        binding!!.llDeviceSleep2.visibility = View.GONE
        if (isShow) {
            if (!videoSizeState[0]!!) {
                binding!!.llDeviceSleep1.visibility = View.VISIBLE
            }
            if (!videoSizeState[1]!!) {
                binding!!.llDeviceSleep2.visibility = View.VISIBLE
            }
        }
        setVideoControlCanOperate(false)
        if (isShow) {
            binding!!.llDeviceOffline.visibility = View.GONE
            binding!!.llDeviceOffline2.visibility = View.GONE
        }
    }

    /**
     * Both offline hints retry through requestServerAddress. Tapping the main sleep overlay
     * reloads the stream; the two sleep texts do so only in stacked portrait.
     */
    private fun setSleepOnclickListener() {
        uiHandler!!.removeCallbacks(delaySleepRunnable)
        uiHandler!!.postDelayed(delaySleepRunnable, (1000 *5.5* 60).toLong())

        binding!!.tvDeviceUnlineHint.setOnClickListener { requestServerAddress() }
        binding!!.tvDeviceUnlineHint2.setOnClickListener { requestServerAddress() }
        binding!!.llDeviceSleep.setOnClickListener {
            reLoadSleepVideo()
        }
        binding!!.tvSleep03.setOnClickListener {
            if (isLoadUpDownView) {
                if (screenIsVerticalScreen) {
                    reLoadSleepVideo()
                }
            }
        }
        binding!!.tvSleep04.setOnClickListener {
            if (isLoadUpDownView) {
                if (screenIsVerticalScreen) {
                    reLoadSleepVideo()
                }
            }
        }
    }

    /**
     * With a known address and a controller, it revives the surfaces (the second only when both
     * streams are present) and requests the stream again. Without either, it runs the full
     * startVideo path.
     */
    private fun reLoadSleepVideo() {
        if (mdgPlayerController != null && !TextUtils.isEmpty(nowRtmpAddress)) {
            showLoadView()
            setSleepViewShow(false)
            ALog.d("parseRtmpAddress==>.3")
            binding!!.glsBig.surfaceCreated()
            binding!!.glsBig.surfaceChanged()
            binding!!.glsBig.setCanLoadView(true)
            if (doubleVideo) {
                binding!!.glsSmall.surfaceCreated()
                binding!!.glsSmall.surfaceChanged()
                binding!!.glsSmall.setCanLoadView(true)
            } else {
                binding!!.glsSmall.visibility = View.INVISIBLE
                binding!!.flGlsSmall.visibility = View.INVISIBLE
                binding!!.cvGlsSmall.visibility = View.INVISIBLE
            }
            getVideoStreamParam()
        } else {
            setSleepViewShow(false)
            startVideo()
        }
    }

    private fun changeDefinition(definition: Int) {
    }

    private fun changeHeaderViewPortrait() {
    }

    /**
     * onConfigurationChanged then applies the landscape layout.
     */
    private fun changeToLandscapeView() {
        //让界面切换到横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    }

    private fun closeVideoStreamParam() {
    }

    /**
     * At most once every 2 s, a touch pushes back the sleep timer, and the event is then passed on
     * unchanged.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (Date().time - upTouchTime > 2 * 1000) {
            upTouchTime=Date().time
            ALog.d("video onTouchEvent:" + event.action)
            updateDelaySleepRunnable()
        }

        return super.onTouchEvent(event)
    }

    /**
     * The timer is pushed back only while neither the offline overlay nor the loader is visible,
     * so no sleep is scheduled in those states.
     */
    private fun updateDelaySleepRunnable() {
        if (binding!!.llDeviceOffline.getVisibility() != View.VISIBLE) {
            if (binding!!.progressIndicator.visibility != View.VISIBLE) {
                ALog.d("updateDelaySleepRunnable")
                uiHandler!!.removeCallbacks(delaySleepRunnable)
                uiHandler!!.postDelayed(delaySleepRunnable, (1000 *5.5* 60).toLong())
            }
        }
    }

    private fun checkIfUpdate(newVersion: String, nowVersion: String): Boolean {
        // The dot-separated parts are compared as integers in order, a missing part counting as
        // 0: "1.10.0" is newer than "1.9.9". A part that is not a digit throws
        // NumberFormatException.
        val newDevice = newVersion.split(".")
        val device = nowVersion.split(".")
        for (i in 0 until maxOf(newDevice.size, device.size)) {
            val newPart = newDevice.getOrNull(i)?.toInt() ?: 0
            val part = device.getOrNull(i)?.toInt() ?: 0
            if (newPart != part) return newPart > part
        }
        return false
    }

    private fun showUpdateVersion(deviceUse: Int, nowVersion: String) {
        ALog.d("showUpdateVersion:" + DGConfiguration.getUpdateDeviceVersionHint())
        DGConfiguration.getUpdateDeviceVersionHint()
    }

    /**
     * Converts slide directions (0 left, 1 top, 2 right, 3 bottom) to the numbering used by the
     * arrow buttons (0 left, 1 right, 2 top, 3 bottom). For example, slide 1 (top) becomes action
     * 2; any other value becomes -1, which sendPTZActionControl drops.
     */
    private fun getSlideAction(action: Int): Int {
        return when (action) {
            0 -> 0
            1 -> 2
            2 -> 1
            3 -> 3
            else -> -1
        }
    }

    private fun initMsgData() {
    }

    private fun initRadius(v1: Float, v2: Float) {
    }

    private fun initTimer() {
    }

    private fun registerThingObserver() {
    }

    private fun setVideoIsAttachState() {
    }

    private fun unregisterThingObserver() {
    }

    fun onSystemUiVisibilityChange(visibility: Int) {
    }

    private fun showHintDialog() {
        if (updatePopup == null) {
            val widthPixels = DisplayUtil.getDisplayMetrics(this).widthPixels
            updatePopup = XPopup.Builder(this)
                    .hasShadowBg(true)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .atView(binding!!.root)
                    .popupWidth(widthPixels)
                    .asCustom(UpdateVersionPopup(this@VideoLiveNewActivity, object : UpdateVersionPopup.PrivacyStatementDialogListener {
                        override fun clickAgreeView(isCheck: Boolean) {
                            updatePopup!!.dismiss()
                            DGConfiguration.saveUpdateDeviceVersionHint(!isCheck)
                            val intent = Intent(this@VideoLiveNewActivity, DeviceFirmwareInfoActivity::class.java)
                            intent.putExtra("iotId", iotId)
                            intent.putExtra("productSn", productSn)
                            startActivity(intent)
                        }

                        override fun clickDisAgreeView(isCheck: Boolean) {
                            updatePopup!!.dismiss()
                            DGConfiguration.saveUpdateDeviceVersionHint(!isCheck)
                        }
                    }))
        }
        updatePopup!!.show()
    }

    /**
     * Puts the live view to sleep after inactivity. Only when neither the offline overlay nor the
     * loader is visible does it show the sleep overlay and close the player. startOpenVideo,
     * updateDelaySleepRunnable and setSleepOnclickListener reschedule it, and onPause and onStop
     * remove it.
     */
    inner class DelaySleepRunnable : Runnable {
        override fun run() {
            ALog.d("setSleepViewShow  getVisibility :" + (binding!!.llDeviceOffline.visibility != View.VISIBLE))
            if (binding!!.llDeviceOffline.visibility != View.VISIBLE) {
                if (binding!!.progressIndicator.visibility != View.VISIBLE) {
                    setSleepViewShow(true)
                    if (mdgPlayerController != null) {
                            ALog.d("dgp---------------------------------close 3")
                            mdgPlayerController!!.close()
                    }
                }
            }
        }
    }

    /**
     * Created in initVideoControl and shared by both surfaces through setDgPlayerController, then
     * destroyed and set to null in onDestroy. The setter is private, so only this class replaces
     * it.
     */
    var mdgPlayerController: DGPlayerController? = null
        private set

}
