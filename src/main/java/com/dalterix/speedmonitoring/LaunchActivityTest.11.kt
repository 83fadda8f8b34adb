/*
 * Runs the live-video screen's start-up, its broadcast handling and its lifecycle. onStart works
 * out whether the second loading indicator is used, marks the screen resumed and calls loadVideo.
 * loadVideo registers a connectivity receiver and a broadcast receiver, then either starts
 * playback or shows the sleep view, depending on openPage. startVideo clears the play state, arms
 * the delayed-close timer, hands the player controller to both GL views, shows the loading view
 * after a short delay and asks the device for stream parameters. onResume restarts rendering and
 * checks the login, and onPause stops rendering and cancels pending callbacks unless the
 * record-permission screen is opening.
 */
package com.dalterix.speedmonitoring

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.View
import com.android.blplayerapplication.DGPlayerController
import com.android.blplayerapplication.DGPlayerControllerStatus
import com.common.util.ALog
import com.dalterix.speedmonitoring.R
import com.dalterix.speedmonitoring.adapter.DeviceMessageAdapter
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.dalterix.speedmonitoring.enumerate.DataLoadResult
import com.dalterix.speedmonitoring.greendao.DeviceMessageUtil
import com.dalterix.speedmonitoring.iot.DalteRixClientManager
import com.dalterix.speedmonitoring.repository.DGSocketRepository
import com.dalterix.speedmonitoring.service.DeviceInfoService
import com.dalterix.speedmonitoring.ui.live.VideoLiveNewActivity
import com.iot.demo.ipcview.util.NetWorkChangeListener
import com.iot.demo.ipcview.util.NetWorkStateReceiver
import org.json.JSONObject

// This file is one part of the LaunchActivityTest class: the live video screen's
// receivers, playback start-up, and lifecycle callbacks. The members used here but
// declared in other parts of the class are listed below.
//
//   val binding: ActivityVideoLiveBinding
//   private fun setSleepViewShow(isShow: Boolean)
//   private fun setVideoCanOperate(states: Boolean)
//   private fun setVideoControlCanOperate(states: Boolean)
//   private fun initVideoControl()
//   private fun dealLedResult(sn: String, message: String)
//   fun switchToSpeaker()
//   private fun showUpdateVersion(deviceUse: Int, nowVersion: String)
//   private fun initDeviceNote(picList: List<DeviceMessage>)
//   class DelaySleepRunnable : Runnable
class LaunchActivityTest : BaseMainActivity<ActivityVideoLiveBinding>() {
    /**
     * Five signal-strength icons indexed by dbmLevel - 1, so a level of 1 picks the first drawable
     * and a level of 5 picks the last; a level outside 1..5 would index out of range.
     */
    private val levelPic = intArrayOf(
        R.drawable.drawable_device_dbm_level_1, R.drawable.drawable_device_dbm_level_2,
        R.drawable.drawable_device_dbm_level_3, R.drawable.drawable_device_dbm_level_4,
        R.drawable.drawable_device_dbm_level_5
    )
    /**
     * Serial of the device shown; every device-specific broadcast is acted on only when its "sn"
     * extra equals this value.
     */
    private var productSn: String? = null
    /**
     * Dashes are stripped from this value before it is used as the date key for the paged message
     * query.
     */
    private var selectDate = ""
    /**
     * Delay in milliseconds given to postDelayed in delayCloseVideo; at 0 the close runnable runs
     * on the handler's next pass.
     */
    private var mDeviceConnectOutTime = 0 //断流时间
    /**
     * When true, base-info broadcasts still update the signal icons but skip the version-update
     * check.
     */
    private var isRequestNewDeviceInfo = false
    private var changeStream = false
    /**
     * Stream id sent with the stream-parameter request; it starts on the up stream.
     */
    private var selectStream = DGPlayerControllerStatus.up_stream
    /**
     * Set while the record-permission screen opens, so onPause leaves rendering and pending
     * callbacks alone; onResume clears it again.
     */
    private var isIsRunningOpenRecordPerm //打开录屏界面中
            = false
    private var isExitActivity = false
    private var mResumed = false
    /**
     * One controller is shared by the big and the small GL view; startVideo shows loading and
     * requests stream parameters only when it is non-null.
     */
    private var mdgPlayerController: DGPlayerController? = null
    /**
     * Created once, lazily in loadVideo, but registered again on every loadVideo call.
     */
    private var mSocketMessageReceiver: BroadcastReceiver? = null //监听广播在这里进行处理
    private var netWorkStateReceiver //广播获取网络状态改变
            : NetWorkStateReceiver? = null
    private var playState: DGPlayerControllerStatus? = null
    private var deviceMessageAdapter: DeviceMessageAdapter? = null
    /**
     * Set in onStart as the inverse of the all-picture-in-picture flag; it decides whether
     * progressIndicator2 is shown.
     */
    private var isLoadUpDownView //上下视频是否加载视频连接中动画
            = false
    private val pageSize = Constants.pageSize
    /**
     * Page number used with pageSize when the select-pic broadcast reloads the message list.
     */
    private var pageIndex = 1
    /**
     * One-shot flag: loadVideo clears it and starts playback when it is true, and otherwise shows
     * the sleep view.
     */
    private var openPage = false
    private var delaySleepRunnable: DelaySleepRunnable? = null
    private var delayCloseVideoRunnable //延迟关闭流
            : Runnable? = null
    private var ledCotrolHandler: Handler? = null
    /**
     * Turns the device light off and resets the torch state; onPause removes it from
     * ledCotrolHandler so it cannot fire after the screen is left.
     */
    private val ledDelayClose = Runnable {
        setDeviceLightState(false)
        isOpenLedSuccess = false
        binding?.ivTorch?.isSelected = false
    }
    private var netWorkChangeListener: NetWorkChangeListener? = null
    /**
     * The receiver objects are reused, but registration happens on each call; any exception during
     * set-up is caught and dropped, so the steps after the failing one are skipped.
     */
    private fun loadVideo() {
        try {
            ALog.d("testTime go live----")
            ALog.w("VideoLiveActivityLog onStart")
            mResumed = true
            if (netWorkStateReceiver == null) {
                netWorkStateReceiver = NetWorkStateReceiver(netWorkChangeListener)
            }
            val intentFilter2 = IntentFilter()
            intentFilter2.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            // Connectivity changes reach netWorkChangeListener through this receiver.
            registerReceiver(netWorkStateReceiver, intentFilter2)

            if (mSocketMessageReceiver == null) {
                mSocketMessageReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        // Device messages for the current serial go to dealLedResult on the UI
                        // thread, with an empty sn argument.
                        if ("com.dalterix.speedmonitoring.broadcast.device.msg" == intent.action) {
                            if (intent.getStringExtra("msg") != null) {
                                val msg = intent.getStringExtra("msg")
                                val productSn = intent.getStringExtra("sn")
                                if (productSn == this@LaunchActivityTest.productSn) {
                                    runOnUiThread { dealLedResult("", msg) }
                                }
                            }
                        } else if ("com.dalterix.speedmonitoring.device.disconnect.all" == intent.action || "com.dalterix.speedmonitoring.device.disconnect.one" == intent.action) {
                            val synNumber = intent.getStringExtra("sn")
                            // A missing or empty sn counts as a disconnect of every device, so the
                            // controls are locked; otherwise they are locked only when the serial
                            // matches.
                            if (TextUtils.isEmpty(synNumber) || synNumber == productSn) {
                                ALog.d("setVideoCanOperate false (1)")
                                setVideoCanOperate(false)
                            }
                        } else if ("com.dalterix.speedmonitoring.device.base.info" == intent.action) {
                            try {
                                if (intent.getStringExtra("data") != null) {
                                    val msg = intent.getStringExtra("data")
                                    val productSn1 = intent.getStringExtra("sn")
                                    // Base-info broadcasts for any other device end here.
                                    if (productSn1 != productSn) {
                                        return
                                    }
                                    // The payload must hold a "data" object with integer "dbm" and
                                    // "use" and a string "sv"; a parse error is caught below and
                                    // drops the whole update.
                                    val net_value =
                                        JSONObject(msg)
                                            .getJSONObject("data")
                                            .getInt("dbm")
                                            .toString()
                                    if (!isRequestNewDeviceInfo) {
                                        val deviceUse =
                                            JSONObject(msg)
                                                .getJSONObject("data")
                                                .getInt("use")
                                        val deviceNowVersion =
                                            JSONObject(msg)
                                                .getJSONObject("data")
                                                .getString("sv")
                                        showUpdateVersion(deviceUse, deviceNowVersion)
                                    }
                                    // The dbm string is trimmed and parsed back to an int; for
                                    // example a level of 3 shows drawable_device_dbm_level_3 on
                                    // all three signal icons.
                                    val dbmLevel =
                                        VideoLiveNewActivity.getDeviceDbmLevel(net_value.trim { it <= ' ' }.toInt())
                                    ALog.d("requestDeviceInfo dbm:$net_value/$dbmLevel")
                                    binding?.ivDbmState?.visibility = View.VISIBLE
                                    binding?.ivDbmState?.setImageResource(levelPic[dbmLevel - 1])
                                    binding?.ivDbmState2?.visibility = View.VISIBLE
                                    binding?.ivDbmState2?.setImageResource(levelPic[dbmLevel - 1])
                                    binding?.ivDbmStateFloat?.visibility = View.VISIBLE
                                    binding?.ivDbmStateFloat?.setImageResource(levelPic[dbmLevel - 1])
                                }
                            } catch (ignored: Exception) {
                            }
                        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                            ALog.d("AudioManagerlog ACTION_AUDIO_BECOMING_NOISY")
                            // When audio output becomes noisy, for example when a headset is
                            // pulled, sound goes back to the speaker.
                            switchToSpeaker()
                        } else if (BluetoothDevice.ACTION_ACL_CONNECTED == intent.action) {
                            ALog.d("AudioManagerlog ACTION_ACL_CONNECTED")
                        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED == intent.action) {
                            ALog.d("AudioManagerlog ACTION_ACL_DISCONNECTED")
                        } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED == intent.action) {
                            ALog.d("AudioManagerlog ACTION_CONNECTION_STATE_CHANGED")
                        } else if ("com.dalterix.speedmonitoring.down.pic.finish" == intent.action) {
                            ALog.d("ACTION_DOWN_PIC:receiver")
                            // Precondition: deviceMessageAdapter must already be set when this
                            // broadcast arrives, because of the non-null assertion.
                            deviceMessageAdapter!!.notifyDataSetChanged()
                        } else if ("com.dalterix.speedmonitoring.select.pic.finish" == intent.action) {
                            val productSn1 = intent.getStringExtra("sn")
                            // For the matching serial, the current page is reloaded; load-more
                            // stays enabled only when a full page came back, so with a pageSize of
                            // 20, 20 rows keep it on and 19 turn it off.
                            if (!TextUtils.isEmpty(productSn1) && productSn1 == productSn) {
                                val data = selectDate.replace("-", "")
                                val list = DeviceMessageUtil.queryDateByPage(
                                    this@LaunchActivityTest,
                                    data,
                                    productSn,
                                    pageIndex,
                                    pageSize
                                )
                                initDeviceNote(list!!)
                                binding!!.refreshLayout.setEnableLoadMore(list.size >= pageSize)
                            } else {
                                // Any other serial, an empty one included, shows the no-data hint
                                // and ends the refresh.
                                getBase()?.setProgressView(
                                    DataLoadResult.NO_DATA,
                                    resources.getString(R.string.messageList_load_noData_hint)
                                )
                                binding!!.refreshLayout.finishRefresh()
                            }
                        }
                    }
                }
            }
            // Some of these actions, such as connect.one and headset plug, have no branch in
            // onReceive, so their intents arrive and are passed over.
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.dalterix.speedmonitoring.broadcast.device.msg")
            intentFilter.addAction("com.dalterix.speedmonitoring.device.disconnect.all")
            intentFilter.addAction("com.dalterix.speedmonitoring.device.disconnect.one")
            intentFilter.addAction("com.dalterix.speedmonitoring.device.connect.one")
            intentFilter.addAction("com.dalterix.speedmonitoring.device.base.info")
            intentFilter.addAction("com.dalterix.speedmonitoring.down.pic.finish")
            intentFilter.addAction("com.dalterix.speedmonitoring.select.pic.finish")
            intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            intentFilter.addAction("android.intent.action.HEADSET_PLUG"); // 有线耳机监听
            intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED"); // 蓝牙耳机监听
            intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED")
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF")
            intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON")
            // From API 33 the receiver is registered as not exported, so other apps cannot deliver
            // to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mSocketMessageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(mSocketMessageReceiver, intentFilter)
            }
            // Playback starts only for a pending open request; otherwise the sleep view stays
            // until something else calls startVideo.
            if (openPage) {
                openPage = false
                setSleepViewShow(false)
                startVideo()
            } else {
                setSleepViewShow(true)
            }
        } catch (ignored: Exception) {
        }
    }


    /**
     * Removing the runnable first keeps a single close pending, so each call restarts the
     * countdown.
     */
    private fun delayCloseVideo() {
        uiHandler!!.removeCallbacks(delayCloseVideoRunnable)
        uiHandler!!.postDelayed(delayCloseVideoRunnable, mDeviceConnectOutTime.toLong())
    }

    /**
     * 发送获取流分辨率的消息
     */
    private fun getVideoStreamParam() {
        // productSn must be set because of the non-null assertion; onMessage ignores the reply,
        // and only a connection failure is acted on, by dismissing the load dialog and disabling
        // the video controls.
        ALog.d("time startVideo getVideoStreamParam 1")
        DalteRixClientManager.getInstance()
            .send(
                productSn,
                DGSocketRepository.getVideoStreamParam(productSn!!, selectStream),
                object : DalteRixClientManager.CommandListener {
                    override fun onMessage(sn: String, message: String) {}
                    override fun connectFail(sn: String, message: String) {
                        getBase()?.dismissLoadDialog()
                        ALog.d("setVideoCanOperate false (8)")
                        setVideoCanOperate(false)
                    }
                }
            )
    }

    /**
     * Controls are disabled and playState is cleared before initVideoControl builds the
     * controller, and the close timer is armed before any view is touched.
     */
    private fun startVideo() {
        ALog.d("time startVideo")
        ALog.d("startVideo mdgPlayerController=$mdgPlayerController")
        setVideoControlCanOperate(false)
        playState = null
        delayCloseVideo()
        initVideoControl()
        ALog.d("startVideo log=$mdgPlayerController")
        // Each container is emptied before its GL view receives the controller, which may be null
        // here.
        binding!!.flGlsBig.removeAllViews()
        binding!!.glsBig.setDgPlayerController(mdgPlayerController)
        binding!!.flGlsSmall.removeAllViews()
        binding!!.glsSmall.setDgPlayerController(mdgPlayerController)
        if (mdgPlayerController != null) {
            ALog.d("startVideo open=$mdgPlayerController")
            // The loading view appears 200 ms later, while the stream-parameter request goes out
            // at once.
            uiHandler!!.postDelayed({ showLoadView() }, 200)
            ALog.d("parseRtmpAddress==>.2")
            //发送获取流分辨率的消息
            getVideoStreamParam()
        }
    }

    /**
     * Hides every offline and sleep panel and shows the main spinner; the second spinner shows
     * only when isLoadUpDownView is true.
     */
    private fun showLoadView() {
        binding!!.llDeviceOffline.visibility = View.GONE
        binding!!.llDeviceOffline2.visibility = View.GONE
        binding!!.llDeviceSleep.visibility = View.GONE
        binding!!.llDeviceSleep1.visibility = View.GONE
        binding!!.llDeviceSleep2.visibility = View.GONE
        binding!!.progressIndicator.visibility = View.VISIBLE
        binding!!.progressIndicator2.visibility =
            if (isLoadUpDownView) View.VISIBLE else View.GONE
    }

    override fun onStart() {
        super.onStart()
        // Must be set before loadVideo runs, because startVideo reaches showLoadView, which reads
        // it.
        isLoadUpDownView = !DGConfiguration.getPictureInPictureStateAll()
        mResumed = true
        loadVideo()
    }

    override fun onResume() {
        super.onResume()
        // Without a binding or either GL view there is nothing to render, so the screen closes.
        if (binding == null || binding!!.glsSmall == null || binding!!.glsBig == null) {
            finish()
            return
        }
        ALog.d("startVideo log live surfaceCreated>>> activity : onResume")
        isIsRunningOpenRecordPerm = false
        // Rendering stopped in onPause resumes here when a controller exists.
        if (mdgPlayerController != null) {
            mdgPlayerController!!.startRender()
        }
        ALog.w("VideoLiveActivityLog onResume")
        // Shared open and running flags are raised on every resume.
        VideoLiveNewActivity.setOpenState(true)
        VideoLiveNewActivity.setRunning(true)
        changeStream = false
        ALog.d("VideoLiveActivityLog onResume")
        isExitActivity = false
        // The login check comes after the state reset, so a logged-out user still closes the
        // screen with the flags set.
        if (!DGConfiguration.isLogin()) {
            finish()
            return
        }
    }

    override fun onPause() {
        ALog.d("startVideo log live surfaceCreated>>> activity : onPause")
        // Everything in this block is skipped while the record-permission screen is opening, so
        // playback and timers keep going.
        if (!isIsRunningOpenRecordPerm) {
            ALog.w("VideoLiveActivityLog onPause")
            if (mdgPlayerController != null) {
                mdgPlayerController!!.stopRender()
            }
            val view = window.decorView
            view.setOnSystemUiVisibilityChangeListener(null)
            DeviceInfoService.stopServer()
            uiHandler!!.removeCallbacks(delaySleepRunnable)
            // Requires ledCotrolHandler to be created before the first pause, because of the
            // non-null assertion.
            ledCotrolHandler!!.removeCallbacks(ledDelayClose)
        }
        super.onPause()
    }

    /**
     * Empty companion object; it holds no members.
     */
    companion object {}
}
