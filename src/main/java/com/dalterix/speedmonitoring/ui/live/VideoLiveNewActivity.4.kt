package com.dalterix.speedmonitoring.ui.live

import android.view.View
import android.view.ViewGroup
import com.android.blplayerapplication.DGPlayerController
import com.android.blplayerapplication.DGPlayerControllerInterface
import com.common.util.ALog
import com.dalterix.speedmonitoring.DGConfiguration
import com.dalterix.speedmonitoring.R
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.iot.demo.ipcview.util.ScreenUtils
import com.iot.demo.ipcview.util.ViewUtils
import java.util.Date
import java.util.HashMap

class VideoLiveNewActivity : BaseMainActivity<ActivityVideoLiveBinding>(), View.OnClickListener {


    companion object {
        var isRunning = false
        var openState = false
    }

    private var isLoadUpDownView = false
    private var mdgPlayerController: DGPlayerController? = null
    private var mDGPlayerControllerInterface: DGPlayerControllerInterface? = null
    private var screenWidthVerticalScreen = 0

    private var videoPanelHeight = 0
    private var videoPanelTopMargin = -1
    private var initSmallY = 0f
    private var screenIsVerticalScreen = false
    private var moveFragBigY = 0f

    private var videoSizeState : HashMap<Int, Boolean>  = HashMap()

    override fun onDestroy() {
        ALog.d("startVideo log live surfaceCreated>>> activity : onDestroy")
        // These flags live in the companion object and outlast the instance, so they are reset
        // here.
        openState = false
        isRunning = false
        DGConfiguration.upCloseOperateTime = Date().time
        // The listener is cleared before destroyPlayer, so callbacks during teardown do not reach
        // this activity.
        if (mdgPlayerController != null) {
            mdgPlayerController!!.setListener(null)
            mdgPlayerController!!.destroyPlayer()
            mdgPlayerController = null
            mDGPlayerControllerInterface = null
        }
        ALog.d("VideoLiveActivityLog onDestroy")
        ALog.d("stopLive  onDestroy mdgPlayerController set null")
        ALog.d("stopLive   mdgPlayerController set null")

        super.onDestroy()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val landscape = ScreenUtils.isOrientationLandscape(resources)
        ALog.d("onWindowFocusChanged: $hasFocus  landscape:$landscape")
        // Landscape layout and hidden system bars are applied again each time focus returns, not
        // only on rotation.
        if (hasFocus && landscape) {
            hideSystemUI()
            changeToLandscape()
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

            // Key 0 must already be in videoSizeState, or the !! throws. When true, moveFragBig is
            // the main view and moveFragSmall the floating one; when false the roles swap.
            if (videoSizeState[0]!!){
                binding!!.ivBigClick.visibility = View.INVISIBLE
            }else{
                binding!!.ivSmallClick.visibility = View.INVISIBLE
            }
        }

        updateSmallIcon()
    }

    private fun changeToLandscape() {
        if (isHandUp) { //hand up from land to start activity,so no need to change screen
            return
        }
        screenIsVerticalScreen = false
        updateVideoMargin(0)
        setVideoIsAttachState()
        initSmallVideoPosition(2)
        landscapeChangeVideoViewWH()
        // In landscape the panel fills the screen height; changeToPortrait puts videoPanelHeight
        // back.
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

        if (isLoadUpDownView){
            // Only the view currently acting as the floating one may be dragged; the main view
            // stays fixed.
            binding!!.moveFragSmall.setIsDrug(videoSizeState[0]!!)
            binding!!.moveFragBig.setIsDrug(!videoSizeState[0]!!)

        }

        binding!!.ivSmallClick.setImageResource(R.drawable.icon_change_full_screen)
        binding!!.ivBigClick.setImageResource(R.drawable.icon_change_full_screen)
    }

    private fun updateVideoMargin(margin: Int) {
        val params = binding!!.rlVideoPanel.layoutParams as ViewGroup.MarginLayoutParams
        ALog.d("updateVideoMargin->" + params.topMargin)
        // -1 means the layout's own top margin has not been captured yet. Only the first call
        // records it, so later calls can set 0 for landscape and changeToPortrait can restore the
        // saved value.
        if (videoPanelTopMargin == -1) {
            videoPanelTopMargin = params.topMargin
        }
        params.topMargin = margin
        binding!!.rlVideoPanel.layoutParams = params
    }

    private fun initVideoIsAttachState() {
        binding!!.moveFragSmall.setIsAttach(true)
        binding!!.moveFragSmall.setIsAttach(true)
    }


    private fun hideSmallVideo() {
        // Hides whichever view is currently the floating one, using the same key 0 rule.
        if (videoSizeState[0]!!){
            ViewUtils.setViewsGone(binding!!.moveFragSmall)
        }else{
            ViewUtils.setViewsGone(binding!!.moveFragBig)
        }
    }

    private fun initSmallVideoPosition(FLAG: Int) {
        ALog.d("initSmallVideoPosition initSmallY=" + initSmallY + "/" + videoSizeState[0])
        if (videoSizeState[0]!!) {
            binding!!.moveFragSmall.x = 0f
            // In up/down mode the second view sits below the panel, e.g. initSmallY 100 and
            // videoPanelHeight 600 give y = 700; in landscape it becomes initSmallY * 2 = 200.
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

    private fun PortraitChangeVideoViewWH() {
        // The main view gets the portrait size (screenWidthVerticalScreen by videoPanelHeight) and
        // returns to its saved y at the left edge. In up/down mode the other view gets the same
        // size, so the two views stack.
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


}
