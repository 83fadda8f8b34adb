package com.dalterix.speedmonitoring.ui.live

import android.view.MotionEvent
import android.view.View
import com.android.blplayerapplication.DGPlayerController
import com.common.util.ALog
import com.dalterix.speedmonitoring.R
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.dalterix.speedmonitoring.iot.DalteRixClientManager
import com.dalterix.speedmonitoring.repository.DGSocketRepository
import com.dalterix.speedmonitoring.ui.view.VideoSlideView
import com.dalterix.speedmonitoring.util.ToastUtil
import com.iot.demo.ipcview.util.ViewUtils
import org.json.JSONArray
import org.json.JSONObject

class VideoLiveNewActivity : BaseMainActivity<ActivityVideoLiveBinding>(),
    View.OnClickListener {
    var mdgPlayerController: DGPlayerController? = null
    private var moveFragSmallX = 0f
    private var moveFragSmallY = 0f
    private var productSn: String? = null
    private var screenIsVerticalScreen = false
    private var moveFragBigY = 0f

    private val bigSlideAnimalList = ArrayList<VideoSlideView>() // 大视频控制区域的view
    private val smallSlideAnimalList = ArrayList<VideoSlideView>() // 小视频控制区域的view
    lateinit var delayHideLandControlRunAble: Runnable
    private val radiusSize = 0f


    /**
     * Keys 0 and 1 must both be set before any click handler runs, because every lookup uses !!
     * and throws if a key is missing.
     */
    private lateinit var videoSizeState: HashMap<Int, Boolean>  // 0：video1->big（默认），1：video2->big
    private fun clickChangeToSmallSize() {
        val currentBindingView: ActivityVideoLiveBinding = getBinding()!!
        ALog.d("screenIsVerticalScreen >> $screenIsVerticalScreen/${currentBindingView.rlTitle.visibility!=View.VISIBLE}")
        // In landscape, while video1 is big and the title bar is hidden, a tap brings back the
        // floating controls and restarts their hide timer.
        if (!screenIsVerticalScreen && videoSizeState[0]!! && currentBindingView.rlTitle.visibility != View.VISIBLE) {
            ViewUtils.setViewsVisible(
                currentBindingView.rlTitleFloat,
                currentBindingView.rlLandBottomControlView,
                currentBindingView.llLandscapeRightControl)
            // 隐藏控制器
            delayHideLandControlView()
        }
        // A swap is refused while the loading indicator, the offline view or the sleep view is
        // showing.
        if (!videoSizeState[0]!!) { // 本身是小的才可以点击
            if (currentBindingView.progressIndicator.visibility != View.VISIBLE && currentBindingView.llDeviceOffline.visibility != View.VISIBLE) {
                ALog.d("screenIsVerticalScreen >> small")
                ALog.i("is llDeviceOffline show " + (currentBindingView.llDeviceSleep.visibility == View.VISIBLE))
                if (currentBindingView.llDeviceSleep.visibility != View.VISIBLE) {
                    if (currentBindingView.progressIndicator.visibility != View.VISIBLE) {
                        // The big container's position is saved into moveFragSmallX/Y before the
                        // swap moves the views.
                        moveFragSmallX = currentBindingView.moveFragBig.x
                        moveFragSmallY = currentBindingView.moveFragBig.y

                        changVideo1toBig()
                        changVideo2toSmall()
                    }
                }
            }
        }
    }
    private fun clickChangeToBigSize() {
        // In landscape, while video2 is big, a tap brings back the hidden controls, the same as in
        // clickChangeToSmallSize.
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
                            // -1f means the big container's Y has not been recorded yet. Only then
                            // is it captured, so later swaps keep the first value.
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

    // 上下左右松开
    private var currentSpeed = 0
    private var currentAction = 0
    /**
     * ACTION_DOWN stores action and speed and starts the movement, and ACTION_UP stops it. Other
     * actions, such as ACTION_MOVE, are ignored, so one press sends one start command.
     */
    private fun setLongDownEvent(event: MotionEvent, action: Int, speed: Int) {
        ALog.d("sendPTZActionControl-action:${event.action}")
        if (event.action == MotionEvent.ACTION_DOWN) {
            currentAction = action
            currentSpeed = speed
            sendPTZActionControl()
        }
        if (event.action == MotionEvent.ACTION_UP) {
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



    private fun requestServerAddress() {
        DalteRixClientManager.getInstance().send(productSn, DGSocketRepository.getSubDeviceParam(DGSocketRepository.getSubDeviceSnListArray()),object: DalteRixClientManager.CommandListener{
            override fun onMessage(sn: String, message: String) {
                try {
                    val jsonObject = JSONObject(message)
                    // Only replies with state 90 are handled. Any other state leaves the operate
                    // state unchanged.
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
                        // Only status 1 counts as online and goes on to fetch the stream
                        // parameters. Any other value shows the hint and disables operation.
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
        // Direction 0 is left, 1 top, 2 right and 3 bottom, matching the order the list is filled.
        // Any other value hides all four views and shows none.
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
        // The index from withIndex equals the direction only because the list order matches it.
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
        // The size check keeps repeated calls from adding the same views twice.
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
        try {
            val currentBindingView: ActivityVideoLiveBinding = getBinding()!!
            ALog.d("delayHideLandControlView>>" + (currentBindingView.rlTitleFloat.visibility == View.VISIBLE))
            if (currentBindingView.rlTitleFloat.visibility == View.VISIBLE) {
                // Removing before posting makes repeated taps restart the 5000 ms timer instead of
                // queuing several hides. If uiHandler is null or the runnable is not set yet, the
                // exception is swallowed and the controls stay visible.
                uiHandler!!.removeCallbacks(delayHideLandControlRunAble)
                uiHandler!!.postDelayed(delayHideLandControlRunAble, 5 * 1000.toLong())
            }
        } catch (e: Exception) {
        }
    }

    // 是否可以点击到对应的view
    private fun setShowPtzCanSlideVideo(canSlide: Boolean) {
        ALog.d("setShowPtzCanSlideVideo:$canSlide")
        val currentBindingView: ActivityVideoLiveBinding = getBinding()!!
        // Both containers are toggled together, so taps and drags are either enabled or disabled
        // on both videos at once.
        currentBindingView.moveFragSmall.setEnabledTouch(canSlide)
        currentBindingView.moveFragBig.setEnabledTouch(canSlide)
        currentBindingView.moveFragSmall.isClickable = canSlide
        currentBindingView.moveFragSmall.isFocusable = canSlide
        currentBindingView.moveFragSmall.isEnabled = canSlide
        currentBindingView.glsSmall.isEnabled = canSlide
        currentBindingView.moveFragBig.isFocusable = canSlide
        currentBindingView.moveFragBig.isFocusable = canSlide
        currentBindingView.moveFragBig.isEnabled = canSlide
        currentBindingView.glsBig.isEnabled = canSlide
    }



    // 设置圆角(0为大1为小)
    private fun setRadius(){
        // Whichever video is big gets radius 0, and the small one gets radiusSize.
        if (videoSizeState[0]!!){// video1->big
            initRadius(0f,radiusSize)
        }else{// video2->big
            initRadius(radiusSize,0f)
        }
    }
}
