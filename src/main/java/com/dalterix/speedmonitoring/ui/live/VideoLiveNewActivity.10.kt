package com.dalterix.speedmonitoring.ui.live

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.TrafficStats
import android.view.View
import android.widget.RelativeLayout
import com.android.blplayerapplication.DGPlayerController
import com.android.blplayerapplication.DGPlayerControllerInterface
import com.android.blplayerapplication.DGPlayerControllerStatus
import com.common.util.ALog
import com.common.util.assist.DateUtil
import com.common.util.utils.NavigationUtils
import com.dalterix.speedmonitoring.DGConfiguration
import com.dalterix.speedmonitoring.R
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.bean.DeviceMessageBean
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.dalterix.speedmonitoring.iot.DalteRixClientManager
import com.dalterix.speedmonitoring.repository.DGSocketRepository
import com.dalterix.speedmonitoring.ui.pop.CommonCenterPopup
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.iot.demo.ipcview.util.ViewUtils
import java.lang.ref.SoftReference
import java.util.Date
import org.json.JSONObject

// This file holds one part of the VideoLiveNewActivity class: the bottom menu and
// tab handling, the recording permission flow, the video start and stop logic,
// network speed sampling and the stream address parsing. It uses these members
// declared in the other parts:
//   fun controlRecordingView(isShow: Boolean)
//   private fun setVideoCanOperate(states: Boolean)
//   private fun setVideoControlCanOperate(states: Boolean)
//   private fun loadMessageList(date: String)
class VideoLiveNewActivity : BaseMainActivity<ActivityVideoLiveBinding>(), View.OnClickListener {
    private var selectStream = 0
    private var iotId: String? = null
    private var productName: String? = null
    private var productSn: String? = null
    private var deviceIccid: String? = null
    private var deviceRole = 0
    private lateinit var deviceMessageBeanList: java.util.ArrayList<DeviceMessageBean>

    private fun controlBottomMenuShow(showPos: Int) {
        // Both menus are hidden first, so at most one is visible after the switch.
        ViewUtils.setViewsGone(binding.llMenu1.root, binding.llMenu2)
        when (showPos) {
            1 -> ViewUtils.setViewVisible(binding.llMenu1.root)
            2 -> ViewUtils.setViewVisible(binding.llMenu2)
        }
    }

    fun initBottomControl() {
        binding.llMenu1.tvPtz.setOnClickListener {
            //PTZ
            binding.llMenu1.tvPtz.setTypeface(null, Typeface.BOLD)
            binding.llMenu1.tvPtz.setTextColor(resources.getColor(R.color.black))
            binding.llMenu1.tvOperate.setTypeface(null, Typeface.NORMAL)
            binding.llMenu1.tvOperate.setTextColor(resources.getColor(R.color.textColor_style1))
            binding.llMenu1.flControl.setVisibility(View.VISIBLE)
            binding.llMenu1.flOperate.setVisibility(View.GONE)
        }
        binding.llMenu1.tvOperate.setOnClickListener {
            //操作
            binding.llMenu1.tvPtz.setTypeface(null, Typeface.NORMAL)
            binding.llMenu1.tvPtz.setTextColor(resources.getColor(R.color.textColor_style1))
            binding.llMenu1.tvOperate.setTypeface(null, Typeface.BOLD)
            binding.llMenu1.tvOperate.setTextColor(resources.getColor(R.color.black))
            binding.llMenu1.flControl.setVisibility(View.GONE)
            binding.llMenu1.flOperate.setVisibility(View.VISIBLE)
        }

        binding.indicatorView.setClickNoStateIndex(3)
        // With role 0, the record menu and the whole tab indicator are hidden.
        if (deviceRole == 0) {
            binding.indicatorView.hideRecordMenu()
            binding.indicatorView.setVisibility(View.GONE)
        }
        binding.indicatorView.setOnTabClickListener { index: Int ->
            if (index == 3) {
                //录像
                if (binding.progressIndicator.getVisibility() == View.VISIBLE) {
                    return@setOnTabClickListener
                }
                val nowTime = Date().time
                // Taps that land within 100 ms of DGConfiguration.upCloseOperateTime are dropped,
                // so the recording screen is not opened.
                if (nowTime - DGConfiguration.upCloseOperateTime < 100) {
                    return@setOnTabClickListener
                }
                val intent = Intent(this, VideoRecordingActivity::class.java)
                // With CLEAR_TOP, if VideoRecordingActivity is already in the task, the activities
                // above it are finished instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("iotId", iotId)
                intent.putExtra("productName", productName)
                intent.putExtra("productSn", productSn)
                intent.putExtra("productIcc_id", deviceIccid)
                intent.putExtra("key_page_path", 1)
                startActivity(intent)
            } else {
                // Today's messages are fetched only when the list is still empty.
                // deviceMessageBeanList must be initialised before tab 2 is tapped, or this throws
                // UninitializedPropertyAccessException.
                if (index == 2 && deviceMessageBeanList.size == 0) {
                    val ymd = DateUtil.getYmd()
                    loadMessageList(ymd)
                }
                // Tab 3 never reaches here. Any index other than 1 or 2 leaves both menus hidden.
                controlBottomMenuShow(index)
            }
        }


        try {
            val h = NavigationUtils.getNavigationBarHeight(this)
            ALog.d("checkDeviceHasNavigationBar:${NavigationUtils.getStatusBarHeight(this)}/${h}")
            NavigationUtils.checkDeviceHasNavigationBar(this)
            // The bottom margin is set to the navigation bar height only when a status bar height
            // is reported. Any failure, including a non-RelativeLayout parent, is only logged and
            // leaves the layout unchanged.
            if (NavigationUtils.getStatusBarHeight(this) > 0) {
                ALog.d("checkDeviceHasNavigationBar = ${NavigationUtils.getStatusBarHeight(this)}")
                val layoutParams = binding.indicatorView.layoutParams as RelativeLayout.LayoutParams
                layoutParams.bottomMargin = NavigationUtils.getNavigationBarHeight(this)
                ALog.d("checkDeviceHasNavigationBar = ${NavigationUtils.getNavigationBarHeight(this)}")
                binding.indicatorView.layoutParams = layoutParams
            }
        } catch (e: Exception) {
            ALog.d("checkDeviceHasNavigationBar = $e")

        }
    }

    private fun startRecord() {
        // This flag stays true until the permission result arrives, and both callbacks clear it.
        isIsRunningOpenRecordPerm = true
        XXPermissions.with(this)
            .permission(Permission.RECORD_AUDIO)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    isIsRunningOpenRecordPerm = false
                    recordPermission = true
                    ALog.d("startRecord nowRtmpAddress:$nowRtmpAddress")
                    controlVol(true, false)
                }

                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                    isIsRunningOpenRecordPerm = false
                    // The settings prompt appears only on permanent denial, but the recording view
                    // is hidden on every denial.
                    if (doNotAskAgain) {
                        showPermissionsErrorHint(permissions)
                    }
                    controlRecordingView(false)
                }
            })
    }

    var recordPermission = false

    private fun showPermissionsErrorHint(permissions: List<String>) {
        // base is checked again on each button click because the popup can outlive this call.
        if (base == null) {
            return
        }

        base?.showCommonCenterPop(this,
            CommonCenterPopup(
                this,
                getString(R.string.hint_agreement_title),
                getString(R.string.device_video_permission_hint),
                object : CommonCenterPopup.CenterDialogClickListener {
                    override fun clickLeftView() {
                        if (base == null) {
                            return
                        }
                        base?.dismissCommonCenterPop()
                    }

                    override fun clickRightView() {
                        if (base == null) {
                            return
                        }
                        base?.dismissCommonCenterPop()

                        // The popup is closed first, then the app's permission settings are opened
                        // for the denied permissions.
                        XXPermissions.startPermissionActivity(this@VideoLiveNewActivity, permissions)
                    }

                    override fun clickCloseView() {
                        if (base == null) {
                            return
                        }
                        base?.dismissCommonCenterPop()
                    }
                }).setRightClickViewText(
                getString(R.string.device_video_permission_set),
                Color.parseColor("#65A2FF")
            ).showLeftClickView(getString(R.string.deviceManager_unbind_no))
        )
    }

    /**
     * productSn must be non-null here; the !! throws otherwise.
     */
    private fun controlVol(open: Boolean, isExitActivity: Boolean) {
        DalteRixClientManager.getInstance().send(
            productSn, DGSocketRepository.getVideoVolPlayParam(
                productSn!!, open
            ), VideoLiveNewActivityControlVolListener(open, this, isExitActivity)
        )
    }

    var speakerDownTime: Long = 0
    var startSpeaker = false

    var lastRxByte: Long = 0
    var lastTxBytes: Long = 0
    private var mDeviceConnectOutTime: Int = 0
    private fun getNetSpeed(): Long {
        val totalRxBytes = TrafficStats.getTotalRxBytes()
        if (lastRxByte == 0L) {
            lastRxByte = totalRxBytes
            return 0
        }
        // Only the first call, or any call made while lastRxByte is 0, stores the baseline and
        // returns 0. Later calls return the KB received device-wide since the previous call. For
        // example, 3,145,728 − 2,097,152 = 1,048,576 bytes, divided by 1024 gives 1024 KB, so the
        // rate depends on how often this is called.
        val speed = (totalRxBytes - lastRxByte) / 1024 //now-before/1024kb
        lastRxByte = totalRxBytes
        return speed
    }

    private var mDGPlayerControllerInterface: DGPlayerControllerInterface? = null
    private var mdgPlayerController: DGPlayerController? = null

    private fun initVideoControl() {
        // An existing controller is reused and only rebound to the listener. It holds the listener
        // through a SoftReference, while this activity keeps the strong one in
        // mDGPlayerControllerInterface.
        mdgPlayerController?.run {
            setListener(SoftReference(mDGPlayerControllerInterface))
        }
        if (mdgPlayerController == null) {
            mdgPlayerController = DGPlayerController()
            ALog.d("startVideo mdgPlayerController=init=   $mdgPlayerController")
            mdgPlayerController?.run {
                setListener(SoftReference(mDGPlayerControllerInterface))
            }
        }
    }

    private var playState: DGPlayerControllerStatus? = null

    lateinit var delayCloseVideoRunnable: Runnable

    private fun delayCloseVideo() {
        // Removing first keeps a single pending timeout, so each restart pushes the deadline back.
        // The delay is mDeviceConnectOutTime in ms; while it stays 0 the runnable runs on the next
        // handler pass. delayCloseVideoRunnable must be assigned before this is called.
        getUiHandler()!!.removeCallbacks(delayCloseVideoRunnable)
        getUiHandler()!!.postDelayed(delayCloseVideoRunnable, mDeviceConnectOutTime.toLong())
    }

    /**
     * 开始播放视频
     */
    private fun startVideo() {
        ALog.d("time startVideo")
        ALog.d("startVideo mdgPlayerController=$mdgPlayerController")
        // Controls are disabled, the previous state is cleared and the timeout is armed before the
        // stream is requested.
        setVideoControlCanOperate(false)
        playState = null
        delayCloseVideo()
        initVideoControl()
        ALog.d("startVideo log=$mdgPlayerController")
        // Both containers are emptied before the views are bound to the same controller.
        binding.flGlsBig.removeAllViews()
        binding.glsBig.setDgPlayerController(mdgPlayerController)
        binding.flGlsSmall.removeAllViews()
        binding.glsSmall.setDgPlayerController(mdgPlayerController)
        mdgPlayerController?.run {
            ALog.d("startVideo open=$this")
            // The loading view appears 200 ms later, while the stream request goes out at once.
            getUiHandler()!!.postDelayed({
                showLoadView()
            }, 200)
            ALog.d("parseRtmpAddress==>.2")
            getVideoStreamParam()
        }
    }

    private var isLoadUpDownView = false


    /**
     * 显示加载视图
     */
    private fun showLoadView() {
        binding.llDeviceOffline.setVisibility(View.GONE)
        binding.llDeviceOffline2.setVisibility(View.GONE)
        binding.llDeviceSleep.setVisibility(View.GONE)
        binding.llDeviceSleep1.setVisibility(View.GONE)
        binding.llDeviceSleep2.setVisibility(View.GONE)
        binding.progressIndicator.setVisibility(View.VISIBLE)
        // The second indicator shows only when isLoadUpDownView is set.
        binding.progressIndicator2.setVisibility(if (isLoadUpDownView) View.VISIBLE else View.GONE)
    }

    var isIsRunningOpenRecordPerm = false

    private var nowRtmpAddress: String? = null

    /**
     * 获取视频参数信息
     */
    private fun getVideoStreamParam() {
        ALog.d("time startVideo getVideoStreamParam 1")
        DalteRixClientManager.getInstance().send(
            productSn,
            DGSocketRepository.getVideoStreamParam(
                productSn!!,
                selectStream
            ),
            object : DalteRixClientManager.CommandListener {
                override fun connectFail(sn: String, message: String) {
                    base?.dismissLoadDialog()
                    ALog.d("setVideoCanOperate false (8)")
                    setVideoCanOperate(false)
                }

                override fun onMessage(sn: String, message: String) {
                }
            })
    }

    /**
     * 解析rtmp地址
     */
    private fun parseRtmpAddress(jsonData: String) = try {
        // This returns the "addr" field and stores it. Bad JSON or a missing key returns "" and
        // leaves nowRtmpAddress as it was.
        JSONObject(jsonData).getString("addr").also { nowRtmpAddress = it }
    } catch (e: java.lang.Exception) {
        ""
    }

}
