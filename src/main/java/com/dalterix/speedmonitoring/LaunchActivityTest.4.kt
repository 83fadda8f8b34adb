/*
 * Builds the control surfaces of a live-video screen: a star-shaped pan/tilt joystick, the bottom
 * tab menu and indicator, the portrait playback bar and the landscape bar. addStarView sizes the
 * joystick from the screen width and turns its touch events into calls to setCurrentSpeed,
 * setCurrentAction and the send/stop PTZ control methods. The flags isLoadUpDownView, doubleVideo
 * and deviceRole decide which layout, icons and menus appear, and videoSizeState supplies the size
 * flag that the orientation button reads. Most click handlers return early while progressIndicator
 * is visible, so no action starts during loading.
 */
package com.dalterix.speedmonitoring

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.common.util.ALog
import com.common.util.utils.DensityUtils
import com.common.util.utils.NavigationUtils
import com.dalterix.speedmonitoring.adapter.DeviceVideoAdapter
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.dalterix.speedmonitoring.tencent.WXSDKManager
import com.dalterix.speedmonitoring.ui.live.VideoRecordingActivity
import com.iot.demo.ipcview.util.ScreenUtils
import com.iot.demo.ipcview.widget.starview.StarView
import com.iot.demo.ipcview.widget.starview.StarViewParams
import com.iot.demo.ipcview.widget.starview.StarViewTouchListener
import java.util.Date

class LaunchActivityTest : BaseMainActivity<ActivityVideoLiveBinding>() {
    private var iotId: String? = null
    private var productName: String? = null
    private var productSn: String? = null
    private var deviceIccid: String? = null
    /**
     * When this stays 0, initBottomControl hides the record menu and the whole indicator view.
     */
    private var deviceRole = 0

    /**
     * 方向键的操作
     */
    private val NO_ACTION = 0
    /**
     * Both step constants are 1, so every non-idle joystick touch sets speed 1 whatever the
     * orientation.
     */
    private val DEFAULT_H_STEP_PANEL = 1
    private val DEFAULT_V_STEP_PANEL = 1
    /**
     * Last speed chosen in onTouch, passed to setCurrentSpeed before the direction is set.
     */
    private var step = 1

    /**
     * Starts at the LD value and is replaced by each definition chosen in the popup, so the popup
     * reopens on the last choice.
     */
    private var curDefinition = BottomDefinitionSelectPopup.DefinitionType.LD.value

    /**
     * When true, the orientation button shows the up/down icon and addStarView shrinks rlYunpan to
     * 10 dp high.
     */
    private var isLoadUpDownView = false
    private var doubleVideo = false

    /**
     * Only key 0 is read, in the orientation button's handler; it must be present when
     * isLoadUpDownView and doubleVideo are both true, because it is read with !!.
     */
    private var videoSizeState = HashMap<Int, Boolean>()

    /**
     * 添加星形控制view
     */
    private fun addStarView(starViewContainerHeight: Int) {
        val widthPixels = ScreenUtils.getScreenWidth(this)
        val mStarViewParams = StarViewParams(
            R.drawable.icon_video_ptz_pad,
            R.drawable.icon_video_ptz_control_ball)

        // The joystick's whole area is a square two thirds of the screen width, e.g. 1080 px gives
        // 1080 - 360 = 720 by 720.
        val wholeViewWidth = widthPixels - widthPixels / 3
        val wholeViewHeight = widthPixels - widthPixels / 3
        mStarViewParams.setWholeViewSize(
            wholeViewWidth.toFloat()
            , wholeViewHeight.toFloat()
        )
        // The content strip is half the screen width and 3.5 times shorter, e.g. 540 by 540 / 3.5
        // = 154.28, truncated to 154.
        val mStarWidth = widthPixels / 2
        val mStarHeight = mStarWidth / 3.5f
        mStarViewParams.setContentSize(mStarWidth, mStarHeight.toInt())

        //设置方向键背景图
        mStarViewParams.setDirectionPicResId(R.drawable.icon_video_ptz_arrow1)
        mStarViewParams.setViewPadding(ScreenUtils.convertDp2Px(this, 20f))
        val mStarView = StarView(this)
        mStarView.init(mStarViewParams)
        val tmpParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        mStarView.layoutParams = tmpParams
        //以下方法可以占位控件宽的百分比设置无信号范围
        mStarView.setUselessSpace(0.25f)
        // Touches closer to the centre than uselessPercent (25 % of the width here) count as idle
        // and send NO_ACTION; otherwise orientations 0 and 1 take the horizontal step, all others
        // the vertical one, and the speed is set before the action so the action uses it.
        mStarView.setListener(object : StarViewTouchListener {
            override fun onTouch(percent: Float, uselessPercent: Float, degree: Float, orientation: Int) {
                ALog.d("VideoLiveActivityLog onTouch: $percent  , $degree  , $orientation")
                if (percent < uselessPercent) {
                    setCurrentAction(NO_ACTION)
                } else {
                    step = when (orientation) {
                        0, 1 -> DEFAULT_H_STEP_PANEL
                        2, 3 -> DEFAULT_V_STEP_PANEL
                        else -> DEFAULT_V_STEP_PANEL
                    }
                    setCurrentSpeed(step)
                    setCurrentAction(orientation)
                }
            }

            // Reset clears the action first and then stops the PTZ command, so no direction
            // remains set after release.
            override fun onReset() {
                ALog.d("VideoLiveActivityLog onReset")
                setCurrentAction(NO_ACTION)
                stopPTZActionControl()
            }

            // Pressing starts PTZ sending and lifting stops it; onTouch only changes which
            // direction and speed are in effect between these two calls.
            override fun onActionDown() {
                ALog.d("VideoLiveActivityLog onActionDown - Scheduled")
                sendPTZActionControl()
            }

            override fun onActionUp() {
                ALog.d("VideoLiveActivityLog onActionUp")
                stopPTZActionControl()
            }
        })
        // binding must already be inflated; each binding!! throws if it is null.
        val mFlOperateVideo = binding!!.llMenu1.flOperateVideo
        mFlOperateVideo.addView(mStarView)
        if(isLoadUpDownView){
            val layoutParams = binding!!.llMenu1.rlYunpan.layoutParams
            layoutParams.height = DensityUtils.dp2px(this, 10f)
            binding!!.llMenu1.rlYunpan.layoutParams = layoutParams
        }
        val tmpLP = binding!!.llMenu1.flOperateVideo.layoutParams
        val controllerWidth = ScreenUtils.convertDp2Px(this, mStarView.gettmpBgBmp().width as Int)
        // The container is shortened by half the strip height, e.g. 720 - 154 / 2 = 643 px, and
        // stretched to the full screen width below.
        tmpLP.height = wholeViewHeight - (mStarHeight / 2).toInt()
        ALog.d(
            "setPadding/$widthPixels/$wholeViewWidth/" + (mStarView.gettmpBgBmp()
                .width
                    ) + "/" + (mStarView.gettmpBgBmp()
                         .height) + "/" +
                    (controllerWidth)
        )
        tmpLP.width = widthPixels
        binding!!.llMenu1.flOperateVideo.layoutParams = tmpLP
        // Left padding shifts the joystick right: with the numbers above, 540 - 643 / 2 + 10 = 540
        // - 321 + 10 = 229 px.
        binding!!.llMenu1.flOperateVideo.setPadding(
            mStarWidth - tmpLP.height / 2+10,
            0,
            0,
            0
        )
        mStarView.visibility = View.VISIBLE
    }

    /**
     * 底部菜单和指示器
     */
    fun initBottomControl() {
        // The two tab labels act as a pair: the tapped one turns bold and black and shows its
        // panel (flControl or flOperate), the other returns to normal style and its panel is
        // hidden.
        binding!!.llMenu1.tvPtz.setOnClickListener { view ->
            binding!!.llMenu1.tvPtz.setTypeface(null, Typeface.BOLD)
            binding!!.llMenu1.tvPtz.setTextColor(resources.getColor(R.color.black))
            binding!!.llMenu1.tvOperate.setTypeface(null, Typeface.NORMAL)
            binding!!.llMenu1.tvOperate.setTextColor(resources.getColor(R.color.textColor_style1))
            binding!!.llMenu1.flControl.visibility = View.VISIBLE
            binding!!.llMenu1.flOperate.visibility = View.GONE
        }
        binding!!.llMenu1.tvOperate.setOnClickListener { view ->
            binding!!.llMenu1.tvPtz.setTypeface(null, Typeface.NORMAL)
            binding!!.llMenu1.tvPtz.setTextColor(resources.getColor(R.color.textColor_style1))
            binding!!.llMenu1.tvOperate.setTypeface(null, Typeface.BOLD)
            binding!!.llMenu1.tvOperate.setTextColor(resources.getColor(R.color.black))
            binding!!.llMenu1.flControl.visibility = View.GONE
            binding!!.llMenu1.flOperate.visibility = View.VISIBLE
        }
        binding!!.indicatorView.setClickNoStateIndex(3)

        if (deviceRole == 0) {
            binding!!.indicatorView.hideRecordMenu()
            binding!!.indicatorView.visibility = View.GONE
        }

        // Tab 3 opens the recording screen; every other index goes to controlBottomMenuShow.
        binding!!.indicatorView.setOnTabClickListener { index: Int ->
            if (index == 3) {
                if (binding!!.progressIndicator.visibility == View.VISIBLE) {
                    return@setOnTabClickListener
                }
                // A tap within 100 ms after DGConfiguration.upCloseOperateTime is ignored, since
                // Date().time and that value are compared in milliseconds.
                if (Date().time - DGConfiguration.upCloseOperateTime < 100) {
                    return@setOnTabClickListener
                }
                val intent = Intent(
                    this@LaunchActivityTest,
                    VideoRecordingActivity::class.java
                )
                // CLEAR_TOP reuses an existing VideoRecordingActivity on the back stack instead of
                // stacking another one over it; the extras carry the device identity and page path
                // 1.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("iotId", iotId)
                intent.putExtra("productName", productName)
                intent.putExtra("productSn", productSn)
                intent.putExtra("productIcc_id", deviceIccid)
                intent.putExtra("key_page_path", 1)
                startActivity(intent)
            } else {
                controlBottomMenuShow(index)
            }
        }

        // When the status bar height is positive, the indicator's bottom margin is set to the
        // navigation bar height so it sits above that bar; any exception, including a failed cast
        // of non-RelativeLayout params, is only logged and the layout keeps its old margin.
        try {
            val height = NavigationUtils.getNavigationBarHeight(this)
            ALog.d(
                ("checkDeviceHasNavigationBar:" + NavigationUtils.getStatusBarHeight(this)) + "/" + height
            )
            NavigationUtils.checkDeviceHasNavigationBar(this)
            if (NavigationUtils.getStatusBarHeight(this) > 0) {
                ALog.d("checkDeviceHasNavigationBar = " + NavigationUtils.getStatusBarHeight(this))
                val layoutParams =
                    binding!!.indicatorView.layoutParams as RelativeLayout.LayoutParams
                layoutParams.bottomMargin = NavigationUtils.getNavigationBarHeight(this)
                ALog.d("checkDeviceHasNavigationBar = " + NavigationUtils.getNavigationBarHeight(this))
                binding!!.indicatorView.setLayoutParams(layoutParams)
            }
        } catch (e: Exception) {
            ALog.d("checkDeviceHasNavigationBar = $e")
        }
    }

    /**
     * 视频控制条
     */
    private fun initPlayControl() {
        if (isLoadUpDownView) {
            binding!!.btnChangePortrait.setImageResource(R.drawable.icon_change_updown)
        } else {
            binding!!.btnChangePortrait.setImageResource(R.drawable.icon_change_portrait)
        }
        // With the up/down layout and two videos, the button toggles the video size from
        // videoSizeState[0] (true makes it big, false small); in every other case it switches to
        // landscape.
        binding!!.btnChangePortrait.setOnClickListener { view ->
            if (binding!!.progressIndicator.visibility == View.VISIBLE) {
                return@setOnClickListener
            }
            if (isLoadUpDownView) {
                if(doubleVideo) {
                    val b: Boolean = videoSizeState[0]!!
                    if (b) {
                        clickChangeToBigSize()
                    } else {
                        clickChangeToSmallSize()
                    }
                }else{
                    changeToLandscapeView()
                }
            } else {
                changeToLandscapeView()
            }

        }
        // Wi-Fi devices, as judged from productSn, get the cloud-storage icon; other devices get
        // the data-plan icon.
        binding!!.ilPlayControlBtn.ibRecharge.setImageResource(
            if (DeviceVideoAdapter.isWifiDevice(productSn)) R.drawable.ic_yuncun
            else R.drawable.ic_liuliang
        )
        // The recharge click opens the WeChat flow for the device type; the non-Wi-Fi variant also
        // passes the ICCID and the value 1.
        binding!!.ilPlayControlBtn.ibRecharge.setOnClickListener { view: View? ->
            if (DeviceVideoAdapter.isWifiDevice(productSn)) {
                WXSDKManager.getInstance().goWeiXinWifi(
                    this@LaunchActivityTest,
                    productSn,
                    binding!!.llRoot
                )
            } else {
                WXSDKManager.getInstance().goWeiXin(
                    this@LaunchActivityTest,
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

        /**
         * ilPlayControlBtn 扬声器（对讲）控制
         */
        binding!!.ilPlayControlBtn.ibSpeaker.setOnClickListener { view: View? ->
            updateDelaySleepRunnable()
            // A selected speaker button means intercom is active, so a click turns the volume
            // controls off; otherwise it shows the recording view, calls setViewEnable on the
            // mute, definition, VOX and recharge buttons, and starts recording.
            if (binding!!.ilPlayControlBtn.ibSpeaker.isSelected) {
                controlVol(false,false)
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

        /**
         * 流畅、高清等清晰度控制按钮点击事件处理
         */
        binding!!.ilPlayControlBtn.ibDefinition.setOnClickListener { view: View? ->
            updateDelaySleepRunnable()
            // Each of these handlers first calls updateDelaySleepRunnable, so any control tap
            // counts as activity before the click itself is handled.
            if (binding!!.progressIndicator.visibility == View.VISIBLE) {
                return@setOnClickListener
            }
            // The popup opens on the current definition, which starts as LD; the chosen result
            // becomes the current one and goes to setDefinitionPopResult.
            showBottomDefinitionPops(curDefinition) { definitionPopResult ->
                curDefinition = definitionPopResult.value
                setDefinitionPopResult(
                    definitionPopResult
                )
            }
        }
        // The portrait mute button and the landscape sound button run the same setMuteView, so
        // both orientations change the same mute state.
        binding!!.ilPlayControlBtn.ibMute.setOnClickListener { view: View? ->
            ALog.d("DGPlayerController status = setOnClickListener")
            updateDelaySleepRunnable()
            setMuteView()
        }
        //横屏状态下音量控制
        binding!!.ivSoundLand.setOnClickListener{view ->
            updateDelaySleepRunnable()
            setMuteView()
        }
        binding!!.ibLedLand.setOnClickListener { view ->

        }

        // VOX（语音激活检测），暂未实现
        binding!!.ilPlayControlBtn.ibVox.setOnClickListener { view: View? ->

        }
    }

    /**
     * 横屏播放控制条处理
     */
    private fun initLandControl() {
        // Leaving landscape is routed through onBackPressed, the same path as the system back key.
        binding!!.btnChangeLand.setOnClickListener { view -> onBackPressed() }
        binding!!.ivDefinitionLand.setOnClickListener { view ->
        }
        binding!!.ivChangeFullScreen.setOnClickListener { view ->
        }
        binding!!.ivPtzLand.setOnClickListener { v: View ->
        }
    }

    /**
     * 设置MarginLayoutParams的属性值
     * @param targetView-目标控件
     * @param top-marginTop
     */
    private fun setViewMarginLayoutParamsTop(targetView: View, top: Int) {
        // If the view's params are not MarginLayoutParams, or are null, the exception is swallowed
        // and the view keeps its current margin.
        try {
            val params = targetView.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = top
            targetView.layoutParams = params
        } catch (ex: Exception) {

        }
    }
}
