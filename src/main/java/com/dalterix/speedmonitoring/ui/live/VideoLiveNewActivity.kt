package com.dalterix.speedmonitoring.ui.live

import android.content.BroadcastReceiver
import android.os.Handler
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.blplayerapplication.DGPlayerController
import com.android.blplayerapplication.DGPlayerControllerInterface
import com.android.blplayerapplication.DGPlayerControllerStatus
import com.dalterix.speedmonitoring.R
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

class VideoLiveNewActivity : BaseMainActivity<ActivityVideoLiveBinding>(), View.OnClickListener {
    companion object {
        const val TAG = "VideoLiveActivityLog"

        /**
         * Kept in the companion object, so the value is shared by every instance of this activity
         * and outlives a recreated one. A new instance starts with whatever the previous instance
         * left here.
         */
        private var isRunning = false//是否正常进入直播界面，已开启直播去拉流，false显示黑屏

        /**
         * Lives in the companion object like isRunning, so it is also shared across instances
         * rather than reset per activity.
         */
        private var openState = false
    }


    private var mResumed = false

    private var chronometer: Chronometer? = null

    private var testNum = 0//测试播放器重启次数
    private var recordHour = 1//录像时长 单位小时

    private var deviceDirectionReversalValue = intArrayOf(5, -5, -5, 5, -5)


    private var iotId: String? = null//设备iotId
    private var deviceRole = 0//设备角色
    private var netWorkStateReceiver: NetWorkStateReceiver? = null

    private var mdgPlayerController: DGPlayerController? = null

    private var retryCount = 0//播放器重试次数
    private val maxRetryCount = 0
    private var productName: String? = null
    private var productSn: String? = null
    private var devicePermission: String? = null
    private var deviceIccid: String? = null//设备Iccid
    private var changeStream = false//切换流 判断是否需要重新获取流地址并播放  用于判断是否点击了切换码流又退出了界面，再次进入界面需要切换码流

    private var refreshWindow = false//从设置界面返回需要刷新


    private var startSpeaker = false
    private var speakerDownTime = 0L

    private var playState: DGPlayerControllerStatus? = null


    private var shotIv: ImageView? = null
    private var imgShotAnimator: ImgShotAnimator? = null

    private var videoPanelHeight = 0//视频高度
    private var videoPanelTopMargin = 0//视频控件距离上面距离

    private var moveFragSmallX = 0f//视频距离左侧距离
    private var moveFragSmallY = 0f//视频距离上面距离

    private var smallVideoWidth: Int = 540
    private var smallVideoHeight: Int = 304

    //横屏条件下默认
    private var videoSmallWidth: Int = 540 * 2
    /**
     * Twice the small window on each side, 1080 by 608. Both sizes keep the 540:304 ratio, about
     * 1.78, close to 16:9.
     */
    private var videoSmallHeight: Int = 304 * 2

    //竖屏条件下默认
    private var screenWidthVerticalScreen = 0
    private var screenIsVerticalScreen = true//屏幕是否是竖屏

    private var rightDefinitionSelectPopup: RightDefinitionSelectPopup? = null
    private var curDefinition = 0

    private var isInitMoveFrag = false

    private var initSmallY = 0f //小窗原始正例Y坐标
    private var moveFragBigY: Float = 0f//点击上下箭头时存放Y轴距离值，用于恢复Y轴距离

    private var mSocketMessageReceiver: BroadcastReceiver? = null


    private var ptzScheduleExecutorService: ScheduledExecutorService? = null
    private var ptzScheduledHandle: ScheduledFuture<*>? = null

    private var task: Runnable? = null

    private var isFullScreen = false//视频是否放大铺满屏幕

    /**
     * Six items per page, so 13 items span three pages. Counting from pageIndex 0, page 2 holds
     * only the thirteenth item.
     */
    private val pageSize = 6//侧滑分页
    private var pageIndex = 0
    private var openPage = false//默认加载双屏模式，从单屏模式切换过来重新加载侧滑布局

    private val levelPic = intArrayOf()

    private val bigSlideAnimalList = ArrayList<VideoSlideView>()
    private val smallSlideAnimalList = ArrayList<VideoSlideView>()


    private var delayHideLandControlRunAble: Runnable? = null

    private val smallWindowZ = 0f
    private val bigWindowZ = 0f
    private var isLoadUpDownView = false
    private var isExitActivity = false


    private val radiusSize = 0f

    private var videoPanelRl: RelativeLayout? = null

    private var videoSizeState = HashMap<Int, Boolean>()

    /**
     * Three icons in the order hd, cd, fd. The landscape array below keeps the same order, so one
     * definition index picks the matching icon in either orientation.
     */
    private var definitionIcon = intArrayOf(R.mipmap.hd, R.mipmap.cd, R.mipmap.fd)
    /**
     * 1 高清 2 流畅 只有两种 调用播放接口时 0 高清 1 流畅
     * 服务器定义和播放接口定义不一致，需要转换
     */
    private var selectStream = 0
    private var changeStreamUrl: String? = null

    private var definitionLandIcon = intArrayOf(R.mipmap.hd_l, R.mipmap.cd_l, R.mipmap.fd_l)

    private val NO_ACTION = 0  //遥控没有动作
    /**
     * 0xff is 255, the largest value an unsigned byte can hold.
     */
    private var currentSpeed = 0xff //运动速度
    private var currentAction = NO_ACTION //当前动作
    private val DEFAULT_H_STEP_PANEL = 30 //水平默认步长
    private val DEFAULT_V_STEP_PANEL = 30 //垂直默认步长
    private var step = 0

    private val delayAutoRetryRunnable: Runnable? = null

    private var netWorkChangeListener: NetWorkChangeListener? = null

    private var upUpdaterSize = 0L//上行bytes上一秒钟内的上行流量大小 用于更新细项
    private var upCloseTime = 0L
    private var upTouchTime = 0L
    private var upTime = 0

    private var isIsRunningOpenRecordPerm = false//是否正在开启录像权限   防止多次点击或扫到跳转过来多次执行开启操作

    private var doubleVideo = false//当前是双窗口视频

    private var mDGPlayerControllerInterface: DGPlayerControllerInterface? = null

    private var videoBufferingProgressBar: ProgressBar? = null//缓冲进度圈

    private var firstOpenSound = false//是否是首次开启声音，如果从本地存储中获取到开启声音标识
    private var delayCloseVideoRunnable: Runnable? = null
    var nowRtmpAddress: String? = null//现在正在播放的rtmp地址
    private var openLedHint = false//是否开启补光灯
    private val ledDelayClose: Runnable? = null
    private var ledHintPop: BasePopupView? = null

    private var selectDate: String? = null//选择日期
    private var deviceMessageAdapter: DeviceMessageAdapter? = null
    private var deviceMessageBeanList: ArrayList<DeviceMessageBean>? = null
    private var recordPermission = false
    private var mDeviceConnectOutTime = 0//设备连接超时时间

    private var ledCotrolHandler: Handler? = null
    private var updatePopup: BasePopupView? = null
    private var delaySleepRunnable: DelaySleepRunnable? = null
    private var playerMobileNetworkTipsTv: TextView? = null//当前使用移动网络流量提示框
    private var streamConnectTypeTv: TextView? = null
    private var lastTxBytes = 0L//监测当前上行流量
    private var lastRxByte = 0L//监测当前下行流量

    private var isRequestNewDeviceInfo = false

}
