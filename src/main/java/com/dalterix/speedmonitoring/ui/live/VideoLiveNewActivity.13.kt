package com.dalterix.speedmonitoring.ui.live

import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.android.blplayerapplication.DGPlayerController
import com.common.util.ALog
import com.common.util.view.DisplayUtil
import com.dalterix.speedmonitoring.DGConfiguration
import com.dalterix.speedmonitoring.MainActivity
import com.dalterix.speedmonitoring.R
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.bean.ResponseInfo
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.dalterix.speedmonitoring.enumerate.DataLoadResult
import com.dalterix.speedmonitoring.greendao.DeviceMessageUtil
import com.dalterix.speedmonitoring.http.OOSManager
import com.dalterix.speedmonitoring.http.ResponseCallBack
import com.dalterix.speedmonitoring.repository.DGApiRepository
import com.dalterix.speedmonitoring.ui.devicemanage.DeviceFirmwareInfoActivity
import com.dalterix.speedmonitoring.ui.pop.UpdateVersionPopup
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import java.util.Date
import org.json.JSONArray

class VideoLiveNewActivity : BaseMainActivity<ActivityVideoLiveBinding>(), View.OnClickListener {
    private var isLoadUpDownView = false
    private var productSn: String? = null
    private var refreshWindow = false
    var upTouchTime: Long = 0
        get() = field
        set(value) {
            field = value
        }
    private var updatePopup: BasePopupView? = null
    private var screenIsVerticalScreen = false
    private var videoSizeState: HashMap<Int, Boolean> = HashMap()
    private var doubleVideo = false
    var delaySleepRunnable: DelaySleepRunnable = DelaySleepRunnable()
    var nowRtmpAddress: String? = null
    var mDeviceConnectOutTime: Int=0

    companion object {
        var isRunning = false
        var openState = false

        fun isHasRecordingPermission(devicePermission: String): Boolean {
            return if (!TextUtils.isEmpty(devicePermission)) {
                // This only matches a "3" preceded by a comma, so a list starting with "3" does
                // not count.
                devicePermission.contains(",3")
            } else false
        }

        /**
         * 计算信号强度

         */
        fun getDeviceDbmLevel(dbm: Int): Int {
            val level: Int
            // 29 and above gives 5, 22–28 gives 4, 14–21 gives 3, 4–13 gives 2. Anything below 4,
            // including negative values, gives 1.
            level = if (dbm >= 29) {
                5
            } else if (dbm >= 22) {
                4
            } else if (dbm >= 14) {
                3
            } else if (dbm >= 4) {
                2
            } else {
                1
            }
            return level
        }
    }

    private fun registerBroadCast() {
    }

    private fun checkMsgSaveTime() {
        try {
            if (!TextUtils.isEmpty(DGConfiguration.getMsgFirstLoadDBTime())) {
                val time = Date().time
                // A stored value that is not a number throws NumberFormatException here. The catch
                // below swallows it and leaves the cache untouched.
                val l = DGConfiguration.getMsgFirstLoadDBTime().toLong()
                // 2 * 60 * 60 * 1000 = 7200000 ms, so cached messages are dropped two hours after
                // the first full load. Clearing the stored time lets the next full load record a
                // new start.
                if (time - l > 2 * 60 * 60 * 1000) {
                    //清除全部表内容数据
                    DeviceMessageUtil.deleteAllData(this)
                    DGConfiguration.saveMsgFirstLoadDBTime("")
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun loadSnMessage(date: String) {
        val devices = JSONArray()
        devices.put(productSn)
        DGApiRepository.requestCloudUrl(devices, 2, object : ResponseCallBack<ResponseInfo>() {
            override fun onSuccess(dataCheck: Boolean, response: ResponseInfo, rawData: String) {
                checkMsgSaveTime()
                // A cached message for this date allows an incremental query. Without one, every
                // message is queried and the first-load time is recorded only if it is not already
                // set.
                val messageBean = DeviceMessageUtil.getLastDate(this@VideoLiveNewActivity, date, productSn)
                if (messageBean != null) {
                    ALog.d("OOSManager deviceMessageBean:" + messageBean.content)
                    OOSManager.getInstance().queryNewMessage(productSn, date, messageBean.content)
                } else {
                    if (TextUtils.isEmpty(DGConfiguration.getMsgFirstLoadDBTime())) {
                        DGConfiguration.saveMsgFirstLoadDBTime("" + Date().time)
                    }
                    OOSManager.getInstance().queryAllMessage(productSn, date)
                }
            }

            override fun onFailure(t: Throwable, rawData: String) {
                // On failure the no-data hint is shown and a running pull-to-refresh is stopped.
                base?.setProgressView(DataLoadResult.NO_DATA, resources.getString(R.string.messageList_load_noData_hint))
                if (binding?.refreshLayout != null) {
                    binding?.refreshLayout?.finishRefresh()
                }
            }
        })
    }

    private fun loadMessageList(date: String) {
        ALog.d("OOSManager:loadMessageList $date")
        // An empty date returns early, so no request is made and the refresh is not finished here.
        if (TextUtils.isEmpty(date)) {
            return
        }
        val regex = Regex("-")
        val formattedDate = regex.replace(date, "")
        loadSnMessage(formattedDate)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the progress indicator is visible, back is not consumed here. Otherwise
            // MainActivity is started first when refreshWindow is set.
            if (binding!!.progressIndicator.visibility != View.VISIBLE) {
                if (refreshWindow) {
                    val intent = Intent(this, MainActivity::class.java)
                    startActivity(intent)
                }
                finish()
                return true
            }
        }
        return false
    }

    private fun startOpenVideo(url: String) {
        if (mdgPlayerController != null && !TextUtils.isEmpty(url)) {
            uiHandler!!.removeCallbacks(delaySleepRunnable)
            // Removing before posting keeps a single pending sleep timer. 1000 * 5.5 * 60 = 330000
            // ms, so playback goes to sleep 5.5 minutes after opening unless touch input
            // reschedules it.
            uiHandler!!.postDelayed(delaySleepRunnable, (1000 *5.5* 60).toLong())
            ALog.e("video url>$url")
            ALog.d("time startVideo startOpenVideo open")
            if (mdgPlayerController != null && uiHandler != null) {
                binding!!.progressIndicator.visibility = View.VISIBLE
                binding!!.progressIndicator2.visibility = if (isLoadUpDownView) View.VISIBLE else View.GONE
                binding!!.llDeviceOffline.visibility = View.INVISIBLE
                binding!!.llDeviceOffline2.visibility = View.INVISIBLE

                ALog.e("video url>$url            $refreshWindow")
                mdgPlayerController!!.open(url)
            }
        }
    }

    private fun setSleepViewShow(isShow: Boolean) {
        ALog.d("setSleepViewShow:$isShow")
        binding!!.llDeviceSleep.visibility = if (isShow) View.VISIBLE else View.GONE
        binding!!.llDeviceSleep1.visibility = View.GONE
        binding!!.llDeviceSleep2.visibility = View.GONE
        if (isShow) {
            // Entries 0 and 1 must be present in videoSizeState before the sleep view is shown, or
            // the !! throws.
            if (!videoSizeState[0]!!) {
                binding!!.llDeviceSleep1.visibility = View.VISIBLE
            }
            if (!videoSizeState[1]!!) {
                binding!!.llDeviceSleep2.visibility = View.VISIBLE
            }
        }
        // Video controls are disabled both when the sleep view is shown and when it is hidden.
        setVideoControlCanOperate(false)
        if (isShow) {
            binding!!.llDeviceOffline.visibility = View.GONE
            binding!!.llDeviceOffline2.visibility = View.GONE
        }
    }

    private fun setSleepOnclickListener() {
        uiHandler!!.removeCallbacks(delaySleepRunnable)
        uiHandler!!.postDelayed(delaySleepRunnable, (1000 *5.5* 60).toLong())

        binding!!.tvDeviceUnlineHint.setOnClickListener { requestServerAddress() }
        binding!!.tvDeviceUnlineHint2.setOnClickListener { requestServerAddress() }
        binding!!.llDeviceSleep.setOnClickListener {
            reLoadSleepVideo()
        }
        binding!!.tvSleep03.setOnClickListener {
            if (isLoadUpDownView) {
                if (screenIsVerticalScreen) {
                    reLoadSleepVideo()
                }
            }
        }
        binding!!.tvSleep04.setOnClickListener {
            if (isLoadUpDownView) {
                if (screenIsVerticalScreen) {
                    reLoadSleepVideo()
                }
            }
        }
    }

    private fun reLoadSleepVideo() {
        // With a known stream address the surfaces are recreated and stream parameters are
        // requested again. The small surface is only revived for double video.
        if (mdgPlayerController != null && !TextUtils.isEmpty(nowRtmpAddress)) {
            showLoadView()
            setSleepViewShow(false)
            ALog.d("parseRtmpAddress==>.3")
            binding!!.glsBig.surfaceCreated()
            binding!!.glsBig.surfaceChanged()
            binding!!.glsBig.setCanLoadView(true)
            if (doubleVideo) {
                binding!!.glsSmall.surfaceCreated()
                binding!!.glsSmall.surfaceChanged()
                binding!!.glsSmall.setCanLoadView(true)
            } else {
                binding!!.glsSmall.visibility = View.INVISIBLE
                binding!!.flGlsSmall.visibility = View.INVISIBLE
                binding!!.cvGlsSmall.visibility = View.INVISIBLE
            }
            getVideoStreamParam()
        } else {
            // Without a player or an address, playback starts from the beginning.
            setSleepViewShow(false)
            startVideo()
        }
    }

    private fun changeDefinition(definition: Int) {
    }

    private fun changeHeaderViewPortrait() {
    }

    private fun changeToLandscapeView() {
    }

    private fun closeVideoStreamParam() {
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touch events restart the sleep timer at most once every 2000 ms. upTouchTime is only
        // updated when that window has passed.
        if (Date().time - upTouchTime > 2 * 1000) {
            upTouchTime=Date().time
            ALog.d("video onTouchEvent:" + event.action)
            updateDelaySleepRunnable()
        }

        return super.onTouchEvent(event)
    }

    private fun updateDelaySleepRunnable() {
        // The sleep timer is only rescheduled when the offline view is not visible and no load is
        // in progress.
        if (binding!!.llDeviceOffline.getVisibility() != View.VISIBLE) {
            if (binding!!.progressIndicator.visibility != View.VISIBLE) {
                ALog.d("updateDelaySleepRunnable")
                uiHandler!!.removeCallbacks(delaySleepRunnable)
                uiHandler!!.postDelayed(delaySleepRunnable, (1000 *5.5* 60).toLong())
            }
        }
    }

    private fun checkIfUpdate(newVersion: String, nowVersion: String): Boolean {
        // Dots are stripped and the digits are compared as one integer. "1.2.3" becomes 123. A
        // part that is not a digit throws NumberFormatException.
        val newDevice = newVersion.replace(".", "").toInt()
        val device = nowVersion.replace(".", "").toInt()
        return newDevice > device
    }

    private fun showUpdateVersion(deviceUse: Int, nowVersion: String) {
        ALog.d("showUpdateVersion:" + DGConfiguration.getUpdateDeviceVersionHint())
        DGConfiguration.getUpdateDeviceVersionHint()
    }

    private fun getSlideAction(action: Int): Int {
        // Actions 1 and 2 swap, 0 and 3 map to themselves, and any other value gives -1.
        return when (action) {
            0 -> 0
            1 -> 2
            2 -> 1
            3 -> 3
            else -> -1
        }
    }

    private fun initMsgData() {
    }

    private fun initRadius(v1: Float, v2: Float) {
    }

    private fun initTimer() {
    }

    private fun registerThingObserver() {
    }

    private fun setVideoIsAttachState() {
    }

    private fun unregisterThingObserver() {
    }

    fun onSystemUiVisibilityChange(visibility: Int) {
    }

    private fun showHintDialog() {
        // The popup is built once and reused on later calls.
        if (updatePopup == null) {
            val widthPixels = DisplayUtil.getDisplayMetrics(this).widthPixels
            updatePopup = XPopup.Builder(this)
                    .hasShadowBg(true)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .atView(binding!!.root)
                    .popupWidth(widthPixels)
                    .asCustom(UpdateVersionPopup(this@VideoLiveNewActivity, object : UpdateVersionPopup.PrivacyStatementDialogListener {
                        override fun clickAgreeView(isCheck: Boolean) {
                            updatePopup!!.dismiss()
                            // The inverse of the checkbox is stored, so ticking it turns the
                            // update hint off.
                            DGConfiguration.saveUpdateDeviceVersionHint(!isCheck)
                            val intent = Intent(this@VideoLiveNewActivity, DeviceFirmwareInfoActivity::class.java)
                            intent.putExtra("iotId", iotId)
                            intent.putExtra("productSn", productSn)
                            startActivity(intent)
                        }

                        override fun clickDisAgreeView(isCheck: Boolean) {
                            updatePopup!!.dismiss()
                            DGConfiguration.saveUpdateDeviceVersionHint(!isCheck)
                        }
                    }))
        }
        updatePopup!!.show()
    }

    inner class DelaySleepRunnable : Runnable {
        override fun run() {
            ALog.d("setSleepViewShow  getVisibility :" + (binding!!.llDeviceOffline.visibility != View.VISIBLE))
            // Sleep only takes effect when the device is not shown as offline and nothing is
            // loading. The sleep views are shown first, then the player is closed.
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

    private var iotId: String? = null
    private var devicePermission: String? = null
    var mdgPlayerController: DGPlayerController? = null
        private set
}
