/*
 * Runs a device's live-video screen and its message list. Socket replies to requestLedSet go to
 * dealLedResult, which either updates the LED buttons or opens a stream in the player through
 * startOpenVideo, which also resets a delayed sleep timer. A dialog built once lets the user open
 * the firmware screen with iotId and productSn. The message list is requested for productSn and a
 * date, checked against a cached database that expires after two hours, and stored records become
 * DeviceMessageBean rows in the shared deviceMessageBeanList. productSn must be set before any of
 * these calls.
 */
package com.dalterix.speedmonitoring

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.text.TextUtils
import android.view.View
import com.android.blplayerapplication.DGPlayerController
import com.common.util.ALog
import com.common.util.view.DisplayUtil
import com.dalterix.speedmonitoring.adapter.DeviceMessageAdapter
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.bean.DeviceMessageBean
import com.dalterix.speedmonitoring.bean.ResponseInfo
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.dalterix.speedmonitoring.enumerate.DataLoadResult
import com.dalterix.speedmonitoring.greendao.DeviceMessage
import com.dalterix.speedmonitoring.greendao.DeviceMessageUtil
import com.dalterix.speedmonitoring.http.OOSManager
import com.dalterix.speedmonitoring.http.ResponseCallBack
import com.dalterix.speedmonitoring.iot.DalteRixClientManager
import com.dalterix.speedmonitoring.repository.DGApiRepository
import com.dalterix.speedmonitoring.repository.DGSocketRepository
import com.dalterix.speedmonitoring.ui.devicemanage.DeviceFirmwareInfoActivity
import com.dalterix.speedmonitoring.ui.pop.UpdateVersionPopup
import com.iot.demo.ipcview.util.NetWorkChangeListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

class LaunchActivityTest : BaseMainActivity<ActivityVideoLiveBinding>() {
    private var deviceMessageAdapter: DeviceMessageAdapter? = null
    private var mdgPlayerController: DGPlayerController? = null
    /**
     * Only read in dealLedResult: while true, stream replies with state 22 are logged but no video
     * is opened.
     */
    private var changeStream = false
    private var refreshWindow = false
    private var delaySleepRunnable: DelaySleepRunnable? = null
    private var updatePopup: BasePopupView? = null
    /**
     * Decides whether progressIndicator2 is shown along with progressIndicator when a stream is
     * opened.
     */
    private var isLoadUpDownView = false

    /**
     * Device serial. It is the socket target, is passed to the LED parameter builder with !!, is
     * sent in the cloud request and message queries, and is passed to the firmware screen.
     */
    private var productSn: String? = null


    private var iotId: String? = null


    // Sends the LED setting to the device; the reply is handled in dealLedResult
    private fun requestLedSet(ledValue: Int) {
        // If productSn is still null, the !! in the parameter call throws NullPointerException
        // before anything is sent.
        DalteRixClientManager.getInstance().send(
            productSn,
            DGSocketRepository.getLedSetParam(productSn!!, ledValue),
            object : DalteRixClientManager.CommandListener {
                override fun onMessage(sn: String, message: String) {
                    dealLedResult(sn, message)
                }

                override fun connectFail(sn: String, message: String) {
                }
            })
    }

    /**
     * Replies with code 11 carry data.led. Other replies with state 22 carry stream data, which is
     * parsed into an address and opened. A reply that is not JSON, or that lacks code, or state
     * when code is not 11, is swallowed by the outer catch and only logged.
     */
    private fun dealLedResult(sn: String, message: String) {
        try {
            val recObj = JSONObject(message)
            val code = recObj.getInt("code")
            if (code == 11) {
                val data = recObj.getJSONObject("data")
                val ledStatus = data.getInt("led")
                // For example, {"code":11,"data":{"led":1}} selects both LED buttons, and any
                // other led value deselects them.
                binding?.ilPlayControlBtn?.ibVox?.isSelected = ledStatus == 1
                binding?.ibLedLand?.isSelected = ledStatus == 1
            } else {
                val state = recObj.getInt("state")
                if (state == 22) {
                    ALog.d("getVideoStreamParam return->$message")
                    ALog.d("parseRtmpAddress==> change：$message")
                    ALog.d("updatePlayerStatus:status====>changeStream:$changeStream")
                    if (!changeStream) {
                        try {
                            val dataOb = recObj.getJSONObject("data").toString()
                            val temp = parseRtmpAddress(dataOb)
                            ALog.d("parseRtmpAddress==>.$temp")
                            ALog.d("time startVideo startOpenVideo")
                            ALog.d("changeLog dealLedResult:$temp")
                            startOpenVideo(temp)
                        } catch (e: Exception) {
                            ALog.d("setVideoCanOperate false (9)")
                            // A failure while parsing the address or opening the stream leaves the
                            // video controls disabled.
                            setVideoCanOperate(false)
                        }
                    }
                }
            }
        } catch (e: Exception) {

        }
        // Placed after the try, so every reply is logged, including malformed ones.
        ALog.d("MyWebSocketClient getLedSetParam:             >>$message")
    }

    /**
     * Reading it through the getter before the setter has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var netWorkChangeListener: NetWorkChangeListener
    fun getNetWorkChangeListener(): NetWorkChangeListener {
        return netWorkChangeListener
    }

    fun setNetWorkChangeListener(netWorkChangeListener: NetWorkChangeListener) {
        this.netWorkChangeListener = netWorkChangeListener
    }

    /**
     * Turns speakerphone output on for the system audio manager. Nothing here switches it back
     * off.
     */
    fun switchToSpeaker() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        ALog.d("AudioManagerlog audioManager=$audioManager")
        audioManager.isSpeakerphoneOn = true
    }

    /**
     * Does nothing when there is no player or the url is empty. If the url is not empty and
     * uiHandler is null, the !! throws.
     */
    private fun startOpenVideo(url: String) { // refreshWindow：刷新窗口
        if (mdgPlayerController == null) {
            return
        }
        val handler = uiHandler
        if (!TextUtils.isEmpty(url)) {
            // The pending sleep runnable is removed before it is posted again. Each open therefore
            // restarts a single 330000 ms (5.5 minute) timer instead of stacking timers.
            handler!!.removeCallbacks(delaySleepRunnable)
            handler.postDelayed(delaySleepRunnable, 330000L)
            ALog.e("video url>$url")
            ALog.d("time startVideo startOpenVideo open")

            if (null != mdgPlayerController && null != handler) {
                // Shows the loading indicators and hides both offline panels before the player
                // starts opening the url.
                binding?.progressIndicator?.visibility = View.VISIBLE
                binding?.progressIndicator2?.visibility = if (isLoadUpDownView) View.VISIBLE else View.GONE
                binding?.llDeviceOffline?.visibility = View.INVISIBLE
                binding?.llDeviceOffline2?.visibility = View.INVISIBLE

                ALog.e("video url>$url            $refreshWindow")
                mdgPlayerController!!.open(url)
            }
        }
    }

    /**
     * Splits on the dots and compares each part as an integer, e.g. "2.0.1" against "2.0.0"
     * gives true. A missing part counts as 0. Any non-digit part makes toInt throw
     * NumberFormatException, which this method does not catch.
     */
    private fun checkIfUpdate(newVersion: String, nowVersion: String): Boolean {
        val nowVersionParts = nowVersion.split(".")
        val useVersionParts = newVersion.split(".")
        for (i in 0 until maxOf(nowVersionParts.size, useVersionParts.size)) {
            val nowVersionInt = nowVersionParts.getOrNull(i)?.toInt() ?: 0
            val useVersionInt = useVersionParts.getOrNull(i)?.toInt() ?: 0
            // For example, "2.1" against "2.0.5" gives 1 against 0 at index 1 and returns true
            // without reaching the third part. Equal versions fall through to false.
            if (useVersionInt != nowVersionInt) return useVersionInt > nowVersionInt
        }
        return false
    }

    private fun showUpdateVersion(deviceUse: Int, nowVersion: String) {
        ALog.d("showUpdateVersion:" + DGConfiguration.getUpdateDeviceVersionHint())
        // Maps the saved hint preference to a visibility: true gives VISIBLE and false gives
        // INVISIBLE.
        val hintVisibility: Int = if (DGConfiguration.getUpdateDeviceVersionHint()) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    // 升级版本弹窗
    private fun showHintDialog() {
        // The popup is built only on the first call. Later calls show the same instance again,
        // with the same listener.
        if (updatePopup == null) {
            val mContext: Context = this@LaunchActivityTest
            val screenWidth = DisplayUtil.getDisplayMetrics(mContext).widthPixels
            updatePopup = XPopup.Builder(mContext)
                .hasShadowBg(true).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .atView(binding!!.root)
                .popupWidth(screenWidth)
                .asCustom(UpdateVersionPopup(mContext,
                    object : UpdateVersionPopup.PrivacyStatementDialogListener {
                        // Both buttons dismiss the dialog and save the negation of the checkbox,
                        // so a checked box stores false. Only agree goes on to the firmware
                        // screen.
                        override fun clickAgreeView(isCheck: Boolean) {
                            updatePopup?.dismiss()
                            DGConfiguration.saveUpdateDeviceVersionHint(!isCheck)
                            val intent = Intent(mContext, DeviceFirmwareInfoActivity::class.java)
                            intent.putExtra("iotId", iotId)
                            intent.putExtra("productSn", productSn)
                            startActivity(intent)
                        }

                        override fun clickDisAgreeView(isCheck: Boolean) {
                            updatePopup?.dismiss()
                            DGConfiguration.saveUpdateDeviceVersionHint(!isCheck)
                        }
                    }))
        }
        updatePopup?.show()
    }

    /**
     * The setter replaces the list reference. initDeviceNote appends to whichever list is current.
     */
    private var deviceMessageBeanList = ArrayList<DeviceMessageBean>()
    fun getDeviceMessageBeanList(): ArrayList<DeviceMessageBean> {
        return deviceMessageBeanList
    }

    fun setDeviceMessageBeanList(deviceMessageBeanList: ArrayList<DeviceMessageBean>) {
        this.deviceMessageBeanList = deviceMessageBeanList
    }

    /**
     * Each record's content path is split to fill a bean. For example,
     * ".../device/ABC/111_img_1.jpg" gives the file name "111_img_1.jpg", gmtCreate "111", type
     * "img", and sn "ABC", taken from the text after "device/" up to the next slash. Records are
     * appended without clearing the list, so repeated calls accumulate entries.
     */
    private fun initDeviceNote(picList: List<DeviceMessage>) {
        try {
            ALog.d("OOSManager list.size->" + deviceMessageBeanList.size + "/" + picList.size)
            for (index: Int in picList.indices) {
                try {
                    val strPathUrl: String = picList[index].content
                    val messageItem = DeviceMessageBean()
                    val strNamePic =
                        strPathUrl.substring(strPathUrl.lastIndexOf("/") + 1, strPathUrl.length)
                    val fileNames: Array<String> =
                        strNamePic.split("_".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    messageItem.type = fileNames[1]
                    messageItem.body = strPathUrl
                    messageItem.bucketName = picList[index].bucketName
                    messageItem.gmtCreate = fileNames[0]
                    val strPic = strPathUrl.split("device/".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    val sn = strPic[1].split("/".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    messageItem.sn = sn[0]
                    deviceMessageBeanList.add(messageItem)
                } catch (e: Exception) {
                    ALog.d("OOSManager ex:" + e.message)
                }
            }
            ALog.d("OOSManager list.size->" + deviceMessageBeanList.size)
            // If the adapter is null, the NullPointerException is caught below and NO_DATA is
            // shown. FINISH is used when at least one bean exists.
            deviceMessageAdapter!!.setData(deviceMessageBeanList)

            if (deviceMessageBeanList.size > 0) {
                base?.setProgressView(
                    DataLoadResult.FINISH,
                    resources.getString(R.string.messageList_load_noData_hint)
                )
            } else {
                base?.setProgressView(
                    DataLoadResult.NO_DATA,
                    resources.getString(R.string.messageList_load_noData_hint)
                )
            }

            deviceMessageAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            base?.setProgressView(
                DataLoadResult.NO_DATA,
                resources.getString(R.string.messageList_load_noData_hint)
            )
        }

        // Runs after both the success and failure paths, so the pull-to-refresh always ends here.
        binding?.let {
            it.refreshLayout.finishRefresh()
        }
    }

    private fun deleteMes(strFileName: String, bucketName: String) {
        // An empty file name skips the delete request.
        if (strFileName.isEmpty()) {
            return
        }
        OOSManager.getInstance().deleteFile(strFileName, bucketName)
    }

    /**
     * If the stored first-load time is more than 7,200,000 ms (two hours) old, all stored messages
     * are deleted and the marker is reset to "". The next load then takes the full-query branch. A
     * non-numeric marker throws in toLong, and the catch leaves the data untouched.
     */
    private fun checkMsgSaveTime() {
        try {
            if (!TextUtils.isEmpty(DGConfiguration.getMsgFirstLoadDBTime())) {
                val nowTime: Long = Date().time
                val firstCreateTime: Long =
                    DGConfiguration.getMsgFirstLoadDBTime().toLong()
                if (nowTime - firstCreateTime > 2 * 60 * 60 * 1000) {
                    DeviceMessageUtil.deleteAllData(this)
                    DGConfiguration.saveMsgFirstLoadDBTime("")
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Sends a one-element JSON array with productSn and the value 2. On success it expires the
     * cache first, so getLastDate sees only unexpired rows. If a last message exists for the date,
     * only newer messages are queried, starting from its content. Otherwise the full list is
     * queried.
     */
    private fun loadSnMessage(date: String) {
        val snJSAry = JSONArray()
        snJSAry.put(productSn)
        DGApiRepository.requestCloudUrl(snJSAry, 2, object : ResponseCallBack<ResponseInfo> {
            override fun onSuccess(dataCheck: Boolean, response: ResponseInfo, rawData: String) {
                checkMsgSaveTime()
                val deviceMessageBean =
                    DeviceMessageUtil.getLastDate(this@LaunchActivityTest, date, productSn)
                if (null != deviceMessageBean) {
                    ALog.d("OOSManager deviceMessageBean:" + deviceMessageBean.content)
                    OOSManager.getInstance()
                        .queryNewMessage(productSn, date, deviceMessageBean.content)
                } else {
                    // The timestamp is written only when none exists, so the two-hour window
                    // counts from the first full load.
                    if (TextUtils.isEmpty(DGConfiguration.getMsgFirstLoadDBTime())) {
                        DGConfiguration.saveMsgFirstLoadDBTime("" + Date().time)
                    }
                    OOSManager.getInstance().queryAllMessage(productSn, date)
                }
            }

            override fun onFailure(t: Throwable, rawData: String) {
                // On a failed request, the no-data view is shown and the refresh is ended when the
                // binding exists.
                base?.setProgressView(
                    DataLoadResult.NO_DATA,
                    resources.getString(R.string.messageList_load_noData_hint)
                )
                if (binding != null && binding!!.refreshLayout != null) {
                    binding!!.refreshLayout.finishRefresh()
                }
            }
        })
    }

    private fun loadMessageList(date: String) {
        ALog.d("OOSManager:loadMessageList $date")
        // An empty date returns without sending a request, so this path does not end the refresh.
        if (TextUtils.isEmpty(date)) {
            return
        }
        // Hyphens are removed before querying, so "12-34" becomes "1234".
        loadSnMessage(date.replace("-", ""))
    }

}
