/*
 * Drives a live video screen that plays a stream through a DGPlayerController and shows it in a
 * large surface plus a small overlay window. The player reports back through
 * mDGPlayerControllerInterface: frame size changes can hide the small window, playback progress
 * clears the loading indicator and refreshes a speed label every two seconds, and status changes
 * update the UI on the main thread. Delayed runnables posted on uiHandler hide the landscape
 * controls or close the video, and an OPEN_SUCCESS or a handled CLOSE_SUCCESS removes a pending
 * delayed close. A CLOSE_SUCCESS while a stream change is pending reopens the player at
 * changeStreamUrl.
 */
package com.dalterix.speedmonitoring

import android.os.Build
import android.view.View
import com.android.blplayerapplication.DGPlayerController
import com.android.blplayerapplication.DGPlayerControllerInterface
import com.android.blplayerapplication.DGPlayerControllerStatus
import com.common.util.ALog
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.bean.DeviceMessageBean
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.dalterix.speedmonitoring.service.DeviceInfoService
import com.dalterix.speedmonitoring.ui.pop.RightDefinitionSelectPopup
import com.dalterix.speedmonitoring.ui.view.VideoSlideView
import com.iot.demo.ipcview.util.NetWorkChangeListener
import com.iot.demo.ipcview.util.NetworkStateEnum
import com.iot.demo.ipcview.util.ViewUtils
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import kotlin.math.abs

class LaunchActivityTest : BaseMainActivity<ActivityVideoLiveBinding>() {
    /**
     * When true, a single-video frame size also collapses rlVideoPanelTemp to one pixel and resets
     * the portrait button icon.
     */
    private var isLoadUpDownView = false
    private var mdgPlayerController: DGPlayerController? = null
    private var playState: DGPlayerControllerStatus? = null
    private var productSn: String? = null
    private var rightDefinitionSelectPopup: RightDefinitionSelectPopup? = null
    /**
     * Time in milliseconds of the last handled CLOSE_SUCCESS; starting at 0 lets the first close
     * callback always pass the one-second check.
     */
    private var upCloseTime: Long = 0
    /**
     * Last even whole second at which the speed label was refreshed, so each even second refreshes
     * at most once.
     */
    private var upTime: Int = 0
    private val maxRetryCount = 10
    private var videoPanelTopMargin = -1
    private var screenIsVerticalScreen = true
    private var moveFragBigY = -1f
    private val NO_ACTION = 10
    private var currentSpeed = -1
    /**
     * Starts equal to NO_ACTION.
     */
    private var currentAction = 10
    private val DEFAULT_H_STEP_PANEL = 1
    private val DEFAULT_V_STEP_PANEL = 1
    private var step = 1
    private val smallWindowZ = 5f
    private val bigWindowZ = 100f
    private val radiusSize = 20f
    private var selectStream = 1
    private var changeStreamUrl: String = ""
    private var firstOpenSound = true
    /**
     * Whole-second progress stored when the loading indicator was last cleared; -1 means nothing
     * is stored.
     */
    private var upUpdaterSize: Long = -1
    /**
     * Set to false once the player reports a frame height other than 720 or 2160.
     */
    private var doubleVideo = true
    private var deviceDirectionReversalValue = intArrayOf(2, 1, 4, 3)
    private val pageSize = 20
    private var pageIndex = 1
    private var openPage = true
    /**
     * Five signal drawables, indexed 0 to 4.
     */
    private val levelPic = intArrayOf(
        R.drawable.icon_signal4g_1, R.drawable.icon_signal4g_2, R.drawable.icon_signal4g_3,
        R.drawable.icon_signal4g_4, R.drawable.icon_signal4g
    )
    internal var nowRtmpAddress: String = ""
    private var selectDate: String = ""
    private var videoSizeState: HashMap<Int, Boolean> = HashMap()
    private var mDeviceConnectOutTime = 40000
    private var delaySleepRunnable: DelaySleepRunnable = DelaySleepRunnable()
    private val bigSlideAnimalList: ArrayList<VideoSlideView> = ArrayList()
    private val smallSlideAnimalList: ArrayList<VideoSlideView> = ArrayList()

    /**
     * 延时关闭全屏视图Runnable
     */
    private var delayHideLandControlRunAble: Runnable = Runnable {
        // binding is nullable, so the views are touched only while it is still set when the
        // delayed task runs.
        if (binding != null) {
            setShowPtzCanSlideVideo(true)
            ViewUtils.setViewsGone(
                binding!!.rlTitleFloat, binding!!.rlLandBottomControlView,
                binding!!.llLandscapeRightControl, binding!!.ptzSmallView
            )
            binding!!.ivPtzLand.setSelected(false)
        }
        if (rightDefinitionSelectPopup != null) {
            rightDefinitionSelectPopup!!.dismiss()
        }
    }

    /**
     * 延时关闭视频播放
     */
    private var delayCloseVideoRunnable: Runnable = Runnable {
        // These locals are only for the log line; the local playState shadows the field, so the
        // check below must read this.playState.
        val tp = mdgPlayerController
        val playState = playState
        ALog.d("startVideo delayCloseVideo mdgPlayerController =$tp/$playState")
        try {
            // The player is closed only if it exists and is not open (state null, closed, failed
            // to open or errored); either way, video operation is disabled 800 ms later.
            if (mdgPlayerController != null && (this.playState == null || this.playState == DGPlayerControllerStatus.CLOSE_SUCCESS ||
                        this.playState == DGPlayerControllerStatus.OPEN_FAIL || this.playState == DGPlayerControllerStatus.OTHER_ERROR)
            ) {
                ALog.d("startVideo delayCloseVideo = mdgPlayerController.close")
                mdgPlayerController!!.close()
                ALog.d("setVideoCanOperate false (6)")
                uiHandler!!.postDelayed(object : Runnable {
                    override fun run() {
                        setVideoCanOperate(
                            false
                        )
                    }
                }, 800)
                // Returning here keeps the disable task from being posted twice.
                return@Runnable
            }
            ALog.d("setVideoCanOperate false (7)")
            uiHandler!!.postDelayed(object : Runnable {
                override fun run() {
                    setVideoCanOperate(
                        false
                    )
                }
            }, 800)
        } catch (ignored: Exception) {
        }
    }

    private var mDGPlayerControllerInterface: DGPlayerControllerInterface =
            object : DGPlayerControllerInterface {
                override fun updaterSize(width: Int, height: Int) {
                    // Heights 720 and 2160 leave both windows as they are; any other height, such
                    // as 360 from a 640x360 frame, switches to one video and hides the small
                    // window.
                    if (height == 720 || height == 2160) {
                        return
                    }
                    try {
                        runOnUiThread {
                            doubleVideo = false
                            ALog.d("isOneVideook$width-$height:$isLoadUpDownView")
                            binding!!.run {

                                // The small surface is told its surface is gone before the small
                                // window's views are hidden.
                                glsSmall.surfaceDestroyed(
                                    glsSmall.holder
                                )
                                glsSmall.visibility = View.INVISIBLE
                                flGlsSmall.visibility = View.INVISIBLE
                                cvGlsSmall.visibility = View.INVISIBLE
                                moveFragSmall.visibility = View.GONE
                                if (isLoadUpDownView) {
                                    val layoutParams =
                                        binding!!.rlVideoPanelTemp.layoutParams
                                    layoutParams.height = 1
                                    binding!!.rlVideoPanelTemp.layoutParams =
                                        layoutParams
                                    binding!!.btnChangePortrait.setImageResource(R.drawable.icon_change_portrait)
                                }
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                }

                override fun playbackProgress(progress: Double) {
                    // An exact match with the stored second clears it, so the distance test below
                    // passes again: stored 5 and progress 5.0 give abs(5 - (-1)) = 6.
                    if (progress == upUpdaterSize.toDouble()) {
                        upUpdaterSize = -1
                    }
                    // Clearing is throttled to jumps of more than one second: stored 5, progress
                    // 5.8 gives 0.8 and is skipped, while 6.5 gives 1.5 and clears the indicator
                    // again if it or the offline view is visible.
                    if (abs(progress - upUpdaterSize) > 1) {
                        if (binding != null && (binding!!.progressIndicator.visibility == View.VISIBLE || binding!!.llDeviceOffline.visibility == View.VISIBLE)) {
                            upUpdaterSize = progress.toInt().toLong()
                            uiHandler!!.post(Runnable {
                                ALog.d(
                                    "updatePlayerStatus:->1updatePlayerStatus:${progress.toInt()}"
                                )
                                if (binding != null) {
                                    binding!!.progressIndicator.visibility = View.GONE
                                    binding!!.progressIndicator2.visibility = View.GONE
                                    setVideoCanOperate(true)
                                }
                            })
                        }
                    }
                    // Example: progress 4.3 gives 4, which is even; if upTime was 2, the label
                    // refreshes and upTime becomes 4.
                    val temp = progress.toInt()
                    // 每两秒刷新一次网速显示
                    if (temp % 2 == 0 && upTime != temp) {
                        upTime = temp
                        // The value from getNetSpeed() is halved before display: 300 becomes "150
                        // kb/s".
                        val netSpeed = getNetSpeed() / 2
                        val s = "$netSpeed kb/s"
                        // Text that starts with 0, as a zero speed does, leaves the label and the
                        // device info check alone.
                        if (s.substring(0, 1) != "0") {
                            runOnUiThread {
                                // The text before "kb" is the number. Only speeds with at most two
                                // digits once trimmed are shown: "85 " is shown, "150 " is not.
                                val speedValue = s.split(Regex("kb"), 0)
                                    .dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                                if (speedValue.trim { it <= ' ' }.length < 3 && binding != null) {
                                    binding!!.tvPlayerInfo.text = s
                                    binding!!.tvPlayerInfoLand.text = s
                                }
                                // If the device info service is not running, it is started for a
                                // list that holds only productSn.
                                if (!DeviceInfoService.checkRun()) {
                                    ALog.d("requestDeviceInfo:checkRun")
                                    val snList = ArrayList<String>()
                                    snList.add(productSn!!)
                                    DeviceInfoService.startActionDeviceInfo(this@LaunchActivityTest, snList)
                                }
                            }
                        }
                    }
                }

                override fun updatePlayerStatus(status: DGPlayerControllerStatus, message: String) {
                    // The status is stored and the controller is marked operable on the calling
                    // thread; only the UI reaction is moved to the main thread.
                    playState = status
                    getMdgPlayerController()!!.isCanOperateOpen(true)
                    ALog.d("time startVideo status = $status")
                    ALog.d("updatePlayerStatus:status====>$status/$message")
                    runOnUiThread {
                        when (status) {
                            DGPlayerControllerStatus.OPEN_SUCCESS -> {
                                // A successful open ends any stream change, so a later close will
                                // not reopen.
                                setChangeStream(false)
                                ALog.d("MyWebSocketClient OPEN_SUCCESS")
                                base?.dismissLoadDialog()
                                setVideoCanOperate(true)
                                if (getMdgPlayerController() != null) {
                                    // Sound is replayed after an open only while the mute button
                                    // is selected.
                                    if (binding!!.ilPlayControlBtn.ibMute.isSelected) {
                                        ALog.d("DeviceInfo-log:" + Build.BOARD + "/" + getMdgPlayerController()!!.openSound)
                                        getMdgPlayerController()!!.playSound()
                                    }
                                }
                                uiHandler!!.removeCallbacks(getDelayCloseVideoRunnable())
                            }
                            DGPlayerControllerStatus.CLOSE_SUCCESS -> {
                                ALog.d("updatePlayerStatus:status====>" + (Date().time - upCloseTime))
                                // 忽略一秒内重复的关闭回调
                                if (Date().time - upCloseTime > 1000) {
                                    upCloseTime = Date().time
                                    ALog.d("MyWebSocketClient video CLOSE_SUCCESS ->" + getChangeStreamUrl())
                                    // Only a pending stream change reopens the player, at
                                    // getChangeStreamUrl(). The flag stays set until that open
                                    // ends with OPEN_SUCCESS, OPEN_FAIL or OTHER_ERROR.
                                    if (getChangeStream()) {
                                        ALog.d("parseRtmpAddress==> changeStream=" + getChangeStream())
                                        ALog.d("changeLog changeStream:" + getChangeStreamUrl())
                                        startOpenVideo(getChangeStreamUrl())
                                    }
                                    uiHandler!!.removeCallbacks(getDelayCloseVideoRunnable())
                                }
                            }
                            // A failure clears the pending stream change so the next close does
                            // not retry the open, and it cancels any delayed close.
                            DGPlayerControllerStatus.OPEN_FAIL, DGPlayerControllerStatus.OTHER_ERROR -> {
                                base?.dismissLoadDialog()
                                setChangeStream(false)
                                ALog.d("setVideoCanOperate false (4)")
                                setVideoCanOperate(false)
                                uiHandler!!.removeCallbacks(getDelayCloseVideoRunnable())
                            }
                            DGPlayerControllerStatus.PLAY_SOUND_SUCCESS -> {
                                base?.dismissLoadDialog()
                                // The selection follows the controller's openSound flag on success
                                // and the inverse of it on failure.
                                setVoxSelect(getMdgPlayerController()!!.openSound)
                                ALog.d("updatePlayerStatus:PLAY_SOUND_SUCCESS")
                            }
                            DGPlayerControllerStatus.PLAY_SOUND_FAIL -> {
                                base?.dismissLoadDialog()
                                setVoxSelect(!getMdgPlayerController()!!.openSound)
                                ALog.d("updatePlayerStatus:PLAY_SOUND_FAIL")
                            }
                            // When recording fails to start, the recording view is reset and the
                            // controller is told to stop recording.
                            DGPlayerControllerStatus.OPEN_RECORD_FAIL -> {
                                controlRecordingView(false)
                                if (getMdgPlayerController() != null) {
                                    getMdgPlayerController()!!.stopRecord()
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }

                override fun updatePlaybackRemind(remind: Int) {}
            }

    /**
     * Led delay close
     */
    private val ledDelayClose =
            Runnable { requestLedSet(0) }

    private var netWorkChangeListener: NetWorkChangeListener? =
            NetWorkChangeListener { nse ->
                when (nse) {
                    NetworkStateEnum.NONE -> {
                    }
                    else -> {
                    }
                }
            }
    private var deviceMessageBeanList: ArrayList<DeviceMessageBean> = ArrayList()
}
