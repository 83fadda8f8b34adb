/*
 * Declares the state of a video screen built on BaseMainActivity with the ActivityVideoLiveBinding
 * layout. That state covers the player controller and its status, view references, panel and
 * window geometry, stream and definition choice, retry counters, network listeners, PTZ
 * scheduling, LED and delay runnables, and device-message data. The class body holds fields only,
 * so every value starts at a Kotlin default (zero, false or null) or at the constants and empty
 * collections given here. Two flags live in the companion object, so every instance shares them
 * instead of starting its own copy.
 */
package com.dalterix.speedmonitoring

import android.content.BroadcastReceiver
import android.os.Handler
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.blplayerapplication.DGPlayerController
import com.android.blplayerapplication.DGPlayerControllerInterface
import com.android.blplayerapplication.DGPlayerControllerStatus
import com.dalterix.speedmonitoring.adapter.DeviceMessageAdapter
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.bean.DeviceMessageBean
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.dalterix.speedmonitoring.ui.pop.RightDefinitionSelectPopup
import com.dalterix.speedmonitoring.ui.view.VideoSlideView
import com.iot.demo.ipcview.util.ImgShotAnimator
import com.iot.demo.ipcview.util.NetWorkChangeListener
import com.iot.demo.ipcview.util.NetWorkStateReceiver
import com.lxj.xpopup.core.BasePopupView
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture

/**
 * The type argument fixes the binding type that the generic base activity is parameterised with.
 */
class LaunchActivityTest : BaseMainActivity<ActivityVideoLiveBinding>() {
    companion object {
        const val TAG = "VideoLiveActivityLog"

        /**
         * Companion fields are stored once per loaded class, not per object. A value set here
         * therefore outlives one activity instance and is seen by the next one created in the same
         * process. Being private, they can be read or written only from this class.
         */
        private var isRunning = false
        private var openState = false
    }

    private var isLoadUpDownView = false
    private var videoPanelRl: RelativeLayout? = null

    // 页面入参
    private var testNum = 0
    private var iotId: String? = null
    private var devicePermission: String? = null
    private var deviceRole = 0
    private var recordPermission = false
    private var productSn: String? = null
    private var deviceIccid: String? = null
    private var productName: String? = null

    private var task: Runnable? = null

    // 视频加载条
    private var videoBufferingProgressBar: ProgressBar? = null
    private var lastRxByte: Long = 0
    private var changeStream = false

    private var isExitActivity = false

    // 记录是否已经将fragment移动到目标位置
    private var isInitMoveFrag = false
    private var startSpeaker = false

    // 是否处于竖屏状态
    private var screenIsVerticalScreen = false
    private var moveFragSmallX = 0f
    private var moveFragSmallY = 0f
    private var moveFragBigY = 0f
    private var initSmallY = 0f
    private var upTime = 0
    /**
     * A plain instance val rather than a const, used as the starting value of currentAction below.
     */
    private val NO_ACTION = 0

    private var currentSpeed = 0

    // 当前动作的状态
    private var currentAction = NO_ACTION

    private val DEFAULT_H_STEP_PANEL = 1
    private val DEFAULT_V_STEP_PANEL = 1
    private var step = 0
    private var videoPanelHeight = 0
    private var videoPanelTopMargin = 0
    private var smallVideoWidth = 0
    private var smallVideoHeight = 0
    private var videoSmallWidth = 0
    private var videoSmallHeight = 0
    private val radiusSize = 0f

    /**
     * 重连次数
     */
    private var retryCount = 0

    /**
     * 最大重连次数
     */
    private val maxRetryCount = 0
    private var isIsRunningOpenRecordPerm = false

    /**
     * 当前清晰度
     */
    private var curDefinition = 0
    private var rightDefinitionSelectPopup: RightDefinitionSelectPopup? = null

    private var selectStream = 0
    private var changeStreamUrl: String? = null

    private var updatePopup // 升级弹框
            : BasePopupView? = null
    private var firstOpenSound = false //是否开启了声音

    private var upUpdaterSize: Long = 0

    //是否是双目摄像头
    private var doubleVideo = false
    private var streamConnectTypeTv: TextView? = null
    private var refreshWindow = false //刷新窗口小屏和大屏互切
    /**
     * This is read-only and, like bigWindowZ, is set once to 0f and cannot change at runtime.
     */
    private val smallWindowZ: Float = 0f
    private val bigWindowZ: Float = 0f

    //移动控制是否反向
    private var deviceDirectionReversalValue: IntArray? = null

    private var recordHour = 0

    /**
     * 屏幕宽度（竖屏）
     */
    private var screenWidthVerticalScreen = 0

    /*
	 * 历史视频列表参数与变量
	 */
    private val pageSize = 0

    private var pageIndex = 0

    // 播放状态
    private var playState: DGPlayerControllerStatus? = null

    private var openPage = false

    private val levelPic = intArrayOf()

    /**
     * 当前的rtmp地址
     */
    var nowRtmpAddress: String? = null
    private var selectDate: String? = null

    /**
     * Null until a map is assigned, so any read must handle null before using the Int-to-Boolean
     * entries.
     */
    private var videoSizeState: HashMap<Int, Boolean>? = null
    private var mDeviceConnectOutTime = 0
    private var shotIv: ImageView? = null
    private var isFullScreen = false//是否全屏
    private var mdgPlayerController: DGPlayerController? = null
    private var delaySleepRunnable: DelaySleepRunnable? = null
    /**
     * Both slide lists are vals created eagerly, so they are never null and never replaced; only
     * their contents can change.
     */
    private val bigSlideAnimalList: ArrayList<VideoSlideView> = ArrayList()
    private val smallSlideAnimalList: ArrayList<VideoSlideView> = ArrayList()
    private var delayHideLandControlRunAble: Runnable? = null
    private var delayCloseVideoRunnable: Runnable? = null
    private var mDGPlayerControllerInterface: DGPlayerControllerInterface? = null

    /**
     * 网络变化监听
     */
    private var netWorkStateReceiver: NetWorkStateReceiver? = null
    private var netWorkChangeListener: NetWorkChangeListener? = null

    /**
     * ptz指令调度器
     */
    private var ptzScheduleExecutorService: ScheduledExecutorService? = null
    /**
     * A ScheduledFuture is the handle an executor returns for a scheduled task, through which that
     * task can be cancelled. It stays null until something is scheduled.
     */
    private var ptzScheduledHandle: ScheduledFuture<*>? = null

    /**
     * led灯延迟调度
     */
    private var ledCotrolHandler: Handler? = null

    private val ledDelayClose = Runnable { }
    private var playerMobileNetworkTipsTv: TextView? = null
    private var imgShotAnimator: ImgShotAnimator? = null

    private var chronometer: Chronometer? = null


    /**
     * 抬起时间
     */
    private var upCloseTime: Long = 0

    private var speakerDownTime: Long = 0

    /**
     * 设备详细信息
     */
    private var deviceMessageBeanList: ArrayList<DeviceMessageBean>? = null
    private var deviceMessageAdapter: DeviceMessageAdapter? = null

    /**
     * socket消息广播接收者
     */
    private var mSocketMessageReceiver: BroadcastReceiver? = null

    /**
     * Starts false, so a new instance reads as not resumed until the flag is set.
     */
    private var mResumed = false
    private var isRequestNewDeviceInfo = false
}
