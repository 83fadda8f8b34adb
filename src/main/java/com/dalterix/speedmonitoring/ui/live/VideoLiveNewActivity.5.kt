package com.dalterix.speedmonitoring.ui.live

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.blplayerapplication.DGPlayerControllerStatus
import com.common.util.ALog
import com.common.util.utils.DensityUtils
import com.dalterix.speedmonitoring.DGConfiguration
import com.dalterix.speedmonitoring.MainActivity
import com.dalterix.speedmonitoring.R
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.iot.demo.ipcview.util.ScreenUtils
import java.util.HashMap

class VideoLiveNewActivity : BaseMainActivity<ActivityVideoLiveBinding>(), View.OnClickListener {
    private var deviceIccid: String? = null
    private var devicePermission: String? = null
    private var deviceRole: Int = 0
    private var iotId: String? = null
    private var isExitActivity: Boolean = false
    private var isFullScreen: Boolean = false
    private var isLoadUpDownView: Boolean = false
    private var productName: String? = null
    private var productSn: String? = null
    private var smallVideoWidth: Int = 0
    private var smallVideoHeight: Int = 0
    private var videoPanelRl: RelativeLayout? = null

    /**
     * 判断是否链接上
     */
    private var playState: DGPlayerControllerStatus ?= null

    /**
     * 视频链接方式
     */
    private var streamConnectTypeTv: TextView? = null

    private var refreshWindow: Boolean = false

    /**
     * view设债的画面状态
     */
    private var videoSizeState : HashMap<Int, Boolean> ? = null
    /**
     * 视频面板高度
     */
    private var videoPanelHeight = 0
    private var screenWidthVerticalScreen = 0


    private var ledCotrolHandler: Handler ?= null

    /**
     * 横屏时调整大小画面的宽高、位置和层级
     */
    private fun landscapeChangeVideoViewWH() {
        val screenWidth = ScreenUtils.getScreenWidth(this)
        val screenHeight = ScreenUtils.getScreenHeight(this)
        ALog.d("landscapeChangeVideoViewWH>${videoSizeState!![0]}        $screenWidth:$screenHeight")
        // Key 0 says which frame holds the main picture; true means moveFragBig. A null map or a
        // missing key 0 throws here.
        if (videoSizeState!![0]!!) {
            if (isFullScreen) {
                changeVideoViewWH(
                    binding!!.moveFragBig,
                    screenWidth,
                    screenHeight
                )
            } else {
                // Fits the main frame to the screen height at 16:9, e.g. 2400x1080 gives a width
                // of 1080*16/9 = 1920.
                changeVideoViewWH(
                    binding!!.moveFragBig,
                    screenHeight * 16 / 9,
                    screenHeight
                )
            }
            binding!!.moveFragBig.y = 0f
            // Centres the 16:9 frame horizontally: (2400 - 1920) / 2 = 240. On a screen narrower
            // than 16:9 this goes negative and the frame spills over both edges equally.
            binding!!.moveFragBig.x = ((screenWidth - screenHeight * 16 / 9) / 2).toFloat()
            // The main surface goes behind and the other one on top, so the smaller picture stays
            // visible over the full-height one.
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
            // Same sizing as above with the roles swapped: moveFragSmall now carries the main
            // picture and moveFragBig becomes the overlay.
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

    override fun onBackPressed() {
        // In landscape, back only returns to portrait; the activity finishes only from portrait.
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ALog.d("VideoRecordingActivity playState=$playState")
            ALog.d("VideoRecordingActivity onBackPressed")
            isExitActivity = true
            // MainActivity is started before finishing only when the caller set
            // product_window_refresh.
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
        // Assigning the params back is what triggers a new layout; editing them in place alone
        // does not.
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
        setUiHandler(Handler(mainLooper))
        ledCotrolHandler = Handler(Looper.getMainLooper())
        // Any failure here is swallowed and the fields keep their defaults (null, 0, false).
        try {
            val intent = intent
            if (intent != null) {
                iotId = intent.getStringExtra("iotId")
                productName = intent.getStringExtra("productName")
                productSn = intent.getStringExtra("productSn")
                // The up-down layout comes from the stored picture-in-picture setting, not from
                // the intent, and is its inverse.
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
        // The steps run in order and one exception skips all later ones without notice.
        // changeVideoPanelHeight needs videoPanelRl already assigned.
        try {
            initHeader()
            initTimer()
            initControlView()
            streamConnectTypeTv = findViewById(R.id.tv_player_connect_type)
            // 视频窗口高度按竖屏宽度的 16:9 适配
            screenWidthVerticalScreen = ScreenUtils.getScreenWidth(this)
            // For example, a width of 1080 gives 1080 * 9.0 / 16 = 607.5, truncated to 607.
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
        if (isLoadUpDownView) {
            setViewMarginLayoutParamsTop(binding!!.rlVideoPanel, DensityUtils.dp2px(this, 30f))
            setViewMarginLayoutParamsTop(binding!!.moveFragBig, DensityUtils.dp2px(this, 30f))
            setViewMarginLayoutParamsTop(binding!!.moveFragSmall, DensityUtils.dp2px(this, 30f))
            // The negative margin pulls the content up by 20dp so it overlaps the shifted panel.
            setViewMarginLayoutParamsTop(binding!!.llContent1, DensityUtils.dp2px(this, -20f))
        }
    }

    /**
     * 设置顶部移动间隔
     */
    private fun setViewMarginLayoutParamsTop(view: View, padding: Int) {
        try {
            val layoutParams = view.layoutParams
            // Throws if the params are null or are not MarginLayoutParams; the catch then leaves
            // the view unchanged.
            val layoutParams1 = layoutParams as ViewGroup.MarginLayoutParams
            layoutParams1.topMargin = padding
            view.layoutParams = layoutParams1
        } catch (e: Exception) {
        }
    }


}
