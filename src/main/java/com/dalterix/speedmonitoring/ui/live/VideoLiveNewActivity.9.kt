package com.dalterix.speedmonitoring.ui.live

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.common.util.ALog
import com.common.util.utils.DensityUtils
import com.dalterix.speedmonitoring.R
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.dalterix.speedmonitoring.iot.DalteRixClientManager
import com.dalterix.speedmonitoring.repository.DGSocketRepository
import com.dalterix.speedmonitoring.ui.devicemanage.DeviceSettingActivity
import com.iot.demo.ipcview.util.ImgShotAnimator
import com.iot.demo.ipcview.util.NetWorkChangeListener
import com.iot.demo.ipcview.util.NetworkStateEnum
import com.iot.demo.ipcview.util.NetworkUtils
import com.iot.demo.ipcview.util.ScreenUtils
import com.iot.demo.ipcview.util.ViewUtils
import com.iot.demo.ipcview.widget.starview.StarView
import com.iot.demo.ipcview.widget.starview.StarViewParams
import com.iot.demo.ipcview.widget.starview.StarViewTouchListener
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

// This file shows part 9 of 13 of the VideoLiveNewActivity class. This part covers the
// control-panel setup, the PTZ (pan-tilt-zoom) star control and its scheduled commands,
// the definition and speed state, and the playback retry and buffering helpers.
// Members used here but declared in other parts of the class:
//   fun onBackPressed()
//   private fun delayHideLandControlView()
//   private fun selectLedState()
//   private fun initDeviceList()
//   private fun updateDelaySleepRunnable()
//   private fun initMsgData()
//   private fun registerBroadCast()
//   private fun registerThingObserver()
class VideoLiveNewActivity :
  BaseMainActivity<ActivityVideoLiveBinding>(),
  View.OnClickListener {
  private var productName: String = ""
  private var iotId = ""
  private var productSn: String? = ""
  private var deviceRole = 0
  private var deviceIccid: String? = null
  private var isLoadUpDownView = false
  private var shotIv: ImageView? = null
  /**
   * With this at 0, needAutoReconnect() is never true, because retryCount starts at 0 and only
   * grows. So autoRetry() always takes the branch that shows the play button and stops buffering.
   */
  private val maxRetryCount = 0
  private var retryCount = 0
  private var videoBufferingProgressBar: ProgressBar? = null
  private var videoPanelRl: RelativeLayout? = null
  private var playerMobileNetworkTipsTv: TextView? = null
  /**
   * Indexed in parallel with definitionIcon by curDefinition. Both arrays must keep the same
   * length and order.
   */
  var definitionLandIcon = intArrayOf(
    R.drawable.xuanfoflow,
    R.drawable.xuanfohigh,
    R.drawable.xuanfomid,
  )
  var definitionIcon = intArrayOf(
    R.drawable.xuanflow,
    R.drawable.xuanhigh,
    R.drawable.xuanmid,
  )


  /**
   * Index into definitionIcon and definitionLandIcon. It can hold an out-of-range value, in which
   * case the icons are left unchanged.
   */
  private var curDefinition = 0
  var currentSpeed = 0
  var currentAction = 0
  private val NO_ACTION = 0
  private var ptzScheduledHandle: ScheduledFuture<*>? = null
  private var ptzScheduleExecutorService: ScheduledExecutorService? = null
  private val DEFAULT_H_STEP_PANEL = 6
  private val DEFAULT_V_STEP_PANEL = 6
  private var task: Runnable? = null
  private var step = 0
  private var imgShotAnimator: ImgShotAnimator? = null
  private var mResumed = false
  lateinit var netWorkChangeListener: NetWorkChangeListener

  private fun initHeader() {
    binding!!.tvProductName.text = productName
    binding!!.tvProductName2.text = productName
    binding!!.tvProductNameLandscape.text = productName
    findViewById<View>(R.id.iv_title_return).setOnClickListener { this.onBackPressed() }
    findViewById<View>(R.id.iv_title_return_2).setOnClickListener { this.onBackPressed() }
    findViewById<View>(R.id.iv_title_returnFloat).setOnClickListener { this.onBackPressed() }
    binding!!.ivTitleSetting.setOnClickListener { goSettingActivity(this) }
    binding!!.ivTitleSetting2.setOnClickListener { goSettingActivity(this) }
    binding!!.ivTitleSettingFloat.setOnClickListener { goSettingActivity(this) }
    // For role 0 the settings entries are removed. The indicator is made invisible rather than
    // gone, so it keeps its layout space.
    if (deviceRole == 0) {
      ViewUtils.setViewsInVisible(binding!!.indicatorView)
      ViewUtils.setViewsGone(binding!!.ivTitleSetting)
      ViewUtils.setViewsGone(binding!!.ivTitleSetting2)
      ViewUtils.setViewsGone(binding!!.ivTitleSettingFloat)
    }
  }

  private fun goSettingActivity(context: Context) {
    // Opening settings is ignored while the progress indicator is showing.
    if (binding!!.progressIndicator.visibility == View.VISIBLE) return
    val intent = Intent(this@VideoLiveNewActivity, DeviceSettingActivity::class.java)
    intent.putExtra(EXTRA_DEVICE_IOTID, iotId)
    intent.putExtra(EXTRA_DEVICE_PRODUCTSN, productSn)
    intent.putExtra(EXTRA_DEVICE_PRODUCTICC_ID, deviceIccid)
    intent.putExtra("key_page_path", 1)
    startActivity(intent)
  }

  private fun initControlView() {
    shotIv = findViewById<ImageView>(R.id.iv_shot)
    videoBufferingProgressBar = findViewById<ProgressBar>(R.id.progress_bar_video_buffering)
    videoPanelRl = findViewById<RelativeLayout>(R.id.rl_video_panel)
    playerMobileNetworkTipsTv = findViewById<TextView>(R.id.tv_player_mobile_network_tips)

  }

  private fun resetShotIvState() {
    // The pivot goes to the bottom-left corner and the view moves left by its full width. Before
    // layout the width is 0, so nothing moves.
    shotIv!!.pivotX = 0f
    shotIv!!.pivotY = shotIv!!.height.toFloat()
    shotIv!!.translationX = -shotIv!!.width.toFloat()
  }

  private fun changeSingleCurDefinitionView(choose: Int) {
    curDefinition = choose
    if (choose < definitionIcon.size) {
      binding!!.ilPlayControlBtn.ibDefinition.setImageResource(definitionIcon[choose])
      binding!!.ivDefinitionLand.setImageResource(definitionLandIcon[choose])
    }
  }

  private fun addStarView(starViewContainerHeight: Int = 0) {

    val ctx = this
    val screenRealWidth = ScreenUtils.getScreenWidth(ctx)

    val spv = StarViewParams(R.drawable.icon_video_ptz_pad, R.drawable.icon_video_ptz_control_ball)

    // For example, with a screen width of 1080, view_size is 1080 - 360 = 720, and the content
    // size is 540 x 154 (540 / 3.5 = 154.28, truncated).
    val view_size = screenRealWidth - (screenRealWidth / 3)
    spv.setWholeViewSize(view_size.toFloat(), view_size.toFloat())

    spv.setContentSize(screenRealWidth / 2, ((screenRealWidth / 2) / 3.5f).toInt())
    spv.setDirectionPicResId(R.drawable.icon_video_ptz_arrow1)
    spv.setViewPadding(ScreenUtils.convertDp2Px(ctx, 20f))
    val starView = StarView(ctx)
    starView.init(spv)

    starView.layoutParams = RelativeLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    )

    starView.setUselessSpace(0.25f)
    starView.setListener(object : StarViewTouchListener() {

      override fun onTouch(percent: Float, uselessPercent: Float, degree: Float, orientation: Int) {
        ALog.d("${TAG} onTouch: $percent  , $degree  , $orientation")
        // A touch inside the useless fraction clears the action rather than moving the camera.
        if (percent < uselessPercent) {
          currentAction = NO_ACTION
          return
        } else {

          // Orientations 0 and 1 take the horizontal step, and all others take the vertical step.
          // Both are 6, so the speed is 6 either way.
          step = when (orientation) {
            0, 1 -> DEFAULT_H_STEP_PANEL
            2, 3 -> DEFAULT_V_STEP_PANEL
            else -> DEFAULT_V_STEP_PANEL
          }
          currentSpeed = step
          currentAction = orientation
        }
      }

      override fun onReset() {
        ALog.d("$TAG onReset")
        currentAction = NO_ACTION
        stopPTZActionControl()
      }

      override fun onActionDown() {
        ALog.d("$TAG onActionDown - Scheduled")
        sendPTZActionControl()
      }

      override fun onActionUp() {
        ALog.d("$TAG onActionUp")
        stopPTZActionControl()
      }
    })
    binding!!.llMenu1.flOperateVideo.addView(starView)


    if (isLoadUpDownView) {
      // shrink the top spacer above the pad to 10dp
      val params = binding!!.llMenu1.rlYunpan.layoutParams
      params.height = DensityUtils.dp2px(ctx, 10f)
      binding!!.llMenu1.rlYunpan.layoutParams = params
    }

    val layoutParams = binding!!.llMenu1.flOperateVideo.layoutParams
    val padding = ScreenUtils.convertDp2Px(ctx, starView.gettmpBgBmp().width.toFloat())

    // With a width of 1080, the height is 720 - 77 = 643, which takes half the content height off
    // the whole view size.
    layoutParams.height = view_size - (((screenRealWidth / 2) / 3.5f) / 2).toInt()
    layoutParams.width = screenRealWidth


    binding!!.llMenu1.flOperateVideo.layoutParams = layoutParams
    ALog.d("setPadding/${screenRealWidth}/${view_size}/${starView.gettmpBgBmp().width}/${starView.gettmpBgBmp().height}/${padding}")
    // This centres the pad horizontally. With a width of 1080, the left padding is 540 - 321 + 10
    // = 229.
    binding!!.llMenu1.flOperateVideo.setPadding(
      (screenRealWidth / 2) - ((layoutParams.height / 2)) + 10,
      0,
      0,
      0
    )

    starView.visibility = View.VISIBLE
  }

  private fun stopPTZActionControl() {
    // -1 is outside the 0..3 range accepted by sendPTZActionControl(action, speed). A tick that is
    // already running when the stop happens therefore sends nothing.
    currentAction = -1
    currentSpeed = -1
    if (ptzScheduledHandle != null) {
      // Passing true interrupts a tick that is in progress. The handle is cleared so the next
      // action-down schedules a fresh one.
      ptzScheduledHandle!!.cancel(true)
      ptzScheduledHandle = null
    }
  }

  private fun sendPTZActionControl() {
    ALog.d("sendPTZActionControl:" + currentAction + "/" + currentSpeed)
    // The runnable is built once. It reads currentAction on every tick, so a direction change from
    // onTouch takes effect on the next send without rescheduling.
    if (task == null) {
      task = Runnable {
        val action = currentAction

        if (action == NO_ACTION) {
          return@Runnable
        }
        sendPTZActionControl(action, currentSpeed)
        delayHideLandControlView()
      }
    }
    // A single-thread executor, created lazily, keeps PTZ sends in order and off the UI thread.
    if (ptzScheduleExecutorService == null) {
      ptzScheduleExecutorService = ScheduledThreadPoolExecutor(1, PtzThreadFactory())
    }

    // The first send is immediate, then it repeats every 250 ms while the finger is down.
    ptzScheduledHandle =
      ptzScheduleExecutorService!!.scheduleAtFixedRate(task!!, 0, 250, TimeUnit.MILLISECONDS)
  }

  fun sendPTZActionControl(action: Int, speed: Int) {
    updateDelaySleepRunnable()
    ALog.d("${TAG} PTZActionControl: action = $action，speed= $speed")
    // Only orientations 0..3 produce a command, so the -1 set on stop is ignored here.
    if (action < 0 || action > 3) {
      return
    }

    // map the star view orientation to the motor command code
    val code = when (action) {
      0 -> 0x03
      1 -> 0x04
      2 -> 0x01
      3 -> 0x02
      else -> -1
    }
    // This throws if productSn is null.
    DalteRixClientManager.getInstance().send(productSn, DGSocketRepository.getMotorSetParam(productSn!!, code), PtzCommandListener())
  }

  private fun initData() {
    registerBroadCast()
    registerThingObserver()
    initMsgData()
    initDeviceList()
    selectLedState()

  }


  private val delayAutoRetryRunnable = Runnable { playLive(true) }

  /**
   * This is true whenever the activity is not resumed.
   */
  val isHandUp: Boolean
    get() = !mResumed

  override fun onClick(view: View) {
    val id = view.id
    if (id == R.id.btn_change_portrait) {

    }
  }

  private fun cancelShotAnimator() {
    if (imgShotAnimator != null) {
      imgShotAnimator!!.cancelShotAnim()
    }
  }

  private fun setVoxSelect(isVoxSelect: Boolean) {
    // The portrait and landscape mute buttons are kept in the same selected state.
    if (binding != null && binding!!.ilPlayControlBtn != null && binding!!.ilPlayControlBtn.ibMute != null) {
      ViewUtils.setViewsSelect(isVoxSelect, binding!!.ilPlayControlBtn.ibMute)
    }
    if (binding != null && binding!!.ivSoundLand != null) {
      ViewUtils.setViewsSelect(isVoxSelect, binding!!.ivSoundLand)
    }
  }

  private fun autoRetry(needDelay: Boolean) {
    if (needAutoReconnect()) {
      Log.e(TAG, "autoRetry   retryCount:$retryCount")
      if (needDelay) {
        // The 300 ms delay goes through delayAutoRetryRunnable, which replays with info shown.
        uiHandler!!.postDelayed(delayAutoRetryRunnable, 300L)
      } else {
        playLive(false)
      }
    } else {
      showPlayButton()
      dismissBuffering()
    }
  }

  private fun playLive(showInfo: Boolean) {
    Log.i(TAG, "playLiveWithCheckStatus")
    if (!mResumed) {
      // When the activity is not resumed, retryCount is pushed to the limit so that no automatic
      // reconnect follows.
      retryCount = maxRetryCount
      return
    }
    retryCount++
    if (showInfo) {
      keepScreenLight()
      dismissPauseButton()
      showMobileDataTips()
    }
  }

  private fun needAutoReconnect(): Boolean {
    return mResumed && retryCount < maxRetryCount
  }

  private fun keepScreenLight() {
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
  }

  private fun showPlayButton() {
    videoBufferingProgressBar!!.visibility = View.GONE
  }

  private fun dismissPauseButton() {
    isHandUp
  }

  private fun dismissBuffering() {
    videoBufferingProgressBar!!.visibility = View.GONE
  }

  private fun showMobileDataTips() {
    val netWorkState =
      NetworkUtils.getCurrentNetworkState(this)
    // The mobile-data tip is shown only on a mobile network and hides itself after 2 seconds.
    if (NetworkStateEnum.MOBILE == netWorkState) {
      playerMobileNetworkTipsTv!!.visibility = View.VISIBLE
      uiHandler!!.postDelayed(
        { playerMobileNetworkTipsTv!!.visibility = View.GONE },
        2000L
      )
    }
  }

  companion object {
    private const val TAG = "VideoLiveActivityLog"
    const val EXTRA_DEVICE_IOTID = "iotId"
    const val EXTRA_DEVICE_PRODUCTSN = "productSn"
    const val EXTRA_DEVICE_PRODUCTICC_ID = "productIcc_id"
  }
}
