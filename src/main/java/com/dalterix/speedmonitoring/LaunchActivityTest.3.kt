/*
 * Sets up a live-video page for one device. It routes call audio to the speakerphone for WebRTC,
 * reads the device identity from the launching Intent, sizes the video panel, wires the header,
 * control and message-list views, and then queries LED state over the device socket. initialize
 * fixes the order: initBundle must fill productName, productSn and deviceRole before initView and
 * initData read them. Within initView, initControlView must look up videoPanelRl before
 * changeVideoPanelHeight uses it. In the message list, a swipe-revealed menu deletes an entry both
 * through deleteMes and from the adapter's local data.
 */
package com.dalterix.speedmonitoring

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.blplayerapplication.DGPlayerController
import com.common.util.ALog
import com.common.util.assist.Network
import com.common.util.utils.DensityUtils
import com.dalterix.speedmonitoring.adapter.DeviceMessageAdapter
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.base.DGApplication
import com.dalterix.speedmonitoring.bean.DeviceMessageBean
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.dalterix.speedmonitoring.enumerate.DataLoadResult
import com.dalterix.speedmonitoring.iot.DalteRixClientManager
import com.dalterix.speedmonitoring.repository.DGSocketRepository
import com.dalterix.speedmonitoring.ui.pop.RightDefinitionSelectPopup
import com.dalterix.speedmonitoring.util.ToastUtil
import com.iot.demo.ipcview.util.ScreenUtils
import com.iot.demo.ipcview.util.ViewUtils
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import org.webrtc.ContextUtils

class LaunchActivityTest : BaseMainActivity<ActivityVideoLiveBinding>() {

    var changeStream = false
    private var deviceIccid: String? = null
    private var deviceMessageAdapter: DeviceMessageAdapter? = null
    private var devicePermission: String? = null
    /**
     * Role from the Intent extra deviceRole; it stays 0 when the extra is absent, and initHeader
     * treats 0 as the role that hides the setting buttons.
     */
    private var deviceRole = 0
    private var iotId: String? = null
    var isIsRunningOpenRecordPerm = false
    /**
     * True when picture-in-picture is off in DGConfiguration at launch; it gates the extra top
     * margins in initUpDownVideoViewPosition.
     */
    private var isLoadUpDownView = false
    private var ledCotrolHandler: Handler? = null
    private var mResumed = false
    var mdgPlayerController: DGPlayerController? = null
    private var playerMobileNetworkTipsTv: TextView? = null
    private var productName: String? = null
    private var productSn: String? = null
    var recordPermission = false
    private var refreshWindow = false
    var rightDefinitionSelectPopup: RightDefinitionSelectPopup? = null
    /**
     * Screen width in pixels, measured once in initView; the panel height is derived from it.
     */
    private var screenWidthVerticalScreen = 0
    private var shotIv: ImageView? = null
    var speakerDownTime = 0L
    var startSpeaker = false
    private var streamConnectTypeTv: TextView? = null
    private var videoBufferingProgressBar: ProgressBar? = null
    /**
     * Height for a 16:9 panel, e.g. a 1080 px wide screen gives 1080 * 9.0 / 16 = 607.5, truncated
     * to 607.
     */
    private var videoPanelHeight = 0
    private var videoPanelRl: RelativeLayout? = null
    var currentSpeed = 0
    var currentAction = 0
    var selectStream = 0
    var changeStreamUrl = ""
    var deviceDirectionReversalValue = intArrayOf()
    var openPage = false

    // 页面不在前台时视为挂起
    val isHandUp: Boolean
        get() = !mResumed

    override fun getViewBinding(): ActivityVideoLiveBinding? {
        return ActivityVideoLiveBinding.inflate(layoutInflater)
    }

    private fun initWebRtc() {
        //WebRTC的音频驱动构造需要传入一个Android Context上下文，使用WebRTC的前先进行一次初始化。
        ContextUtils.initialize(this)
        //音频管理
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        ALog.d("audioManagersss = " + audioManager)
        //设置audio模式为MODE_IN_COMMUNICATION
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        //强制把音频由听筒调整为扬声器。
        audioManager.isSpeakerphoneOn = true
        // 设置音频通道、最大音量、播放模式。
        audioManager.setStreamVolume(
            AudioManager.STREAM_VOICE_CALL,
            audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0
        )// 设置音量，第三个参数为0，不显示
    }


    override fun initialize() {
        initWebRtc()
        ALog.d("startVideo log live surfaceCreated>>> activity : create")
        hideSystemUI() //隐藏系统ui
        // Must precede initView and initData, which read the fields it fills from the Intent.
        initBundle()
        initView()
        initData()
        // The definition button only forces landscape orientation here; rightDefinitionSelectPopup
        // is not opened by it.
        binding?.ilPlayControlBtn?.ibDefinition?.setOnClickListener { requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE }
        // Runs after initHeader, so this listener replaces the one set on the same
        // iv_title_returnFloat view there; both go back.
        binding?.ivTitleReturnFloat?.setOnClickListener {
            onBackPressed()
        }
    }

    private fun initData() {


        initDeviceList()
        selectLedState()

    }

    private fun selectLedState() {
        // Asks the device for its LED state by sending the parameter built for productSn and 3;
        // any reply is handled elsewhere, not returned here. productSn must have been filled by
        // initBundle, since a null value throws here, outside any try.
        DalteRixClientManager.getInstance().send(
            productSn,
            DGSocketRepository.getLedSetParam(productSn!!, 3)
        )
    }

    private fun initBundle() {
        //初始化handler
        setUiHandler(Handler(mainLooper))
        // Both this handler and the UI handler set above post to the main thread.
        ledCotrolHandler = Handler(Looper.getMainLooper())

        // Any exception while reading extras is dropped, leaving the remaining fields at their
        // defaults (null, 0 or false).
        try {
            val intent = intent
            if (intent != null) {
                iotId = intent.getStringExtra("iotId")
                productName = intent.getStringExtra("productName")
                productSn = intent.getStringExtra("productSn")
                // Inverted flag: the up/down layout margins apply only when picture-in-picture is
                // off.
                isLoadUpDownView = !DGConfiguration.getPictureInPictureStateAll()
                deviceRole = intent.getIntExtra("deviceRole", 0)
                deviceIccid = intent.getStringExtra("productIcc_id")
                refreshWindow = intent.getBooleanExtra("product_window_refresh", false)
                devicePermission = intent.getStringExtra("devicePermission")
                ALog.d("getDevicePermission::$devicePermission")
            }
        } catch (ignored: Exception) {
        }
    }

    private fun initDeviceList() {
        //创建侧滑菜单
        val mSwipeMenuCreator = SwipeMenuCreator { leftMenu: SwipeMenu?, rightMenu: SwipeMenu, viewType: Int ->
            //添加菜单到右侧。addMenuItem
            rightMenu.addMenuItem(
                //创建菜单item
                SwipeMenuItem(this@LaunchActivityTest)
                    .setBackground(R.drawable.bg_shape_round_msg)
                    .setImage(R.drawable.icon_delete)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT) //菜单的高。
                    .setWidth(250) //菜单的宽。
            )
        }
        // Each row gets one right-side menu item, a delete icon; the left menu is left empty.
        binding!!.recyclerviewList.setSwipeMenuCreator(mSwipeMenuCreator)

        //设置菜单点击
        binding!!.recyclerviewList.setOnItemMenuClickListener { menuBridge, adapterPosition ->
            if (!Network.isAvailable(DGApplication.getContext())) {
                ToastUtil.toastError(
                    DGApplication.getContext(),
                    getString(R.string.net_connect_fail)
                )
                return@setOnItemMenuClickListener
            }

            // Sends the entry's body and bucketName to deleteMes, then drops the same position
            // from the adapter data; the cast assumes every item is a DeviceMessageBean.
            deleteMes(
                (deviceMessageAdapter!!.data[adapterPosition] as DeviceMessageBean).body,
                (
                        deviceMessageAdapter!!.data[adapterPosition] as DeviceMessageBean).bucketName
            )
            deviceMessageAdapter!!.data.removeAt(adapterPosition)
            // A full refresh redraws all rows after the removal, then the open swipe menu is
            // closed.
            deviceMessageAdapter!!.notifyDataSetChanged()
            binding!!.recyclerviewList.smoothCloseMenu()
        }
        //是否支持侧滑
        binding!!.recyclerviewList.setSwipeItemMenuEnabled(true)
        //绑定适配器
        deviceMessageAdapter = DeviceMessageAdapter(this)
        binding!!.recyclerviewList.adapter = deviceMessageAdapter
        //设置布局管理器
        binding!!.recyclerviewList.layoutManager = LinearLayoutManager(this)
        //设置系统加载时候 布局回调
        base?.setLoadProgressViewNeedHideView(binding!!.refreshLayout)
        //设置加载视图为加载中
        base?.setProgressView(DataLoadResult.LOADING, "")
    }


    /**
     * 隐藏系统界面元素，铺满全屏
     */
    private fun hideSystemUI() {
        ALog.d("hideSystemUI->" + !isHandUp)
        // Fullscreen is applied only while mResumed is true; otherwise the call does nothing.
        if (!isHandUp) {
            ScreenUtils.hideSystemUI(window)
        }
    }

    private fun initView() {
        // An exception in any step skips the remaining steps without report, so order matters:
        // initControlView must run before changeVideoPanelHeight, which dereferences videoPanelRl.
        try {
            initHeader()
            initControlView()
            streamConnectTypeTv = findViewById<View>(R.id.tv_player_connect_type) as TextView
            screenWidthVerticalScreen =
                ScreenUtils.getScreenWidth(this)
            videoPanelHeight = (screenWidthVerticalScreen * 9.0 / 16).toInt()
            changeVideoPanelHeight(videoPanelHeight)
            // The star area gets 180 dp converted to pixels.
            addStarView(ScreenUtils.convertDp2Px(this, 180f)) //初始化星标主区
            initRecordControl() //初始化录制区控制区
            initBottomControl() //初始化视频区底部

            initPlayControl()
            initLandControl()
            initVideoView() //初始化videoView相关属性
        } catch (ignored: Exception) {
        }
    }

    /**
     * 初始化上下切换地方的视频框位置
     */
    private fun initUpDownVideoViewPosition() {
        // Top margins are 30 dp for the panel and both move frames; llContent1 gets 30 - 50 = -20
        // dp, a negative margin that pulls it upward.
        if (isLoadUpDownView) {
            val marginTop = 30
            setViewMarginLayoutParamsTop(
                binding!!.rlVideoPanel,
                DensityUtils.dp2px(this, marginTop.toFloat())
            )
            setViewMarginLayoutParamsTop(
                binding!!.moveFragBig,
                DensityUtils.dp2px(this, marginTop.toFloat())
            )
            setViewMarginLayoutParamsTop(
                binding!!.moveFragSmall,
                DensityUtils.dp2px(this, marginTop.toFloat())
            )
            setViewMarginLayoutParamsTop(
                binding!!.llContent1,
                DensityUtils.dp2px(this, (marginTop - 50).toFloat())
            )
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initHeader() {
        // The same product name goes into the portrait, second and landscape title views.
        binding!!.tvProductName.text = productName
        binding!!.tvProductName2.text = productName
        binding!!.tvProductNameLandscape.text = productName
        findViewById<View>(R.id.iv_title_return).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.iv_title_return_2).setOnClickListener { onBackPressed() }

        findViewById<View>(R.id.iv_title_returnFloat).setOnClickListener { onBackPressed() }

        binding!!.ivTitleSetting.setOnClickListener { goSettingActivity(this) }
        binding!!.ivTitleSetting2.setOnClickListener { goSettingActivity(this) }

        binding!!.ivTitleSettingFloat.setOnClickListener { goSettingActivity(this) }

        //非admin 不展示设置按钮
        if (deviceRole == 0) {
            // indicatorView is made invisible and all three setting buttons are made gone.
            ViewUtils.setViewsInVisible(binding!!.indicatorView)
            ViewUtils.setViewsGone(binding!!.ivTitleSetting)
            ViewUtils.setViewsGone(binding!!.ivTitleSetting2)
            ViewUtils.setViewsGone(binding!!.ivTitleSettingFloat)
        }
    }

    //初始化视频状态控制区
    private fun initControlView() {
        shotIv = findViewById<View>(R.id.iv_shot) as ImageView
        // 视频缓冲 progress bar
        videoBufferingProgressBar =
            findViewById<View>(R.id.progress_bar_video_buffering) as ProgressBar
        //视频mainPanel
        videoPanelRl = findViewById<View>(R.id.rl_video_panel) as RelativeLayout
        //手机网络播放提示（蓝色背景）
        playerMobileNetworkTipsTv =
            findViewById<View>(R.id.tv_player_mobile_network_tips) as TextView
    }



    /**
     * 改变videoPanel高度
     *
     * @param height
     */
    private fun changeVideoPanelHeight(height: Int) {
        // Reassigning the params is what makes the view apply the new height; changing the object
        // alone does not request a new layout.
        val params = videoPanelRl!!.layoutParams
        params.height = height
        videoPanelRl!!.layoutParams = params
    }

    /**
     * 改变视频view的宽高
     *
     * @param frameLayout
     * @param width
     * @param height
     */
    private fun changeVideoViewWH(frameLayout: FrameLayout, width: Int, height: Int) {
        // Sets both dimensions in pixels on the existing params, then reassigns them so the frame
        // is laid out again.
        val params = frameLayout.layoutParams
        params.width = width
        params.height = height
        frameLayout.layoutParams = params
    }
}
