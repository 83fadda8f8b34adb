/*
 * Runs a live-video screen for one device, identified by productSn, and keeps its overlays and
 * controls in step. While a PTZ action is held, a single-thread scheduler resends the motor
 * command every 250 ms; the scheduled task reads the shared currentAction and currentSpeed fields.
 * Callers set currentAction before calling sendPTZActionControl(), and stopPTZActionControl() ends
 * the repeat. Each command sent re-arms a 330-second inactivity timer on uiHandler. The sleep,
 * offline, progress and recording overlays are switched here, and they decide whether the playback
 * controls are usable.
 */
package com.dalterix.speedmonitoring

import android.view.View
import com.common.util.ALog
import com.common.util.assist.DateUtil
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.dalterix.speedmonitoring.iot.DalteRixClientManager
import com.dalterix.speedmonitoring.repository.DGSocketRepository
import com.dalterix.speedmonitoring.ui.view.VideoSlideView
import com.iot.demo.ipcview.util.ViewUtils
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class LaunchActivityTest : BaseMainActivity<ActivityVideoLiveBinding>() {
    private var productSn: String? = null
    private var ptzScheduleExecutorService: ScheduledExecutorService? = null
    private var ptzScheduledHandle: ScheduledFuture<*>? = null
    /**
     * Sentinel for "no action"; currentAction starts at -1 and is reset to -1, so the repeating
     * task sends nothing until an action is set.
     */
    private val NO_ACTION = -1
    private var currentSpeed = -1
    private var currentAction = -1

    /**
     * A z of 100 makes these views draw above any sibling with a lower elevation.
     */
    private fun setZ(vararg views: View) {
        for (view in views) {
            view.z = 100f
        }
    }

    /**
     * Resetting currentAction first means a task run that reads it after this point returns
     * without sending; cancel(true) also interrupts a run already in progress.
     */
    private fun stopPTZActionControl() {
        currentAction = -1
        currentSpeed = -1
        if (ptzScheduledHandle != null) {
            ptzScheduledHandle!!.cancel(true)
            ptzScheduledHandle = null
        }
    }

    /**
     * Built once and reused across every rescheduling; it always reads the fields as they stand
     * when it runs.
     */
    private var task: Runnable? = null
    private fun sendPTZActionControl() {
        ALog.d("sendPTZActionControl:$currentAction/$currentSpeed")
        if (task == null) {
            task = Runnable {
                // Copied into a local so the check and the send use the same value, even if
                // another thread resets the field in between.
                val currentAction = this.currentAction
                if (currentAction == NO_ACTION) {
                    return@Runnable
                }
                sendPTZActionControl(currentAction, currentSpeed)
                delayHideLandControlView()
            }
        }
        // Created on the first call only, with one thread, so commands are never sent in parallel.
        if (ptzScheduleExecutorService == null) {
            ptzScheduleExecutorService = ScheduledThreadPoolExecutor(1, PtzThreadFactory())
        }
        // Cancelling the previous schedule stops repeated calls from stacking up. The new schedule
        // fires at once and then every 250 ms, about four commands a second.
        ptzScheduledHandle?.cancel(false)
        ptzScheduledHandle = ptzScheduleExecutorService!!.scheduleAtFixedRate(task, 0, 250, TimeUnit.MILLISECONDS)
    }

    /**
     * The inactivity timer is re-armed before the range check, so even an ignored action counts as
     * user activity.
     */
    fun sendPTZActionControl(action: Int, speed: Int) {
        updateDelaySleepRunnable()
        ALog.d("VideoLiveActivityLog PTZActionControl: action = $action，speed= $speed")
        if (action !in 0..3) {
            return
        }
        // Maps the action index to the motor code, for example action 2 becomes cmd 1 and action 0
        // becomes cmd 3. The else branch cannot be reached after the range check. Speed is only
        // logged and is not part of the command.
        val cmd: Int = when (action) {
            0 -> 3
            1 -> 4
            2 -> 1
            3 -> 2
            else -> -1
        }
        // productSn!! throws if no product serial has been set.
        DalteRixClientManager.getInstance()
                .send(productSn,
                        DGSocketRepository.getMotorSetParam(productSn!!, cmd),
                        PtzCommandListener())
    }

    /**
     * Both menus are hidden first, so showPos 1 or 2 leaves exactly one menu visible, and any
     * other value leaves both hidden.
     */
    private fun controlBottomMenuShow(showPos: Int) {
        ViewUtils.setViewsGone(binding!!.llMenu1.root, binding!!.llMenu2)
        when (showPos) {
            1 -> ViewUtils.setViewVisible(binding!!.llMenu1.root)
            2 -> ViewUtils.setViewVisible(binding!!.llMenu2)
        }
    }
    /*********************** 息屏相关逻辑  */
    var delaySleepRunnable: DelaySleepRunnable = DelaySleepRunnable()
    private val sleepTime: Long = 330000 //330秒=5.5分钟

    // 重置无操作延时任务
    private fun updateDelaySleepRunnable() {
        // The timer is only re-armed while neither the offline overlay nor the progress indicator
        // is showing. Removing the callback first keeps at most one pending sleep task.
        if (binding!!.llDeviceOffline.visibility != View.VISIBLE && binding!!.progressIndicator.visibility != View.VISIBLE) {
            ALog.d("updateDelaySleepRunnable")
            uiHandler!!.removeCallbacks(delaySleepRunnable)
            uiHandler!!.postDelayed(delaySleepRunnable, sleepTime)
        }
    }

    /**
     * 设置视频声音开关
     */
    private fun controlVol(open: Boolean, isExitActivity: Boolean) {
        // The listener receives open and isExitActivity so it can act on the device's reply.
        DalteRixClientManager.getInstance()
                .send(productSn,
                        DGSocketRepository.getVideoVolPlayParam(productSn!!, open),
                        VolCommandListener(open, this, isExitActivity))
    }

    private var isLoadUpDownView = false

    /**
     * Degree 0 to 3 means left, top, right or bottom. The other views are hidden by their list
     * index, so bigSlideAnimalList must be ordered to match the degree.
     */
    private fun showSlideBigView(degree: Int) {
        hideBigSlideAnimalOther(degree)
        when (degree) {
            0 -> binding!!.slideLeft.showLeft()
            1 -> binding!!.slideTop.showTop()
            2 -> binding!!.slideRight.showRight()
            3 -> binding!!.slideBottom.showBottom()
        }
    }

    private fun showSlideSmallView(degree: Int) {
        hideSmallSlideAnimalOther(degree)
        when (degree) {
            0 -> binding!!.slideLeftSmall.showLeft()
            1 -> binding!!.slideTopSmall.showTop()
            2 -> binding!!.slideRightSmall.showRight()
            3 -> binding!!.slideBottomSmall.showBottom()
        }
    }

    private val bigSlideAnimalList: ArrayList<VideoSlideView?> = ArrayList()
    private val smallSlideAnimalList: ArrayList<VideoSlideView?> = ArrayList()
    /**
     * Every list entry must be non-null; a position outside the list hides all of them.
     */
    private fun hideBigSlideAnimalOther(position: Int) {
        val size = bigSlideAnimalList.size
        for (i in 0 until size) {
            ALog.d("distanceValue#->$position/$i")
            if (position != i) {
                bigSlideAnimalList[i]!!.hideView()
            }
        }
    }

    private fun hideSmallSlideAnimalOther(position: Int) {
        val size = smallSlideAnimalList.size
        for (i in 0 until size) {
            ALog.d("distanceValue#->$position/$i")
            if (position != i) {
                smallSlideAnimalList[i]!!.hideView();
            }
        }
    }


    private var startSpeaker = false

    /**
     * The main sleep overlay follows isShow; the secondary overlays 1 and 2 start hidden in both
     * cases.
     */
    private fun setSleepViewShow(isShow: Boolean) {
        ALog.d("setSleepViewShow:$isShow")
        binding!!.llDeviceSleep.visibility = if (isShow) View.VISIBLE else View.GONE
        binding!!.llDeviceSleep1.visibility = if (isShow) View.GONE else View.GONE
        binding!!.llDeviceSleep2.visibility = if (isShow) View.GONE else View.GONE

        if (isShow) {
            // The secondary overlays appear only for videos whose videoSizeState entry is false.
            // Keys 0 and 1 must be present, or the !! throws.
            if (!videoSizeState[0]!!) {
                binding!!.llDeviceSleep1.visibility = View.VISIBLE
            }
            if (!videoSizeState[1]!!) {
                binding!!.llDeviceSleep2.visibility = View.VISIBLE
            }
        }

        // Controls are disabled both when the sleep view is shown and when it is hidden.
        setVideoControlCanOperate(false)
        if (isShow) {
            binding!!.llDeviceOffline.visibility = View.GONE
            binding!!.llDeviceOffline2.visibility = View.GONE

        }
    }

    /**
     * Read with keys 0 and 1 by setSleepViewShow.
     */
    var videoSizeState: HashMap<Int, Boolean> = HashMap()
    var mDeviceConnectOutTime = 0


    /**
     * Any exception while updating these views is swallowed. While recording, four buttons are
     * dimmed and disabled, and the speaker button shows the recording icon.
     */
    fun controlRecordingView(isShow: Boolean) {
        try {
            if (isShow) {
                binding!!.cvRecordLoading.visibility = View.VISIBLE
                setViewDisable(binding!!.ilPlayControlBtn.ibRecharge,
                        binding!!.ilPlayControlBtn.ibMute,
                        binding!!.ilPlayControlBtn.ibVox,
                        binding!!.ilPlayControlBtn.ibDefinition
                )

                startSpeaker = true
                binding!!.ilPlayControlBtn.ibSpeaker.setSelected(true)
                binding!!.ilPlayControlBtn.ibSpeaker.setImageResource(R.drawable.icon_video_recording2)
            } else {
                setViewEnable(binding!!.ilPlayControlBtn.ibRecharge, binding!!.ilPlayControlBtn.ibMute,
                        binding!!.ilPlayControlBtn.ibVox, binding!!.ilPlayControlBtn.ibDefinition
                )
                startSpeaker = false
                binding!!.ilPlayControlBtn.ibSpeaker.setSelected(false)
                binding!!.cvRecordLoading.visibility = View.INVISIBLE
                binding!!.ilPlayControlBtn.ibSpeaker.setImageResource(R.drawable.icon_video_voice_select)
            }

        } catch (e: Exception) {
        }
    }


    private fun setViewEnable(vararg views: View) {
        for (view in views) {
            view.alpha = 1f
            view.isEnabled = true
            view.alpha = 1f
            view.isEnabled = true
        }
    }

    /**
     * Alpha 0.7 gives disabled views a dimmed look, and 1 restores them in setViewEnable.
     */
    private fun setViewDisable(vararg views: View) {
        for (view in views) {
            view.alpha = 0.7f
            view.isEnabled = false
            view.alpha = 0.7f
            view.isEnabled = false
        }
    }

    private fun setVideoCanOperate(states: Boolean) {
        // Returns early if no view binding is available.
        if (binding == null) return
        if (states) {
            setVideoControlCanOperate(true)
            binding!!.llDeviceOffline.visibility = View.GONE
            binding!!.llDeviceOffline2.visibility = View.GONE
        } else {
            setVideoControlCanOperate(false)
            binding!!.llDeviceOffline.visibility = View.VISIBLE
            // INVISIBLE keeps the second overlay's layout space when it is not shown.
            binding!!.llDeviceOffline2.visibility = if (isLoadUpDownView) View.VISIBLE else View.INVISIBLE
            // Both labels are stamped with the current time as the moment the device went offline.
            binding!!.tvOfflineTime.text = DateUtil.getYmdhmsS(Date().time)
            binding!!.tvOfflineTime2.text = DateUtil.getYmdhmsS(Date().time)

            // Offline takes precedence, so all sleep overlays are hidden.
            binding!!.llDeviceSleep.visibility = View.GONE
            binding!!.llDeviceSleep1.visibility = View.GONE
            binding!!.llDeviceSleep2.visibility = View.GONE
                    }
        // Loading indicators are hidden on both branches, because either state ends loading.
        binding!!.progressIndicator.visibility = View.GONE
        binding!!.progressIndicator2.visibility = View.GONE
    }
}
