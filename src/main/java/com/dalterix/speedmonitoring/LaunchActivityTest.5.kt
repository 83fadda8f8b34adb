/*
 * Sets up the two live video panels of this screen, sizes them from the screen width and panel
 * height, and wires their clicks, slides and PTZ touch controls. The big panel fills the width.
 * The small panel is half the width at 16:9, or in the up/down layout a second full-size panel
 * stacked below. A layout listener that runs its body once places the small panel after the big
 * panel's y is known. videoSizeState records which video currently fills the big panel, and the
 * click and slide handlers read it to decide whether to show controls, swap panels or send PTZ
 * commands.
 */
package com.dalterix.speedmonitoring

import android.annotation.SuppressLint
import android.view.View
import com.common.util.ALog
import com.common.util.ui.MoveFrameLayout
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.dalterix.speedmonitoring.iot.DalteRixClientManager
import com.dalterix.speedmonitoring.repository.DGSocketRepository
import com.dalterix.speedmonitoring.util.ToastUtil

// This section of LaunchActivityTest lays out the video panels, sets their
// sizes and positions, and wires their clicks, slides and PTZ touch controls.
// Members used here, declared in other sections:
//   private fun initUpDownVideoViewPosition()
//   private fun changeVideoViewWH(view: FrameLayout, newWidth: Int, newHeight: Int)
//   private fun clickChangeToSmallSize()
//   private fun clickChangeToBigSize()
//   private fun setLongDownEvent(event: MotionEvent, action: Int, speed: Int)
//   private fun changVideo1toSmall()
//   private fun updateSmallIcon()
//   private fun changVideo1toBig()
//   private fun changVideo2toSmall()
//   private fun changVideo2toBig()
//   private fun setZ(vararg views: View)
//   private fun sendPTZActionControl()
//   fun sendPTZActionControl(action: Int, speed: Int)
//   private fun showSlideBigView(direction: Int)
//   private fun showSlideSmallView(direction: Int)
//   private fun hideBigSlideAnimalOther(direction: Int)
//   private fun hideSmallSlideAnimalOther(direction: Int)
//   private fun setRadius()
//   private fun initBigSlideAnimalList()
//   private fun initSmallSlideAnimalList()
//   private fun changeToLandscapeView()
//   private fun showControlView()
//   private fun getSlideAction(action: Int): Int
//   private fun setSleepOnclickListener()
//   companion object
class LaunchActivityTest : BaseMainActivity<ActivityVideoLiveBinding>() {

    /**
     * Read by the click handlers: in the up/down layout a portrait tap switches to landscape, and
     * in landscape a tap on the big video shows the controls.
     */
    private var screenIsVerticalScreen = false
    /**
     * Key 0 is the first video and key 1 the second; true means that video is in the big panel.
     * Handlers read it with !!, so both keys must exist before any listener fires, which
     * initVideoView ensures.
     */
    var videoSizeState: HashMap<Int, Boolean> = HashMap()
        private set

    /**
     * -1 means the y has not been captured yet; the layout listener or the first small-panel tap
     * fills it.
     */
    private var moveFragBigY = -1f //上下布局 大窗口的y坐标
    private var moveFragSmallX = -1f // 悬浮窗的X坐标
    private var moveFragSmallY = -1f // 悬浮窗的Y坐标
    /**
     * Both Z values are 100, so the two panels get the same elevation whichever constant is
     * assigned to which.
     */
    private val smallWindowZ = 100f //小窗口Z轴
    private val bigWindowZ = 100f //大窗口Z轴


    /**
     * Needed because the touch listeners below consume events without calling performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initVideoView() {
        ALog.d("startVideo log=initVideoView")

        // Reassigning the same layoutParams object makes the view pick up the new height on its
        // next layout.
        binding!!.rlVideoPanelTemp.layoutParams.also {
            it.height = videoPanelHeight
        }.apply {
            binding!!.rlVideoPanelTemp.layoutParams = this
        }

        setZ(binding!!.rlVideoPanel)

        //大视频区域-宽度占满
        changeVideoViewWH(binding!!.moveFragBig, screenWidthVerticalScreen, videoPanelHeight)
        //小视频区域

        videoSmallWidth = screenWidthVerticalScreen / 2
        // Example: width 1080 gives 540 wide and 540 * 9 / 16f = 303.75, truncated to 303 high.
        videoSmallHeight = (videoSmallWidth * 9 / 16f).toInt()
        smallVideoWidth = screenWidthVerticalScreen / 2
        smallVideoHeight = (smallVideoWidth * 9 / 16f).toInt()

        // The up/down layout overrides the small panel to full width and full panel height, so the
        // panels sit stacked rather than overlapping.
        if (isLoadUpDownView) {
            videoSmallWidth = screenWidthVerticalScreen
            videoSmallHeight = videoPanelHeight
            //控制大小视频，左上角的布局显示和隐藏
            binding!!.rlTitle.visibility = View.INVISIBLE
            binding!!.rlTitle2.z = 102F
            binding!!.tvSleep03.setText(R.string.live_video_sleep_hint1)
            binding!!.tvSleep04.setText(R.string.live_video_sleep_hint1)
            binding!!.progressIndicator2.visibility = View.VISIBLE
        } else {
            binding!!.rlTitle.visibility = View.VISIBLE
            binding!!.rlTitle2.visibility = View.INVISIBLE
            binding!!.progressIndicator2.visibility = View.GONE
        }


        //小视频区域
        changeVideoViewWH(binding!!.moveFragSmall, videoSmallWidth, videoSmallHeight)
        binding!!.moveFragBig.setIsDrug(false)  //设置大视频区域固定
        binding!!.moveFragBig.z = smallWindowZ
        binding!!.moveFragSmall.z = bigWindowZ

        //默认大窗口为第一个视频窗口
        videoSizeState[0] = true
        videoSizeState[1] = false

        setRadius()

        //初始化大小视频上下布局位置
        initUpDownVideoViewPosition()

        //实现小视频窗口 悬浮和刷新重置定位
        binding!!.moveFragBig.getViewTreeObserver().addOnGlobalLayoutListener {
            // A global layout listener fires on every layout pass and is never removed here, so
            // this flag makes its body run only once.
            if (!isInitMoveFrag) {
                moveFragBigY = binding!!.moveFragBig.getY()
                ALog.d("initSmallVideoPosition initSmallY moveFragBigY=" + moveFragBigY)

                ALog.d("initSmallVideoPosition initSmallY videoPanelHeight=" + videoPanelHeight)
                ALog.d("initSmallVideoPosition initSmallY videoSmallHeight=" + videoSmallHeight)
                // Aligns the small panel's bottom with the big panel's bottom. Example: panel 608,
                // small 303, big y 0 gives y 305.
                initSmallY = videoPanelHeight - videoSmallHeight + moveFragBigY
                ALog.d("initSmallVideoPosition initSmallY initSmallY=" + initSmallY)
                binding!!.moveFragSmall.y = initSmallY
                isInitMoveFrag = true

                // In the up/down layout the small panel is resized to full size and moved directly
                // under the big panel. viewSecondVideo is given the same height to reserve that
                // space.
                if (isLoadUpDownView) {
                    binding!!.viewSecondVideo.visibility = View.VISIBLE
                    //小视频区域
                    binding!!.viewSecondVideo.layoutParams.also {
                        it.height = videoPanelHeight
                    }.apply {
                        binding!!.viewSecondVideo.layoutParams = this
                    }

                    changeVideoViewWH(
                        binding!!.moveFragSmall,
                        screenWidthVerticalScreen,
                        videoPanelHeight
                    )

                    binding!!.moveFragSmall.y = moveFragBigY + videoPanelHeight
                    binding!!.moveFragSmall.setIsDrug(false)
                    updateSmallIcon()
                } else {
                    binding!!.viewSecondVideo.visibility = View.GONE
                }

            }
        }


        //大视频切换小视频
        binding!!.ivSmallClick.setOnClickListener {

            val is_sleep = binding!!.llDeviceSleep.visibility == View.VISIBLE
            ALog.i("is llDeviceOffline show $is_sleep")
            // In the up/down layout in portrait, a tap rotates the screen instead of swapping the
            // videos.
            if (isLoadUpDownView && screenIsVerticalScreen) {
                changeToLandscapeView() //切换横屏
            } else {
                // The swap is skipped while the sleep, offline or progress overlay is visible.
                if (binding!!.llDeviceSleep.visibility == View.VISIBLE ||
                    binding!!.llDeviceOffline.visibility == View.VISIBLE
                    || binding!!.progressIndicator.visibility == View.VISIBLE
                ) {

                } else {
                    // The big panel's y is captured only once, while the small panel's x and y are
                    // saved before every swap.
                    if (moveFragBigY == -1f) {
                        moveFragBigY = binding!!.moveFragBig.y
                    }
                    moveFragSmallX = binding!!.moveFragSmall.x
                    moveFragSmallY = binding!!.moveFragSmall.y
                    ALog.d("ivSmallClick>" + binding!!.moveFragSmall.x + ":" + binding!!.moveFragSmall.y)

                    //交换2窗口变大
                    changVideo2toBig()
                    //交换1窗口变小
                    changVideo1toSmall()
                    ALog.d("ivSmallClick  getZ>" + binding!!.glsSmall.z + ":" + binding!!.glsBig.z)

                }
            }
        }
        // Hidden at start.
        binding!!.ivBigClick.setVisibility(View.INVISIBLE)

        binding!!.ivBigClick.setOnClickListener {
            if (isLoadUpDownView && screenIsVerticalScreen) {
                changeToLandscapeView() //切换横屏
            } else {
                val is_sleep = binding!!.llDeviceSleep.visibility == View.VISIBLE
                ALog.i("is llDeviceOffline show $is_sleep")
                if (binding!!.llDeviceSleep.visibility == View.VISIBLE ||
                    binding!!.llDeviceOffline.visibility == View.VISIBLE
                    || binding!!.progressIndicator.visibility == View.VISIBLE
                ) {

                } else {
                    // Here the big panel's coordinates are stored in the small-position fields
                    // before swapping back.
                    moveFragSmallX = binding!!.moveFragBig.x
                    moveFragSmallY = binding!!.moveFragBig.y

                    //交换1窗口变大
                    changVideo1toBig()
                    //交换2窗口变小
                    changVideo2toSmall()

                }
            }
        }


        //大窗口、小窗口点击事件处理
        binding!!.moveFragBig.setClickListener {
            // In landscape, tapping the panel that holds the big video shows the controls. The
            // following condition is true exactly when doubleVideo is false, so resizing only
            // happens with two videos.
            if (!screenIsVerticalScreen && videoSizeState[0]!!) {
                showControlView()
            }
            if (isLoadUpDownView && !doubleVideo || !doubleVideo) {
                return@setClickListener
            }
            clickChangeToSmallSize()
        }

        //大窗口、小窗口点击事件处理
        binding!!.moveFragSmall.setClickListener {
            // Same rule as the big panel, checked against the second video's state.
            if (!screenIsVerticalScreen && videoSizeState[1]!!) {
                showControlView()
            }
            if (isLoadUpDownView && !doubleVideo || !doubleVideo) {
                return@setClickListener
            }
            clickChangeToBigSize()
        }

        ALog.d("startVideo log = initVideoView end")

        initBigSlideAnimalList()
        binding!!.moveFragBig.setOnSlideListener(object : MoveFrameLayout.OnSlideListener {
            override fun click() {
                TODO("Not yet implemented")
            }

            // Slides on the big panel steer the camera only in portrait, outside the up/down
            // layout, and while the first video is big. Each slide sends the mapped action at
            // speed 1.
            override fun slide(direction: Int) {
                if (!isLoadUpDownView && screenIsVerticalScreen && videoSizeState[0]!!) {
                    showSlideBigView(direction)
                    sendPTZActionControl(getSlideAction(direction), 1)
                }
            }

            // On release, -1 is passed as the direction to hide the slide animations.
            override fun actionUp() {
                if (!isLoadUpDownView && screenIsVerticalScreen && videoSizeState[0]!!) {
                    hideBigSlideAnimalOther(-1)
                }
            }

        })


        initSmallSlideAnimalList()
        binding!!.moveFragSmall.setOnSlideListener(object : MoveFrameLayout.OnSlideListener {
            override fun click() {
                TODO("Not yet implemented")
            }

            override fun slide(direction: Int) {
                // Unlike the big panel, no layout or orientation check is made; the only
                // requirement is that the second video is big.
                if (videoSizeState[1]!!) {
                    showSlideSmallView(direction)
                    sendPTZActionControl(getSlideAction(direction), 1)
                }
            }

            override fun actionUp() {
                if (videoSizeState[1]!!) {
                    hideSmallSlideAnimalOther(-1)
                }
            }

        })

        // Arrow buttons use action codes 0 for left, 1 for right, 2 for top and 3 for bottom, all
        // at speed 1. Returning true consumes every touch so press and release both reach
        // setLongDownEvent.
        binding!!.ptzSmallView.getPtz_left()
            .setOnTouchListener(View.OnTouchListener { v, event ->
                setLongDownEvent(event, 0, 1)
                true
            })

        binding!!.ptzSmallView.getPtz_right()
            .setOnTouchListener(View.OnTouchListener { v, event ->
                setLongDownEvent(event, 1, 1)
                true
            })

        binding!!.ptzSmallView.getPtz_top().setOnTouchListener { v, event ->
            setLongDownEvent(event, 2, 1)
            true
        }

        binding!!.ptzSmallView.getPtz_bottom().setOnTouchListener { v, event ->
            setLongDownEvent(event, 3, 1)
            true
        }


        setSleepOnclickListener()

        //恢复电机位置
        binding!!.llMenu1.ivResetMada.setOnClickListener {
            // The toast is shown before the command is sent and does not depend on its result.
            ToastUtil.toast(
                this,
                resources.getString(R.string.device_volplay_hint2)
            )

            //恢复电机位置
            DalteRixClientManager.getInstance().send(
                productSn,
                DGSocketRepository.getMotorSetParam(productSn!!, 0),
                InitVideoViewCommandListener()
            )
        }

    }

    /**
     * Computed once by the layout listener and applied as the small panel's y.
     */
    private var initSmallY = 0f
    /**
     * Set to true once and not reset in initVideoView.
     */
    private var isInitMoveFrag = false  //是否已经初始化

    private var videoSmallHeight = 0
    private var videoSmallWidth = 0

    /**
     * Both must be set before initVideoView runs, since every panel size derives from them; left
     * at zero, the panels get zero size.
     */
    private var videoPanelHeight = 0
    private var screenWidthVerticalScreen = 0
    private var productSn: String? = ""
    private var isLoadUpDownView = false

    /**
     * Always half width at 16:9. Unlike videoSmallWidth and videoSmallHeight, the up/down layout
     * does not override them.
     */
    private var smallVideoWidth = 0
    private var smallVideoHeight = 0
    /**
     * When false, taps on either panel stop before any resizing.
     */
    private var doubleVideo = false


}
