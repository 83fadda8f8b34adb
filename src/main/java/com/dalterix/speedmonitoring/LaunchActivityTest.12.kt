/*
 * Tears down live video playback when the screen stops or is destroyed, and switches between
 * portrait and landscape layouts on focus, configuration and back-press events. onStop unregisters
 * both receivers, calls stopVideo, turns off speaker and mute, clears DGConfiguration and drops
 * pending handler work. onDestroy then detaches and destroys the player controller and shuts down
 * the PTZ executor. The player controller is shared state: stopVideo and DelaySleepRunnable close
 * it, but onDestroy destroys it and sets it to null. The companion holds process-wide flags and
 * two static helpers for permission strings and signal levels.
 */
package com.dalterix.speedmonitoring

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.PowerManager
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import com.android.blplayerapplication.DGPlayerController
import com.android.blplayerapplication.DGPlayerControllerInterface
import com.android.blplayerapplication.DGPlayerControllerStatus
import com.common.util.ALog
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.dalterix.speedmonitoring.ui.live.VideoLiveNewActivity
import com.dalterix.speedmonitoring.ui.pop.BottomDefinitionSelectPopup
import com.iot.demo.ipcview.util.NetWorkStateReceiver
import com.iot.demo.ipcview.util.ScreenUtils
import java.util.Date

// This file shows part of the class LaunchActivityTest: its teardown and
// configuration handling, a few helper methods, the companion object and an
// inner runnable that checks the sleep view. Members declared in other parts
// of the class are used here but not declared.
//
// Used from other parts:
//   fun isHandUp(): Boolean
//   private fun controlVol(open: Boolean, isExitActivity: Boolean)
//   private fun setSleepViewShow(isShow: Boolean)
//   private fun setVoxSelect(select: Boolean)
//   private fun changeToPortrait()
//   private fun changeToLandscape()
//   private var ptzScheduleExecutorService: ScheduledExecutorService?
class LaunchActivityTest : BaseMainActivity<ActivityVideoLiveBinding>() {

    companion object {
        /**
         * Because these flags live in the companion, every instance shares them, and onDestroy
         * resets both to false.
         */
        var isRunning = false
        var openState = false

        fun isHasRecordingPermission(devicePermission: String): Boolean {
            // For example, "1, 3" splits into "1" and " 3", and trimming makes the second entry
            // match.
            if (TextUtils.isEmpty(devicePermission)) return false
            // True only when one of the comma-separated entries is exactly "3".
            return devicePermission.split(",").any { it.trim() == "3" }
        }

        // Maps a signal value to a level from 1 to 5.
        fun getDeviceDbmLevel(dbm: Int): Int {
            // Thresholds are tested from highest to lowest, so the first match wins. For example,
            // 20 fails 29 and 22 but passes 14, giving 3. Any value below 4, including negatives,
            // gives 1.
            if (dbm >= 29) {
                return 5
            }
            if (dbm >= 22) {
                return 4
            }
            if (dbm >= 14) {
                return 3
            }
            if (dbm >= 4) {
                return 2
            }
            return 1
        }
    }

    private var devicePermission: String? = null
    private var isExitActivity = false

    private var refreshWindow = false
    private var openPage = false

    private var delayCloseVideoRunnable: Runnable? = null

    private var mResumed = false

    private var mSocketMessageReceiver: BroadcastReceiver? = null

    /**
     * Other classes can read the controller, but only this class can assign it. It becomes null
     * after onDestroy.
     */
    var mdgPlayerController: DGPlayerController? = null
        private set

    private var netWorkStateReceiver: NetWorkStateReceiver? = null
    private var playState: DGPlayerControllerStatus? = null
    private var mDGPlayerControllerInterface: DGPlayerControllerInterface? = null

    override fun onStop() {
        ALog.d("startVideo log live surfaceCreated>>> activity : onStop")
        ALog.w("VideoLiveActivityLog onStop")
        // Both receivers must already be registered, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(netWorkStateReceiver)
        unregisterReceiver(mSocketMessageReceiver)
        mResumed = false
        openPage = false
        // Playback stops first. Failures in the speaker and mute release below are swallowed so
        // that the rest of the teardown still runs.
        stopVideo()
        try {
            if (binding!!.ilPlayControlBtn.ibSpeaker.isSelected) {
                controlVol(false, true);
            }
            if (binding!!.ilPlayControlBtn.ibMute.isSelected) {
                setVoxSelect(false);
                this.mdgPlayerController?.mute()
            }
        } catch (ignore: Exception) {
        }
        DGConfiguration.clean()
        // removeCallbacksAndMessages(null) clears every pending post on the handler, so no delayed
        // close or sleep check fires after the screen has stopped.
        uiHandler?.let {
            it.removeCallbacks(delayCloseVideoRunnable)
            it.removeCallbacksAndMessages(null)
        }
        super.onStop()
    }

    /**
     * Recording is stopped only while the speaker is selected and both the controller and the
     * handler exist. The close call is skipped while llDeviceSleep is visible.
     */
    private fun stopVideo() {
        try {
            if (binding!!.ilPlayControlBtn.ibSpeaker.isSelected) {
                if (this.mdgPlayerController != null && uiHandler != null) {
                    this.mdgPlayerController!!.stopRecord();
                }
                controlVol(false, true);
            }
            closeVideoStreamParam()
            if (this.mdgPlayerController != null && uiHandler != null) {
                if (binding!!.llDeviceSleep.visibility != View.VISIBLE) {
                    ALog.d("dgp---------------------------------close 4")
                    this.mdgPlayerController!!.close()
                }
            }

            // Both surface views stop loading. Any exception in this method is swallowed, and
            // playState is reset to null either way.
            binding!!.glsBig.setCanLoadView(false)
            binding!!.glsSmall.setCanLoadView(false)
        } catch (e: Exception) {
        }
        playState = null
    }

    private fun closeVideoStreamParam() {
    }

    /**
     * Acts only when neither the offline view nor the progress indicator is visible. It then shows
     * the sleep view and closes the controller without setting it to null, so onDestroy still
     * destroys it later.
     */
    inner class DelaySleepRunnable: Runnable {
        override fun run() {
            ALog.d("setSleepViewShow" + "  getVisibility :" + (binding!!.llDeviceOffline.visibility != View.VISIBLE))
            if (binding!!.llDeviceOffline.visibility != View.VISIBLE) {
                if (binding!!.progressIndicator.visibility != View.VISIBLE) {
                    setSleepViewShow(true)
                    if (mdgPlayerController != null) {
                        ALog.d("dgp---------------------------------close 3")
                        mdgPlayerController!!.close()
                    }
                }
            }
        }
    }


    override fun onDestroy() {
        ALog.d("startVideo log live surfaceCreated>>> activity : onDestroy")
        openState = false
        isRunning = false
        // Stores the close time in epoch milliseconds.
        DGConfiguration.upCloseOperateTime = Date().time
        if (mdgPlayerController != null) {
            // The listener is cleared before destroyPlayer, so callbacks raised during destruction
            // reach no listener. The field is then set to null so later null checks skip it.
            mdgPlayerController!!.setListener(null)
            mdgPlayerController!!.destroyPlayer()
            mdgPlayerController = null
            mDGPlayerControllerInterface = null
        }
        // shutdownNow interrupts running tasks and drops queued ones. The field is then cleared.
        ptzScheduleExecutorService?.shutdownNow()
        ptzScheduleExecutorService = null
        ALog.d("VideoLiveActivityLog onDestroy")
        ALog.d("stopLive  "+ "onDestroy mdgPlayerController set null")
        ALog.d("stopLive  "+ " mdgPlayerController set null")

        super.onDestroy()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val orientationLandscape = ScreenUtils.isOrientationLandscape(resources)
        ALog.d("onWindowFocusChanged: $hasFocus  landscape:$orientationLandscape")
        // Only a focus gain while in landscape does anything here: system UI is hidden again and
        // the landscape layout is reapplied. A focus gain in portrait leaves the layout alone.
        if (hasFocus && orientationLandscape) {
            ScreenUtils.hideSystemUI(window)
            changeToLandscape()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
        ALog.w("VideoLiveActivityLog onConfigurationChanged,landscape:" + (orientation == Configuration.ORIENTATION_LANDSCAPE))
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // Ignore orientation changes while the screen is off
        if (!powerManager.isInteractive) {
            ALog.w("VideoLiveActivityLog isInteractive: false")
            return
        }
        ALog.d("newConfig.orientation == ActivityInfo.SCREEN_ORIENTATION_USER->)" + (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE))
        // While isHandUp() returns true, orientation changes leave the current layout as it is.
        if (isHandUp()) {
            return
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeToLandscape()
        } else {
            changeToPortrait()
        }
    }

    override fun onBackPressed() {
        // Back exits only from portrait. isExitActivity is set, MainActivity is started first when
        // refreshWindow is true, and then the screen finishes.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ALog.d("VideoRecordingActivity playState=$playState")
            ALog.d("VideoRecordingActivity onBackPressed")
            isExitActivity = true
            if (refreshWindow) {
                startActivity(Intent(this, MainActivity::class.java))
            }
            finish()
        } else {
            // In landscape, back does not leave the screen. It locks the orientation to portrait
            // instead.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            changeHeaderViewPortrait()
        }
    }

    private fun changeHeaderViewPortrait() {
    }


    /**
     * Maps the four basic touch actions to 0 through 3. Any other action, such as
     * ACTION_POINTER_DOWN, falls through to -1.
     */
    private fun getSlideAction(action: Int): Int {
        when (action) {
            MotionEvent.ACTION_DOWN -> return 0
            MotionEvent.ACTION_MOVE -> return 1
            MotionEvent.ACTION_UP -> return 2
            MotionEvent.ACTION_CANCEL -> return 3
            else -> {
            }
        }
        return -1
    }

    private fun initRadius(v1: Float, v2: Float) {
    }

    private fun registerBroadCast() {
    }

    private fun setDefinitionPopResult(type: BottomDefinitionSelectPopup.DefinitionType) {
    }

    private fun setSleepOnclickListener() {
    }

    private fun setVideoIsAttachState() {
    }

    fun initRecordControl() {
    }

}
