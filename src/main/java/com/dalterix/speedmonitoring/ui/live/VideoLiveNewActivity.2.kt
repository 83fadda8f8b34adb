package com.dalterix.speedmonitoring.ui.live

import android.os.Build
import android.view.View
import com.android.blplayerapplication.DGPlayerController
import com.android.blplayerapplication.DGPlayerControllerInterface
import com.android.blplayerapplication.DGPlayerControllerStatus
import com.common.util.ALog
import com.dalterix.speedmonitoring.R
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.bean.DeviceMessageBean
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.dalterix.speedmonitoring.service.DeviceInfoService
import com.dalterix.speedmonitoring.ui.pop.RightDefinitionSelectPopup
import com.dalterix.speedmonitoring.ui.view.VideoSlideView
import com.iot.demo.ipcview.util.NetWorkChangeListener
import com.iot.demo.ipcview.util.NetworkStateEnum
import com.iot.demo.ipcview.util.ViewUtils
import java.util.Date
import kotlin.math.abs

class VideoLiveNewActivity:
    BaseMainActivity<ActivityVideoLiveBinding>(),
    View.OnClickListener {
    private var productSn: String? = null
    /**
     * -1 means no progress value has been recorded yet.
     */
    private var upUpdaterSize:Long = -1L
    private var upTime: Int = 0
    private var isLoadUpDownView = false
    private var screenIsVerticalScreen: Boolean = true
    private var moveFragBigY = -1f
    /**
     * Each adjacent pair is swapped: 1 and 2 map to each other, as do 3 and 4.
     */
    private var deviceDirectionReversalValue = intArrayOf(2, 1, 4, 3)
    private val pageSize = 20
    private var pageIndex = 1
    private val maxRetryCount = 10
    private var playState: DGPlayerControllerStatus? = null
    private var upCloseTime: Long = 0
    private var openPage = true
    private var mdgPlayerController: DGPlayerController? = null
    private val levelPic = intArrayOf(R.drawable.icon_signal4g_1, R.drawable.icon_signal4g_2, R.drawable.icon_signal4g_3, R.drawable.icon_signal4g_4, R.drawable.icon_signal4g)
    private var videoPanelTopMargin = -1
    private var rightDefinitionSelectPopup: RightDefinitionSelectPopup? = null
    private val bigSlideAnimalList  = ArrayList<VideoSlideView>()
    private val smallSlideAnimalList = ArrayList<VideoSlideView>()

    /**
     * Hides the landscape overlay controls, resets the PTZ toggle and dismisses the definition
     * popup; view changes are skipped when binding is null.
     */
    private var delayHideLandControlRunAble :Runnable? = Runnable {
        if (binding != null) {
            setShowPtzCanSlideVideo(true)
            ViewUtils.setViewsGone(binding!!.rlTitleFloat, binding!!.rlLandBottomControlView, binding!!.llLandscapeRightControl, binding!!.ptzSmallView)
            binding!!.ivPtzLand.isSelected = false
        }
        rightDefinitionSelectPopup?.dismiss()
    }

    private val smallWindowZ: Float = 5f
    private val bigWindowZ: Float = 100f
    private val radiusSize: Float = 20f
    private var videoSizeState: HashMap<Int, Boolean> = hashMapOf()
    private var selectStream = 1
    private var changeStreamUrl = ""
    private var definitionLandIcon = intArrayOf(R.drawable.icon_gq_cn, R.drawable.icon_cq_cn)
    private var definitionIcon = intArrayOf(R.drawable.ic_gq_cn, R.drawable.ic_cq_cn)
    /**
     * Sentinel for currentAction meaning no action is in progress.
     */
    private val NO_ACTION: Int = 10
    private var currentSpeed: Int = -1
    private var currentAction: Int = NO_ACTION
    private val DEFAULT_H_STEP_PANEL = 1
    private val DEFAULT_V_STEP_PANEL = 1
    private var step = DEFAULT_H_STEP_PANEL
    /**
     * Retries use playLive with showInfo = false.
     */
    private val delayAutoRetryRunnable: Runnable = Runnable {
        playLive(showInfo = false)
    }
    private var netWorkChangeListener: NetWorkChangeListener? = NetWorkChangeListener { nse ->
        when (nse) {
            NetworkStateEnum.NONE -> {
            }
            else -> {
            }
        }
    }

    private var mDeviceConnectOutTime: Int = 40000
    private var doubleVideo = true
    private var mDGPlayerControllerInterface: DGPlayerControllerInterface = object : DGPlayerControllerInterface {
        override fun updaterSize(
            width: Int,
            height: Int
        ) {
            try {
                // Any frame height other than 720 or 2160 switches to the single-video layout: the
                // small surface is destroyed and its containers hidden, and any exception here is
                // swallowed.
                if (height != 720 && height != 2160) {
                    runOnUiThread {
                        doubleVideo = false
                        ALog.d("isOneVideook$width-$height:$isLoadUpDownView")
                        binding!!.glsSmall.surfaceDestroyed(binding!!.glsSmall.holder)
                        binding!!.glsSmall.visibility = View.INVISIBLE
                        binding!!.flGlsSmall.visibility = View.INVISIBLE
                        binding!!.cvGlsSmall.visibility = View.INVISIBLE
                        binding!!.moveFragSmall.visibility = View.GONE
                        if (isLoadUpDownView) {
                            val layoutParams = binding!!.rlVideoPanelTemp.layoutParams
                            // Collapses the temporary panel to 1 px instead of removing it, and
                            // only when the up/down view has been loaded.
                            layoutParams.height = 1
                            binding!!.rlVideoPanelTemp.layoutParams = layoutParams
                            binding!!.btnChangePortrait.setImageResource(R.drawable.icon_change_portrait)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }

        override fun updatePlaybackRemind(remind: Int) {
        }

        override fun playbackProgress(progress: Double) {
            // When progress repeats exactly, the last value is reset to -1, so the next check
            // falls through and the loading indicators are hidden again.
            if (progress == upUpdaterSize.toDouble()) {
                upUpdaterSize = -1
            }
            // Skips the UI post when progress moved by 1 or less since the last recorded value, or
            // when neither the loading indicator nor the offline view is showing. Example: last 5,
            // progress 5.8 is skipped; progress 7 posts and records 7.
            if (abs(progress - upUpdaterSize) <= 1 || binding == null || binding!!.progressIndicator.visibility != View.VISIBLE && binding!!.llDeviceOffline.visibility != View.VISIBLE) {

            } else {
                upUpdaterSize = progress.toInt().toLong()
                uiHandler!!.post {
                    ALog.d("updatePlayerStatus:->1updatePlayerStatus:" + progress.toInt())
                    if (binding != null) {
                        binding!!.progressIndicator.visibility = View.GONE
                        binding!!.progressIndicator2.visibility = View.GONE
                        setVideoCanOperate(true)
                    }
                }
            }
            // Samples the network speed only on even whole seconds and once per value. Example:
            // 4.3 and 4.9 both truncate to 4, so only the first triggers.
            if (progress.toInt() % 2 == 0 && upTime != progress.toInt()) {
                upTime = progress.toInt()
                val netProgress = getNetSpeed() / 2
                val netSpeed = "$netProgress kb/s"
                // Speed text that starts with "0" is not displayed and does not trigger the device
                // info request.
                if (netSpeed.substring(0, 1) != "0") {
                    this@VideoLiveNewActivity.runOnUiThread {
                        // Only text whose part before "kb" is shorter than 3 characters is shown,
                        // so "45 kb/s" is displayed and "120 kb/s" is not.
                        if (netSpeed.split("kb".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].trim().length < 3) {
                            if (binding != null) {
                                binding!!.tvPlayerInfo.text = netSpeed
                                binding!!.tvPlayerInfoLand.text = netSpeed
                            }
                        }
                        if (!DeviceInfoService.checkRun()) {
                            ALog.d("requestDeviceInfo:checkRun")
                            val productSns = ArrayList<String>()
                            // productSn must be set before playback progress arrives, otherwise
                            // this throws.
                            productSns.add(productSn!!)
                            DeviceInfoService.startActionDeviceInfo(this@VideoLiveNewActivity,productSns)
                        }
                    }
                }
            }
        }

        override fun updatePlayerStatus(
            status: DGPlayerControllerStatus, message: String
        ) {
            playState = status
            // Every status callback re-enables operations on the controller, whatever the status.
            getMdgPlayerController()!!.isCanOperateOpen(true)
            ALog.d("time startVideo status = $status")
            ALog.d("updatePlayerStatus:status====>$status/$message")
            runOnUiThread {
                when (status) {
                    DGPlayerControllerStatus.OPEN_SUCCESS -> {
                        setChangeStream(false)
                        ALog.d("MyWebSocketClient OPEN_SUCCESS")
                        base?.dismissLoadDialog()
                        setVideoCanOperate(true)
                        if (getMdgPlayerController() != null) {
                            if (binding!!.ilPlayControlBtn.ibMute.isSelected) {
                                ALog.d("DeviceInfo-log:" + ((Build.BOARD)) + "/" + ((getMdgPlayerController()!!.openSound)))
                                getMdgPlayerController()!!.playSound()
                            }
                        }
                        // A successful open cancels the pending delayed-close runnable.
                        uiHandler!!.removeCallbacks(getDelayCloseVideoRunnable())
                    }

                    DGPlayerControllerStatus.CLOSE_SUCCESS -> {
                        ALog.d("updatePlayerStatus:status====>" + (Date().time - upCloseTime))
                        // CLOSE_SUCCESS is acted on at most once per 1000 ms; repeated closes
                        // inside that window are ignored, so a stream change reopens only once.
                        if (Date().time - upCloseTime > 1000) {
                            upCloseTime = Date().time
                            ALog.d("MyWebSocketClient video CLOSE_SUCCESS ->" + getChangeStreamUrl())
                            // The change-stream flag is cleared on OPEN_SUCCESS and on failure, so
                            // a reopen happens only for a close that follows a requested stream
                            // change.
                            if (getChangeStream()) {
                                ALog.d("parseRtmpAddress==> changeStream=" + getChangeStream())
                                ALog.d("changeLog changeStream:" + getChangeStreamUrl())
                                startOpenVideo(getChangeStreamUrl())
                            }
                            uiHandler!!.removeCallbacks(getDelayCloseVideoRunnable())
                        }
                    }

                    DGPlayerControllerStatus.OPEN_FAIL, DGPlayerControllerStatus.OTHER_ERROR -> {
                        base?.dismissLoadDialog()
                        setChangeStream(false)
                        ALog.d("setVideoCanOperate false (4)")
                        setVideoCanOperate(false)
                        uiHandler!!.removeCallbacks(getDelayCloseVideoRunnable())
                    }

                    DGPlayerControllerStatus.PLAY_SOUND_SUCCESS -> {
                        base?.dismissLoadDialog()
                        setVoxSelect(getMdgPlayerController()!!.openSound)
                        ALog.d("updatePlayerStatus:PLAY_SOUND_SUCCESS")
                    }

                    DGPlayerControllerStatus.PLAY_SOUND_FAIL -> {
                        base?.dismissLoadDialog()
                        setVoxSelect(!getMdgPlayerController()!!.openSound)
                        ALog.d("updatePlayerStatus:PLAY_SOUND_FAIL")
                    }

                    DGPlayerControllerStatus.OPEN_RECORD_FAIL -> {
                        controlRecordingView(false)
                        if (getMdgPlayerController() != null) {
                            getMdgPlayerController()!!.stopRecord()
                        }
                    }

                    else -> {}
                }
            }
        }


    }
    private var firstOpenSound: Boolean = true
    private var delayCloseVideoRunnable: Runnable? = Runnable {
        ALog.d("startVideo delayCloseVideo mdgPlayerController =$mdgPlayerController/$playState")
        try {
            if (mdgPlayerController != null) {
                // The controller is closed only when there is no state yet or the last state is
                // closed or failed; in every other case only operations are disabled after 800 ms.
                if (playState == null || playState == DGPlayerControllerStatus.CLOSE_SUCCESS || playState == DGPlayerControllerStatus.OPEN_FAIL || playState == DGPlayerControllerStatus.OTHER_ERROR) {
                    ALog.d("startVideo delayCloseVideo = mdgPlayerController.close")
                    mdgPlayerController!!.close()
                    ALog.d("setVideoCanOperate false (6)")
                    uiHandler!!.postDelayed({ setVideoCanOperate(false) }, 800)

                    return@Runnable
                }
            }
            ALog.d("setVideoCanOperate false (7)")
            uiHandler!!.postDelayed({ setVideoCanOperate(false) }, 800)
        } catch (e: Exception) {

        }
    }


    //计算当前播放的rtmp地址中
    internal var nowRtmpAddress = ""


    private var openLedHint = true
    /**
     * Sends requestLedSet(0) when run.
     */
    private val ledDelayClose = Runnable { requestLedSet(0) }



    private var selectDate = ""
    private var deviceMessageBeanList = ArrayList<DeviceMessageBean>()


    private var delaySleepRunnable = DelaySleepRunnable()

}
