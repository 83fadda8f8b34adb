package com.dalterix.speedmonitoring.ui.live

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import com.common.util.ALog
import com.common.util.ui.MoveFrameLayout
import com.dalterix.speedmonitoring.R
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.dalterix.speedmonitoring.iot.DalteRixClientManager
import com.dalterix.speedmonitoring.repository.DGSocketRepository
import com.dalterix.speedmonitoring.util.ToastUtil

class VideoLiveNewActivity : BaseMainActivity<ActivityVideoLiveBinding>(), View.OnClickListener {
    private var productSn: String? = null
    private var screenIsVerticalScreen = false
    private var screenWidthVerticalScreen = 0
    private var videoPanelHeight = 0 // 视窗高度

    private var videoSmallWidth //小窗口宽度
            = 0
    private var videoSmallHeight //小窗口高度
            = 0
    private var smallVideoWidth // 双开时，两个视窗的长宽。
            = 0
    private var smallVideoHeight = 0
    private var initSmallY = 0f //小视窗的初始位置
    private var moveFragBigY = 0f
    private var isLoadUpDownView = false
    private var moveFragSmallX = 0f
    private var moveFragSmallY = 0f
    private val smallWindowZ: Float
    private val bigWindowZ: Float
    private var isInitMoveFrag = false

    /// visible : Small/Big       0 : show big      1: show small  -1  space
    var videoSizeState = HashMap<Int, Boolean>()
        private set

    /**
     * 当前是双视窗还是单视窗
     */
    private var doubleVideo = false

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
        videoSmallWidth = screenWidthVerticalScreen / 2
        // Small windows keep a 16:9 ratio at half the portrait width. For a 1080 px width this
        // gives 540 × 303, since 540 × 9 / 16 is 303.75 and toInt() drops the fraction.
        videoSmallHeight = (videoSmallWidth * 9 / 16.0f).toInt()
        smallVideoWidth = screenWidthVerticalScreen / 2
        smallVideoHeight = (smallVideoWidth * 9 / 16.0f).toInt()
        // In the stacked layout the second window takes the full panel size instead of the
        // half-width 16:9 size.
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
        getBinding()!!.moveFragBig.z = smallWindowZ
        getBinding()!!.moveFragSmall.z = bigWindowZ
        // Key 0 tracks the first video and key 1 the second; true means that video is shown big.
        // The slide listeners below read both keys with !!, so both must be set before those
        // listeners can fire.
        videoSizeState[0] = true
        videoSizeState[1] = false
        setRadius()

        initUpDownVideoViewPosition()
        // The real Y of moveFragBig is only known after layout, so the small window is placed from
        // a global layout callback.
        getBinding()!!.moveFragBig.viewTreeObserver
            .addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // onGlobalLayout fires on every layout pass and this listener is never
                    // removed. The flag limits the positioning to the first pass.
                    if (!isInitMoveFrag) {
                        moveFragBigY = getBinding()!!.moveFragBig.y
                        ALog.d("initSmallVideoPosition initSmallY moveFragBigY=$moveFragBigY")
                        ALog.d("initSmallVideoPosition initSmallY videoPanelHeight=$videoPanelHeight")
                        ALog.d("initSmallVideoPosition initSmallY videoSmallHeight=$videoSmallHeight")
                        // This lines up the small window's bottom edge with the panel's bottom
                        // edge. For example, with bigY = 0, a panel height of 608 and a small
                        // height of 303, initSmallY is 305.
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
        getBinding()!!.ivSmallClick.setOnClickListener { view ->
            val isLlDeviceSleepShow =
                !(getBinding()!!.llDeviceSleep.visibility != View.VISIBLE) // 判断设备处于睡眠状态
            ALog.i("is llDeviceOffline show $isLlDeviceSleepShow")
            if (isLoadUpDownView && screenIsVerticalScreen) { // 上下视窗切换屏幕
                changeToLandscapeView()
            } else {
                // Swapping is allowed only while none of the sleep, offline or loading overlays
                // are shown.
                if (!(getBinding()!!.llDeviceSleep.visibility == View.VISIBLE
                            || getBinding()!!.llDeviceOffline.visibility == View.VISIBLE
                            || getBinding()!!.progressIndicator.visibility == View.VISIBLE)
                ) { // 播放状态下才可点击切换成大窗口
                    if (moveFragBigY == -1f) { // 未赋值
                        moveFragBigY = getBinding()!!.moveFragBig.y
                    }
                    // The small window's position is saved before the swap, so the window that
                    // becomes small can take its place.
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
        getBinding()!!.ivBigClick.setOnClickListener { view ->
            if (isLoadUpDownView && screenIsVerticalScreen) { // 上下视窗切换屏幕
                changeToLandscapeView()
            } else {
                ALog.i("is llDeviceOffline show " + (getBinding()!!.llDeviceSleep.visibility == View.VISIBLE))
                if (!(getBinding()!!.llDeviceSleep.visibility == View.VISIBLE
                            || getBinding()!!.llDeviceOffline.visibility == View.VISIBLE
                            || getBinding()!!.progressIndicator.visibility == View.VISIBLE)
                ) { // 播放状态下才可点击切换成大窗口
                    // Here moveFragBig is the small window, so its position is stored as the
                    // small-window position before swapping back.
                    moveFragSmallX = getBinding()!!.moveFragBig.x
                    moveFragSmallY = getBinding()!!.moveFragBig.y
                    changVideo1toBig()
                    changVideo2toSmall()
                }
            }
        }
        getBinding()!!.moveFragBig.setClickListener {
            // In the stacked layout without double video, taps on the windows are ignored.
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
        getBinding()!!.moveFragBig.setOnSlideListener(object : MoveFrameLayout.OnSlideListener {
            override fun slide(direction: Int) {
                // Drag-to-pan only applies in portrait, in the normal layout, while the first
                // video is big.
                if (!isLoadUpDownView
                    && screenIsVerticalScreen
                    && videoSizeState[0]!!
                ) { // 普通屏下，大屏
                    showSlideBigView(direction)
                    // A drag direction is mapped to a pan action and sent to the device while the
                    // slide overlay is shown.
                    sendPTZActionControl(getSlideAction(direction), 1)
                }
            }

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
            override fun slide(direction: Int) { // 小屏，小窗口，普通屏，上下屏。
                // The small-window drag pans only while the second video is the big one (key 1
                // true).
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
        // Direction codes follow the button: 0 left, 1 right, 2 top, 3 bottom. Returning true
        // consumes the touch, so later move and up events keep reaching this listener.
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
        setSleepOnclickListener()

        getBinding()!!.llMenu1.ivResetMada.setOnClickListener { view ->
            ToastUtil.toast(
                this@VideoLiveNewActivity,
                resources.getString(R.string.device_volplay_hint2)
            )
            // productSn!! throws here if no serial number has been set. The toast has already been
            // shown by then.
            DalteRixClientManager.getInstance().send(productSn,
                DGSocketRepository.getMotorSetParam(productSn!!, 0), object : DalteRixClientManager.CommandListener {})
        }
    }

}
