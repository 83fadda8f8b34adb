package com.dalterix.speedmonitoring.ui.live

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.View
import com.android.blplayerapplication.DGPlayerController
import com.android.blplayerapplication.DGPlayerControllerStatus
import com.common.util.ALog
import com.dalterix.speedmonitoring.DGConfiguration
import com.dalterix.speedmonitoring.R
import com.dalterix.speedmonitoring.adapter.DeviceMessageAdapter
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.dalterix.speedmonitoring.enumerate.DataLoadResult
import com.dalterix.speedmonitoring.greendao.DeviceMessage
import com.dalterix.speedmonitoring.greendao.DeviceMessageUtil
import com.dalterix.speedmonitoring.service.DeviceInfoService
import com.iot.demo.ipcview.util.NetWorkChangeListener
import com.iot.demo.ipcview.util.NetWorkStateReceiver
import org.json.JSONObject
import org.webrtc.ContextUtils

class VideoLiveNewActivity : BaseMainActivity<ActivityVideoLiveBinding>(), View.OnClickListener {
    private var mdgPlayerController: DGPlayerController? = null
    private var mSocketMessageReceiver: BroadcastReceiver? = null
    private var isExitActivity = false
    private var changeStream = false
    private var playState: DGPlayerControllerStatus? = null
    private val pageSize = 0
    private var pageIndex = 0
    private var selectDate: String? = null
    private var productSn: String? = null
    private var deviceMessageAdapter: DeviceMessageAdapter? = null
    private var isIsRunningOpenRecordPerm = false
    private var isLoadUpDownView = false
    private var isRequestNewDeviceInfo = false
    private var ledCotrolHandler: Handler? = null
    /**
     * A single shared instance, so removeCallbacks in onPause matches the one that was posted.
     */
    private val ledDelayClose: Runnable = Runnable { }
    private var netWorkStateReceiver: NetWorkStateReceiver? = null
    private var mResumed = false
    var deviceDirectionReversalValue: IntArray = intArrayOf()
    private var netWorkChangeListener: NetWorkChangeListener? = null
    private var delayCloseVideoRunnable: Runnable? = null
    private var delaySleepRunnable: DelaySleepRunnable? = null

    var openPage: Boolean = false

    companion object {
        /**
         * Held in the companion, so these flags are shared by all instances of this activity.
         */
        private var isRunning = false
        private var openState = false

        // 信号强度(dbm)转换为 1~4 级
        fun getDeviceDbmLevel(dbmInt: Int): Int {
            return when {
                dbmInt < -110 -> 1; dbmInt < -100 -> 2; dbmInt < -80 -> 3; else ->4
            }
        }
    }

    private val levelPic =
        intArrayOf(R.mipmap.small_icon_1,
            R.mipmap.small_icon_2,
            R.mipmap.small_icon_3,
            R.mipmap.small_icon_4)

    override fun getViewBinding(): ActivityVideoLiveBinding {
        return ActivityVideoLiveBinding.inflate(layoutInflater)
    }

    private fun initWebRtc() {
        ContextUtils.initialize(this)

        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        ALog.d("audioManagersss = $audioManager")
        // Communication mode with speakerphone routes audio to the loudspeaker. The volume call
        // below passes flags 0, so no volume UI is shown.
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = true //设置免提声音播放
        //设置通话音量为最大
        audioManager.setStreamVolume(
            AudioManager.STREAM_VOICE_CALL,
            audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
            0
        )
    }

    override fun initialize() {
        initWebRtc()
        ALog.d("startVideo log live surfaceCreated>>> activity : create")
        hideSystemUI()
        initBundle()
        initView()
        initData()
    }

    override fun onStart() {
        super.onStart()
        // Load-up/down views are used only when picture-in-picture is off.
        isLoadUpDownView = !DGConfiguration.getPictureInPictureStateAll()
        loadVideo()
    }

    private fun loadVideo(){
        try {
            ALog.d("testTime go live----")
            ALog.w("VideoLiveActivityLog onStart")
            mResumed = true
            //初始化.并且设置回掉
            if (null == netWorkStateReceiver) {
                netWorkStateReceiver = NetWorkStateReceiver(netWorkChangeListener)
            }
            //初始化网络监听器
            val filter = IntentFilter()
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
            // Registered on every onStart and unregistered in onStop, so each start needs its own
            // registration.
            registerReceiver(netWorkStateReceiver, filter)
            // Created once and then reused on every later start; only its registration is
            // repeated.
            if (mSocketMessageReceiver == null) {
                mSocketMessageReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        if (intent.action == "com.dalterix.speedmonitoring.broadcast.device.msg") {
                            if (intent.getStringExtra("msg") != null) {
                                val msg = intent.getStringExtra("msg")
                                val sn = intent.getStringExtra("sn")
                                if (sn == productSn) {
                                    runOnUiThread{ dealLedResult("", msg) }
                                }
                            }
                        } else if (intent.action == "com.dalterix.speedmonitoring.device.disconnect.all"
                            || intent.action == "com.dalterix.speedmonitoring.device.disconnect.one"
                        ) {
                            val sn = intent.getStringExtra("sn")
                            // An empty or missing sn applies the disconnect to every device; a
                            // non-empty sn is ignored unless it matches this page's device.
                            if (!TextUtils.isEmpty(sn) && sn != productSn) return
                            ALog.d("setVideoCanOperate false (1)")
                            setVideoCanOperate(false)
                        } else if (intent.action == "com.dalterix.speedmonitoring.device.base.info") { //更新固件版本信息
                            // A payload that fails to parse or lacks data, dbm, use or sv is
                            // dropped, and the signal icons stay as they were.
                            try {
                                if (intent.getStringExtra("data") != null) {
                                    val data = intent.getStringExtra("data")
                                    val sn = intent.getStringExtra("sn")
                                    if (sn != productSn) return
                                    val `object` =
                                        JSONObject(data)
                                    val dbm = `object`.getJSONObject("data").getInt("dbm").toString()
                                    // The version prompt is skipped while isRequestNewDeviceInfo
                                    // is set; the signal icons are still refreshed.
                                    if (!isRequestNewDeviceInfo){
                                        val deviceUse = `object`.getJSONObject("data").getInt("use")
                                        val nowVersion = `object`.getJSONObject("data").getString("sv")
                                        showUpdateVersion(deviceUse, nowVersion)
                                    }
                                    // dbm was read as an Int and turned into a string, so this
                                    // parse gets back the same number; any level from 1 to 4 stays
                                    // inside levelPic.
                                    val dbmLevel = getDeviceDbmLevel(dbm.trim { it <= ' ' }.toInt())
                                    ALog.d("requestDeviceInfo dbm:$dbm/$dbmLevel")
                                    binding!!.ivDbmState.visibility = View.VISIBLE
                                    binding!!.ivDbmState.setImageResource(levelPic[dbmLevel - 1])
                                    binding!!.ivDbmState2.visibility = View.VISIBLE
                                    binding!!.ivDbmState2.setImageResource(levelPic[dbmLevel - 1])
                                    binding!!.ivDbmStateFloat.visibility = View.VISIBLE
                                    binding!!.ivDbmStateFloat.setImageResource(levelPic[dbmLevel - 1])
                                }
                            } catch (e: Exception) {
                            }
                        } else if (intent.action == "android.media.AUDIO_BECOMING_NOISY") {
                            ALog.d("AudioManagerlog ACTION_AUDIO_BECOMING_NOISY")
                            switchToSpeaker()
                        } else if (intent.action == "android.bluetooth.device.action.ACL_CONNECTED") {
                            ALog.d("AudioManagerlog ACTION_ACL_CONNECTED")
                        } else if (intent.action == "android.bluetooth.device.action.ACL_DISCONNECTED") {
                            ALog.d("AudioManagerlog ACTION_ACL_DISCONNECTED")
                        } else if (intent.action == "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED") {
                            ALog.d("AudioManagerlog ACTION_CONNECTION_STATE_CHANGED")
                        } else if (intent.action == "com.dalterix.speedmonitoring.down.pic.finish") {
                            ALog.d("ACTION_DOWN_PIC:receiver")
                            deviceMessageAdapter!!.notifyDataSetChanged()
                        } else if (intent.action == "com.dalterix.speedmonitoring.select.pic.finish") {
                            val sn = intent.getStringExtra("sn")
                            if (!TextUtils.isEmpty(sn) && sn == productSn) {
                                // Hyphens are removed from selectDate to form the date key used by
                                // the query.
                                val interDate: String = selectDate!!.replace("-", "")
                                val ydList: List<DeviceMessage> =
                                    DeviceMessageUtil.queryDateByPage(this@VideoLiveNewActivity,
                                        interDate,
                                        productSn,
                                        pageIndex,
                                        pageSize)
                                initDeviceNote(ydList)
                                // More can be loaded only when a page comes back with at least
                                // pageSize items.
                                binding!!.refreshLayout.setEnableLoadMore(ydList.size >= pageSize)
                            } else {
                                if (getBase() != null) getBase()!!.setProgressView(
                                    DataLoadResult.NO_DATA,
                                    resources.getString(R.string.messageList_load_noData_hint))
                                binding!!.refreshLayout.finishRefresh()
                            }
                        }
                    }
                }
            }
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.dalterix.speedmonitoring.broadcast.device.msg")
            intentFilter.addAction("com.dalterix.speedmonitoring.device.disconnect.all") // 断开连接
            intentFilter.addAction("com.dalterix.speedmonitoring.device.disconnect.one") // 断开连接
            intentFilter.addAction("com.dalterix.speedmonitoring.device.connect.one") //连接成功
            intentFilter.addAction("com.dalterix.speedmonitoring.device.base.info") //获取设备信息
            intentFilter.addAction("com.dalterix.speedmonitoring.down.pic.finish")
            intentFilter.addAction("com.dalterix.speedmonitoring.select.pic.finish")
            intentFilter.addAction("android.media.AUDIO_BECOMING_NOISY") // 音频输出改变
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG) // 耳机插拔
            intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED") //检测耳机连接
            intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED") //检测蓝牙连接状态改变
            intentFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED") //蓝牙连接
            intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED") //蓝牙断开连接
            intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF") //断开
            intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON") //连接上
            // From Android 13 the receiver is registered as not exported, so broadcasts sent by
            // other apps are not delivered to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mSocketMessageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(mSocketMessageReceiver, intentFilter)
            }
            // openPage is one-shot: it starts the stream once and is cleared here and in onStop,
            // so later starts show the sleep view.
            if (openPage) {
                openPage = false
                setSleepViewShow(false)
                startVideo()
            } else {
                setSleepViewShow(true)
            }
        }catch ( e:Exception){

        }
    }
    fun switchToSpeaker() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        ALog.d("AudioManagerlog audioManager=$audioManager")
        audioManager.isSpeakerphoneOn = true //设置免提声音播放
    }

    override fun onResume() {
        super.onResume()
        // Without the binding or either surface view, rendering cannot resume, so the page closes.
        if(getBinding() == null|| binding!!.glsSmall == null||binding!!.glsBig == null){
            finish()
            return
        }
        ALog.d("startVideo log live surfaceCreated>>> activity : onResume")
        isIsRunningOpenRecordPerm = false
        if (mdgPlayerController != null) mdgPlayerController?.startRender()
        ALog.w("VideoLiveActivityLog onResume")
        openState = true
        isRunning = true
        changeStream = false
        ALog.d("VideoLiveActivityLog onResume")
        isExitActivity = false
        val isLogin = DGConfiguration.isLogin()
        // finish() does not end this method; the state above has already been set.
        if (!isLogin) {
            finish()
        }
    }

    override fun onPause() {
        ALog.d("startVideo log live surfaceCreated>>> activity : onPause")
        // While isIsRunningOpenRecordPerm is set, rendering, the service and pending callbacks are
        // left running through this pause. onResume clears the flag.
        if (!isIsRunningOpenRecordPerm) {
            ALog.w("VideoLiveActivityLog onPause")
            if (mdgPlayerController != null) mdgPlayerController?.stopRender()
            val view = getWindow().getDecorView()
            view.setOnSystemUiVisibilityChangeListener(null)
            DeviceInfoService.stopServer()
            getUiHandler()!!.removeCallbacks(delaySleepRunnable)
            ledCotrolHandler!!.removeCallbacks(ledDelayClose)
        }
        super.onPause()
    }

    override fun onStop() {
        ALog.d("startVideo log live surfaceCreated>>> activity : onStop")
        ALog.w("VideoLiveActivityLog onStop")
        // Pairs with the registrations made in loadVideo during onStart.
        unregisterReceiver(netWorkStateReceiver)
        unregisterReceiver(mSocketMessageReceiver)
        mResumed = false
        openPage = false
        stopVideo()
        try {
            // Speaker and mute state are turned off before the page stops. Errors here are ignored
            // so that cleanup goes on.
            if (binding!!.ilPlayControlBtn.ibSpeaker.isSelected) controlVol(false, true)
            if (binding!!.ilPlayControlBtn.ibMute.isSelected) {
                setVoxSelect(false)
                if (mdgPlayerController != null) mdgPlayerController?.mute()
            }
        }catch ( e:Exception){

        }
        DGConfiguration.clean()
        if (getUiHandler() != null) {
            getUiHandler()!!.removeCallbacks(delayCloseVideoRunnable)
            // Removes every pending callback and message on the UI handler, not just the
            // close-video runnable.
            getUiHandler()!!.removeCallbacksAndMessages(null)
        }
        super.onStop()
    }
    private fun stopVideo() {
        try {
            if (binding!!.ilPlayControlBtn.ibSpeaker.isSelected ) {
                if (mdgPlayerController != null && getUiHandler() != null) {
                    mdgPlayerController!!.stopRecord()
                }
                controlVol(false, true)
            }

            closeVideoStreamParam()

            if (mdgPlayerController != null && getUiHandler()!= null) {
                // No close is sent while the sleep view is showing.
                if (binding!!.llDeviceSleep.visibility != View.VISIBLE) {
                    ALog.d("dgp---------------------------------close 4")
                    mdgPlayerController!!.close()
                }
            }
            // Both surfaces stop loading until they are enabled again.
            binding!!.glsBig.setCanLoadView(false)
            binding!!.glsSmall.setCanLoadView(false)
        }catch ( e:Exception){

        }
        // Runs even when a step above throws, so the next start sees no play state.
        playState = null
    }



}
