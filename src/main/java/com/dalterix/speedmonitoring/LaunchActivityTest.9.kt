/*
 * Arranges two draggable video frames inside a video panel and switches them into a landscape
 * layout. The value `videoSizeState[0]` picks which frame fills the panel: true for big, false for
 * small. Sizing, position, frame z, surface layering and drag rights all branch on that value, so
 * it must be set before any of these methods run or the `!!` throws. `changeToLandscape` drives
 * the switch: it clears the panel top margin, resets the other frame's position, resizes both
 * frames, swaps the control bars and reorders the layers. The class also sets up the player
 * controller, reports received traffic in KB between calls, and reads a stream address from JSON.
 */
package com.dalterix.speedmonitoring

import android.net.TrafficStats
import android.view.View
import android.view.ViewGroup
import com.android.blplayerapplication.DGPlayerController
import com.android.blplayerapplication.DGPlayerControllerInterface
import com.common.util.ALog
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.iot.demo.ipcview.util.ScreenUtils
import com.iot.demo.ipcview.util.ViewUtils
import org.json.JSONObject
import java.lang.ref.SoftReference

// This file is an excerpt of LaunchActivityTest: it holds the video panel layout,
// landscape and portrait sizing, z-order, and network speed helpers. Members used
// here but declared elsewhere in the class:
//   fun isHandUp(): Boolean
//   private fun changeVideoPanelHeight(newHeight: Int)
//   private fun changeVideoViewWH(view: FrameLayout, newWidth: Int, newHeight: Int)
//   private fun setShowPtzCanSlideVideo(canSlide: Boolean)
//   private fun delayHideLandControlView()
//   private fun setVideoIsAttachState()
class LaunchActivityTest : BaseMainActivity<ActivityVideoLiveBinding>() {

    //视频播放控制器
    private var mdgPlayerController: DGPlayerController? = null

    /**
     * `initVideoControl` wraps this in a `SoftReference` and hands it to the controller each time
     * it runs, so assign it before that call.
     */
    private var mDGPlayerControllerInterface: DGPlayerControllerInterface? = null

    //视频区域高度
    private var videoPanelHeight = 0

    //默认为顶部间距
    private var videoPanelTopMargin: Int = -1

    //当前屏幕是否是竖屏
    private var screenIsVerticalScreen = false

    //竖屏全屏方式视频区域宽度
    private var screenWidthVerticalScreen = 0

    //小窗口大小
    private var smallVideoWidth: Int = 0
    /**
     * Size given to whichever frame is not filling the panel, when the up-down layout is loaded in
     * landscape.
     */
    private var smallVideoHeight: Int = 0

    //移动的那一块默认位置
    private var moveFragBigY = 0f
    /**
     * The frame given `bigWindowZ` draws above the one given `smallWindowZ`;
     * `changeVideoViewZOrderOnTop` swaps the two values between the frames.
     */
    private val smallWindowZ = 0f
    private val bigWindowZ = 2f

    //是否全屏
    private var isFullScreen = false

    //记录当前拉取的视频地址
    var nowRtmpAddress = ""

    //是否是十字上下布局
    private var isLoadUpDownView = false

    /**
     * Base y used by `initSmallVideoPosition` to put the non-filling frame back.
     */
    private var initSmallY = 0f


    // true为big显示全屏 否则就是small全屏
    private var videoSizeState: HashMap<Int, Boolean> = HashMap()

    /**
     * Last `TrafficStats` reading; 0 means no baseline yet, so the next `getNetSpeed` call returns
     * 0.
     */
    var lastRxByte = 0L

    // 隐藏横屏控制区域
    var delayCloseVideoRunnable: Runnable = Runnable {
        // Hides the same three landscape control groups that `changeToLandscape` and
        // `showControlView` make visible.
        ViewUtils.setViewsGone(binding.rlTitleFloat, binding.rlLandBottomControlView, binding.llLandscapeRightControl)
    }

    private fun changeToLandscape() {
        // While `isHandUp` is true, nothing in the layout is changed.
        if (isHandUp()) {
            return
        }
        screenIsVerticalScreen = false
        // Landscape uses no top margin; the first call also saves the panel's original margin in
        // `videoPanelTopMargin`.
        updateVideoMargin(0)
        //设置视频为可拖拽状态
        setVideoIsAttachState()
        //恢复小屏幕的位置
        initSmallVideoPosition(2)
        landscapeChangeVideoViewWH()
        //让视频布局占满全屏幕
        changeVideoPanelHeight(ScreenUtils.getScreenHeight(this))

        //显示横屏
        ViewUtils.setViewsVisible(binding.rlTitleFloat, binding.rlLandBottomControlView, binding.llLandscapeRightControl)
        //隐藏竖屏
        ViewUtils.setViewsGone(binding.rlTitle, binding.rlTitle2, binding.btnChangePortrait, binding.rlBottomContent, binding.ptzSmallView, binding.tvPlayerInfo)
        setShowPtzCanSlideVideo(true)
        binding.ivPtzLand.isSelected = false
        delayHideLandControlView()
        // Sets frame z and repeats the surface layering from `landscapeChangeVideoViewWH`, so the
        // overlay frame stays above the filling one.
        changeVideoViewZOrderOnTop()
        if (isLoadUpDownView) {
            // Only the frame that is not filling can be dragged: when big fills (true), small gets
            // true and big gets false.
            binding.moveFragSmall.setIsDrug(videoSizeState[0]!!)
            binding.moveFragBig.setIsDrug(videoSizeState[0]!!.not())
        }
        binding.ivSmallClick.setImageResource(R.drawable.icon_change_full_screen)
        binding.ivBigClick.setImageResource(R.drawable.icon_change_full_screen)
    }

    private fun showControlView() {
        // `rlTitle` is the portrait title and is gone in landscape, so landscape controls are
        // shown and their hide is scheduled again only then.
        if (binding.rlTitle.visibility != View.VISIBLE) {
            ViewUtils.setViewsVisible(binding.rlTitleFloat, binding.rlLandBottomControlView, binding.llLandscapeRightControl)
            delayHideLandControlView()
        }
    }

    /**
     * 上下两个视频区域都是 正好占满 视频区域宽度的
     */
    private fun PortraitChangeVideoViewWH() {
        // True means big fills: it takes `screenWidthVerticalScreen` by `videoPanelHeight` at y
        // `moveFragBigY`, and in the up-down layout small gets the same size.
        if (videoSizeState[0]!!) {//大屏全屏
            //单屏幕时 竖屏显示  需要让视频区域充满屏幕
            changeVideoViewWH(binding.moveFragBig, screenWidthVerticalScreen, videoPanelHeight)
            binding.moveFragBig.y = moveFragBigY
            binding.moveFragBig.x = 0f
            if (isLoadUpDownView) {
                changeVideoViewWH(binding.moveFragSmall, screenWidthVerticalScreen, videoPanelHeight)
            }
        } else {//小屏幕全屏
            changeVideoViewWH(binding.moveFragSmall, screenWidthVerticalScreen, videoPanelHeight)
            binding.moveFragSmall.y = moveFragBigY
            binding.moveFragSmall.x = 0f
            if (isLoadUpDownView) {
                changeVideoViewWH(binding.moveFragBig, screenWidthVerticalScreen, videoPanelHeight)
            }
        }
    }

    private fun landscapeChangeVideoViewWH() {
        val width = ScreenUtils.getScreenWidth(this)
        val height = ScreenUtils.getScreenHeight(this)
        ALog.d("landscapeChangeVideoViewWH>${videoSizeState[0]}        $width:$height")
        if (videoSizeState[0]!!) {//大屏全屏
            if (isFullScreen) {
                changeVideoViewWH(binding.moveFragBig, width, height)
            } else {
                // Integer math for a 16:9 box at screen height, e.g. height 1080 gives 1080*16/9 =
                // 1920.
                val videoWidth = height * 16 / 9
                changeVideoViewWH(binding.moveFragBig, videoWidth, height)
            }
            binding.moveFragBig.y = 0f
            // Centers a 16:9 box horizontally, e.g. width 2400, height 1080 gives (2400-1920)/2 =
            // 240.
            binding.moveFragBig.x = ((width - height * 16 / 9) / 2).toFloat()
            // The filling surface stays below while the other surface is put on top, so the
            // overlay frame shows over the full one.
            binding.glsBig.setZOrderOnTop(false)
            binding.glsBig.setZOrderMediaOverlay(true)
            binding.glsSmall.setZOrderOnTop(true)
            binding.glsSmall.setZOrderMediaOverlay(true)
            if (isLoadUpDownView) {
                changeVideoViewWH(binding.moveFragSmall, smallVideoWidth, smallVideoHeight)
            }
        } else {//小屏幕全屏
            // Small fills here with the same 16:9 sizing and centering as the big branch, and the
            // surface layering is reversed below.
            changeVideoViewWH(binding.moveFragSmall, height * 16 / 9, height)
            binding.moveFragSmall.y = 0f
            binding.moveFragSmall.x =
                ((width - height * 16 / 9) / 2).toFloat()
            binding.glsSmall.setZOrderOnTop(false)
            binding.glsSmall.setZOrderMediaOverlay(true)
            binding.glsBig.setZOrderOnTop(true)
            binding.glsBig.setZOrderMediaOverlay(true)
            if (isLoadUpDownView) {
                changeVideoViewWH(binding.moveFragBig, smallVideoWidth, smallVideoHeight)
            }
        }
    }

    // 变更视频显示图层
    private fun changeVideoViewZOrderOnTop() {
        // True means big fills, so the small frame and its surface are raised to the top and the
        // big ones lowered.
        val hideBig = videoSizeState[0]!!
        binding.moveFragSmall.z = if (hideBig) bigWindowZ else smallWindowZ
        binding.glsSmall.setZOrderOnTop(hideBig)
        binding.glsSmall.setZOrderMediaOverlay(hideBig)
        binding.moveFragBig.z = if (hideBig) smallWindowZ else bigWindowZ
        binding.glsBig.setZOrderOnTop(hideBig.not())
        binding.glsBig.setZOrderMediaOverlay(hideBig.not())
    }

    private fun updateVideoMargin(topMargin: Int) {
        val layoutParams = binding.rlVideoPanel.layoutParams
        // Assumes the panel's parent gives `MarginLayoutParams`; any other type throws a
        // `ClassCastException` here.
        val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
        ALog.d("updateVideoMargin->${marginLayoutParams.topMargin}")
        if (videoPanelTopMargin == -1) {
            videoPanelTopMargin = marginLayoutParams.topMargin
        }
        marginLayoutParams.topMargin = topMargin
        // Assigning the params back is what makes the view apply the new margin.
        binding.rlVideoPanel.layoutParams = marginLayoutParams
    }

    /**
     * 恢复小窗口的默认位置
     */
    private fun initSmallVideoPosition(type: Int) {
        ALog.d("initSmallVideoPosition initSmallY=${initSmallY}/${videoSizeState[0]}")
        // Moves only the frame that is not filling the panel.
        if (videoSizeState[0]!!) { // true为big显示全屏   small全屏
            binding.moveFragSmall.x = 0f
            // In the up-down layout the frame sits below the panel, e.g. `initSmallY` 0 and height
            // 600 gives y 600.
            binding.moveFragSmall.y = if (isLoadUpDownView) initSmallY + videoPanelHeight else initSmallY
            if (isLoadUpDownView && screenIsVerticalScreen.not()) {
                // In landscape the up-down position is replaced by twice `initSmallY`.
                binding.moveFragSmall.y = initSmallY * 2
            }
        } else {
            binding.moveFragBig.x = 0f
            binding.moveFragBig.y = if (isLoadUpDownView) initSmallY + videoPanelHeight else initSmallY
            if (isLoadUpDownView && screenIsVerticalScreen.not()) {
                binding.moveFragBig.y = initSmallY * 2
            }
        }
    }

    /**
     * 小窗口视频布局附加到拖动布局
     */
    private fun initVideoIsAttachState() {
        binding.moveFragSmall.setIsAttach(true)
        binding.moveFragBig.setIsAttach(true)
    }

    /**
     * 初始化控制器  并且添加监听回调
     */
    private fun initVideoControl() {
        // The controller is created once and reused; only the listener is set again on each call.
        if (mdgPlayerController == null) {
            mdgPlayerController = DGPlayerController()
            ALog.d("startVideo mdgPlayerController=init=   $mdgPlayerController")
        }
        mdgPlayerController!!.setListener(SoftReference(mDGPlayerControllerInterface))
    }

    // 计算下载速度:sum=(sum-lastSum)/1024;
    private fun getNetSpeed(): Long {
        val nowTotalRxBytes = TrafficStats.getTotalRxBytes()
        // The first call only stores a baseline and returns 0.
        if (lastRxByte == 0L) {
            lastRxByte = nowTotalRxBytes
            return 0
        }
        // KB received since the previous call, e.g. 3,072,000 to 3,174,400 bytes gives
        // 102,400/1024 = 100.
        val netSpeed = (nowTotalRxBytes - lastRxByte) / 1024
        lastRxByte = nowTotalRxBytes
        return netSpeed
    }

    private fun parseRtmpAddress(jsonData: String): String {
        try {
            val jSONObject = JSONObject(jsonData)
            // `getString` throws if "addr" is missing, and the error is swallowed; "" is then
            // returned and `nowRtmpAddress` keeps its old value.
            val string = jSONObject.getString("addr")
            nowRtmpAddress = string
            return string
        } catch (e: Exception) {
        }
        return ""
    }

}
