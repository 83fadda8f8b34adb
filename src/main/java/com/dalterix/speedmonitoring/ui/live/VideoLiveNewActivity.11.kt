package com.dalterix.speedmonitoring.ui.live

import android.graphics.Color
import android.os.Handler
import android.view.View
import com.android.blplayerapplication.DGPlayerController
import com.common.util.ALog
import com.dalterix.speedmonitoring.DGConfiguration
import com.dalterix.speedmonitoring.R
import com.dalterix.speedmonitoring.adapter.DeviceVideoAdapter
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.dalterix.speedmonitoring.iot.DalteRixClientManager
import com.dalterix.speedmonitoring.repository.DGSocketRepository
import com.dalterix.speedmonitoring.tencent.WXSDKManager
import com.dalterix.speedmonitoring.ui.pop.CommonCenterPopup
import com.dalterix.speedmonitoring.util.ToastUtil
import com.dalterix.speedmonitoring.util.XPopupUtil
import com.iot.demo.ipcview.util.MicUtils
import com.lxj.xpopup.core.BasePopupView
import org.json.JSONObject

class VideoLiveNewActivity : BaseMainActivity<ActivityVideoLiveBinding?>(), View.OnClickListener {


    private var ledCotrolHandler: Handler? = null
    private var changeStream: Boolean = false
    private var curDefinition = 0




    private var isLoadUpDownView = false
    private var ledHintPop: BasePopupView? = null


    private lateinit var ledDelayClose: Runnable


    private var doubleVideo = false

    private var videoSizeState: HashMap<Int, Boolean>? = null

    private var mdgPlayerController: DGPlayerController? = null




    private var startSpeaker = false

    private var openLedHint = false

    private var productSn: String? = null










    /**
     * startSpeaker always mirrors ibSpeaker's selection. Any exception, such as a null binding, is
     * swallowed, so the UI may stay unchanged.
     */
    internal fun controlRecordingView(isShow: Boolean) {
        try {
            if (isShow) {
                binding!!.cvRecordLoading.visibility = View.VISIBLE
                setViewDisable(
                    binding!!.ilPlayControlBtn.ibRecharge,
                    binding!!.ilPlayControlBtn.ibMute,
                    binding!!.ilPlayControlBtn.ibVox,
                    binding!!.ilPlayControlBtn.ibDefinition
                )
                startSpeaker = true
                binding!!.ilPlayControlBtn.ibSpeaker.isSelected = startSpeaker
                binding!!.ilPlayControlBtn.ibSpeaker.setImageResource(R.drawable.icon_video_recording2)
            } else {
                setViewEnable(
                    binding!!.ilPlayControlBtn.ibRecharge,
                    binding!!.ilPlayControlBtn.ibMute,
                    binding!!.ilPlayControlBtn.ibVox,
                    binding!!.ilPlayControlBtn.ibDefinition
                )
                startSpeaker = false
                binding!!.ilPlayControlBtn.ibSpeaker.isSelected = startSpeaker
                binding!!.cvRecordLoading.visibility = View.INVISIBLE
                binding!!.ilPlayControlBtn.ibSpeaker.setImageResource(R.drawable.icon_video_voice_select)
            }
        } catch (e: Exception) {
        }
    }

    private fun initPlayControl() {
        binding!!.btnChangePortrait.setImageResource(if (isLoadUpDownView) R.drawable.icon_change_updown else R.drawable.icon_change_portrait)
        binding!!.btnChangePortrait.setOnClickListener {
            // Taps are ignored while the progress indicator is visible.
            if (binding!!.progressIndicator.visibility == View.VISIBLE) {
                return@setOnClickListener
            }
            if (isLoadUpDownView) {
                if (doubleVideo) { //判断显示的当前视频 的宽高比
                    // Requires videoSizeState and its key 0 to be set whenever two videos are
                    // shown in the up/down layout; otherwise this throws.
                    if (videoSizeState!![0]!!) {
                        clickChangeToBigSize()
                    } else {
                        clickChangeToSmallSize()
                    }
                } else {
                    changeToLandscapeView()
                }
            } else {
                changeToLandscapeView()
            }
        }
        //续费
        binding!!.ilPlayControlBtn.ibRecharge.setImageResource(if (DeviceVideoAdapter.isWifiDevice(productSn)) R.drawable.ic_yuncun else R.drawable.ic_liuliang)
        binding!!.ilPlayControlBtn.ibRecharge.setOnClickListener {
            if (DeviceVideoAdapter.isWifiDevice(productSn)) {
                WXSDKManager.getInstance().goWeiXinWifi(
                    this,
                    productSn,
                    binding!!.llRoot
                )
            }
            if (binding!!.progressIndicator.visibility == View.VISIBLE) {
                return@setOnClickListener
            }
        }
        //录音
        binding!!.ilPlayControlBtn.ibSpeaker.setOnClickListener {
            updateDelaySleepRunnable()

            // A selected speaker button means recording is running, so this tap stops it;
            // otherwise the recording UI is shown before startRecord.
            if (binding!!.ilPlayControlBtn.ibSpeaker.isSelected) {
                controlVol(open = false, isExitActivity = false)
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

        //设置视频清晰度
        binding!!.ilPlayControlBtn.ibDefinition.setOnClickListener {
            updateDelaySleepRunnable()
            if (binding!!.progressIndicator.visibility == View.VISIBLE) {
                return@setOnClickListener
            }
            showBottomDefinitionPops(curDefinition) { type ->
                setDefinitionPopResult(type)
            }
        }

        //声音选择
        binding!!.ilPlayControlBtn.ibMute.setOnClickListener {
            ALog.d("DGPlayerController status = setOnClickListener")
            updateDelaySleepRunnable()
            setMuteView()

        }
        binding!!.ivSoundLand.setOnClickListener {
            updateDelaySleepRunnable()
            setMuteView()
        }
        //闪电手电
        binding!!.ibLedLand.setOnClickListener {
            updateDelaySleepRunnable()
            // Both LED buttons toggle from ibVox's selection: selected sends 0, otherwise 1. The
            // selection itself changes only when a code 11 reply arrives.
            setLed(if (binding!!.ilPlayControlBtn.ibVox.isSelected) 0 else 1)
        }
        binding!!.ilPlayControlBtn.ibVox.setOnClickListener {
            updateDelaySleepRunnable()
            setLed(if (binding!!.ilPlayControlBtn.ibVox.isSelected) 0 else 1)
        }

    }

    private fun selectLedState() {
        // Sent without a listener, so its reply is not routed to dealLedResult.
        DalteRixClientManager.getInstance().send(
            productSn,
            DGSocketRepository.getLedSetParam(productSn!!, 3)
        )
    }


    private fun setLed(ledValue: Int) {
        // The hint appears only on a turn-on while openLedHint is set and the stored preference
        // allows it. The LED request below is still sent without waiting for the dialog.
        if (openLedHint && ledValue == 1) {
            if (DGConfiguration.getLedDialogHint()) {
                // Cleared before showing, so further turn-ons in this screen skip the hint until
                // the flag is set again.
                openLedHint = false
                ledHintPop = XPopupUtil().showCommonCenterPop(this, binding!!.root,
                    CommonCenterPopup(
                        this,
                        getString(R.string.hint_agreement_title),
                        getString(R.string.hint_led_title),
                        object : CommonCenterPopup.CenterDialogClickListener {
                            override fun clickLeftView() {
                                ledHintPop!!.dismiss()
                                // Only the left button stores false for the hint preference; the
                                // right and close buttons just dismiss.
                                DGConfiguration.saveLedDialogHint(false)
                            }
                            override fun clickRightView() {
                                ledHintPop!!.dismiss()
                            }

                            override fun clickCloseView() {
                                ledHintPop!!.dismiss()
                            }
                        }
                    ).setRightClickViewText(getString(R.string.deviceManager_restart_msg_ok),
                        Color.parseColor("#FF039BE5")
                    )
                        .showLeftClickView(getString(R.string.hint_led_close))
                )
            }
        }
        // Any pending ledDelayClose is removed before every request, so at most one is queued.
        // Turning on re-arms it for 5 * 60 * 1000 = 300000 ms, and each new turn-on restarts that
        // count.
        ledCotrolHandler!!.removeCallbacks(ledDelayClose)
        if (ledValue == 1) {
            ledCotrolHandler!!.postDelayed(ledDelayClose, 5 * 60 * 1000L)
        }
        requestLedSet(ledValue)
    }

    private fun requestLedSet(ledValue: Int) {
        DalteRixClientManager.getInstance().send(
            productSn,
            DGSocketRepository.getLedSetParam(productSn!!, ledValue),
            object : DalteRixClientManager.CommandListener {
                override fun onMessage(sn: String, message: String) {
                    dealLedResult(sn, message)
                }

                // Connection failures are ignored, so the LED buttons keep their last state.
                override fun connectFail(sn: String, message: String) {

                }
            }
        )
    }

    private fun dealLedResult(sn: String, message: String) {
        // A malformed message or a missing key is swallowed here, so the buttons keep their
        // previous state; the final log line still runs.
        try {
            val jsonObject = JSONObject(message)
            // Code 11 is the LED reply: data.led equal to 1 selects both the portrait and
            // landscape LED buttons, any other value clears them.
            if (jsonObject.getInt("code") == 11) {
                val led = jsonObject.getJSONObject("data").getInt("led")
                binding!!.ilPlayControlBtn.ibVox.isSelected = (led == 1)
                binding!!.ibLedLand.isSelected = (led == 1)
            } else {
                // Replies that are not code 11 but have state 22 carry a stream address in data.
                // It is opened only while changeStream is false, and a parse or open failure
                // leaves the video non-operable.
                if (jsonObject.getInt("state") == 22) {
                    ALog.d("getVideoStreamParam return->$message")
                    ALog.d("parseRtmpAddress==> change：$message")
                    ALog.d("updatePlayerStatus:status====>changeStream:$changeStream")
                    if (!changeStream) {
                        try {
                            val jsonData = jsonObject.getJSONObject("data").toString()
                            val url = parseRtmpAddress(jsonData)
                            ALog.d("parseRtmpAddress==>.$url")
                            ALog.d("time startVideo startOpenVideo")
                            ALog.d("changeLog dealLedResult:$url")
                            startOpenVideo(url)
                        } catch (e: Exception) {
                            ALog.d("setVideoCanOperate false (9)")
                            setVideoCanOperate(false)
                        }
                    }
                }
            }
        } catch (e: Exception) {

        }
        ALog.d("MyWebSocketClient getLedSetParam:             >>$message")
    }

    private var firstOpenSound = false

    private fun setMuteView() {
        // A selected mute button means sound is on, so this tap mutes.
        if (binding!!.ilPlayControlBtn.ibMute.isSelected) {
            firstOpenSound = false
            setVoxSelect(false)
            if (mdgPlayerController != null) {
                ALog.d("DGPlayerController status page mute()")
                mdgPlayerController!!.mute()
            }
        } else {
            firstOpenSound = false
            val volume = MicUtils.getVolume(this)
            ALog.d("DGPlayerController status page volume = $volume")
            // With the phone volume at 0, only a toast is shown and the sound state is left as it
            // was.
            if (volume == 0) {
                ToastUtil.toast(
                    this,
                    resources.getString(R.string.video_hint_phone_speaker_off)
                )
                return
            }
            setVoxSelect(true)
            // playSound runs only when both the player controller and uiHandler exist; the button
            // is selected either way.
            if (mdgPlayerController != null && uiHandler != null) {
                ALog.d("DGPlayerController status page playSound()")
                mdgPlayerController!!.playSound()
            }
        }
    }

    /**
     * 设置view启用
     * @param views Array<out View?>
     * @return Unit
     */
    private fun setViewEnable(vararg views: View?) {
        views.forEach {
            it?.apply {
                this.alpha = 1f
                this.isEnabled = true
            }
            it?.apply {
                this.alpha = 1f
                this.isEnabled = true
            }
        }
    }

    /**
     * 设置View禁用
     * @param views Array<out View?>
     * @return Unit
     */
    private fun setViewDisable(vararg views: View?) {
        // Null entries are skipped; disabled views are dimmed to 0.7 alpha and re-enabling
        // restores 1.
        views.forEach {
            it?.apply {
                this.alpha = 0.7f
                this.isEnabled = false
            }
            it?.apply {
                this.alpha = 0.7f
                this.isEnabled = false
            }
        }
    }
}
