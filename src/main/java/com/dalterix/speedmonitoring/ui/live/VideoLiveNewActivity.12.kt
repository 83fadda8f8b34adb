package com.dalterix.speedmonitoring.ui.live

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.common.util.ALog
import com.common.util.assist.DateUtil
import com.common.util.assist.Network
import com.dalterix.speedmonitoring.R
import com.dalterix.speedmonitoring.adapter.DeviceMessageAdapter
import com.dalterix.speedmonitoring.base.BaseMainActivity
import com.dalterix.speedmonitoring.base.DGApplication
import com.dalterix.speedmonitoring.bean.DeviceMessageBean
import com.dalterix.speedmonitoring.databinding.ActivityVideoLiveBinding
import com.dalterix.speedmonitoring.enumerate.DataLoadResult
import com.dalterix.speedmonitoring.greendao.DeviceMessage
import com.dalterix.speedmonitoring.greendao.DeviceMessageUtil
import com.dalterix.speedmonitoring.http.OOSManager
import com.dalterix.speedmonitoring.util.ToastUtil
import com.iot.demo.ipcview.widget.calendar.CalendarDialog
import com.yanzhenjie.recyclerview.SwipeMenuItem
import java.util.Calendar
import java.util.Date

/**
 * Shows the device's live view and a per-date message list that is refreshed, paged and
 * swipe-deleted against a local store and remote files.
 */
class VideoLiveNewActivity : BaseMainActivity<ActivityVideoLiveBinding>(), View.OnClickListener {
    private var isLoadUpDownView = false
    private val pageSize = 0
    private var pageIndex = 0
    private var selectDate: String = ""//所选日期
    var deviceMessageBeanList = ArrayList<DeviceMessageBean>()
    private var deviceMessageAdapter: DeviceMessageAdapter? = null

    private fun setVideoCanOperate(states: Boolean) {
        if (binding == null) {
            return
        }
        if (states) {
            setVideoControlCanOperate(true)
            binding!!.llDeviceOffline.visibility = View.GONE
            binding!!.llDeviceOffline2.visibility = View.GONE
        } else {
            setVideoControlCanOperate(false)
            binding!!.llDeviceOffline.visibility = View.VISIBLE
            // INVISIBLE keeps the second overlay's layout space while it stays hidden; it is only
            // shown when isLoadUpDownView is set.
            binding!!.llDeviceOffline2.visibility = if (!isLoadUpDownView) View.INVISIBLE else View.VISIBLE
            binding!!.tvOfflineTime.text = DateUtil.getYmdhmsS(Date().time)
            binding!!.tvOfflineTime2.text = DateUtil.getYmdhmsS(Date().time)
            binding!!.llDeviceSleep.visibility = View.GONE
            binding!!.llDeviceSleep1.visibility = View.GONE
            binding!!.llDeviceSleep2.visibility = View.GONE
        }
        // The progress indicators are hidden in both states, so a pending load spinner never stays
        // over the offline overlay.
        binding!!.progressIndicator.visibility = View.GONE
        binding!!.progressIndicator2.visibility = View.GONE
    }

    private fun setVideoControlCanOperate(states: Boolean) {
        if (binding == null) {
            return
        }
        if (states) {
            setViewEnable(
                binding!!.ilPlayControlBtn.ibSpeaker, binding!!.ilPlayControlBtn.ibMute,
                binding!!.ilPlayControlBtn.ibVox,
                binding!!.ilPlayControlBtn.ibDefinition
            )
        } else {
            setViewDisable(
                binding!!.ilPlayControlBtn.ibSpeaker, binding!!.ilPlayControlBtn.ibMute,
                binding!!.ilPlayControlBtn.ibVox,
                binding!!.ilPlayControlBtn.ibDefinition
            )
        }
    }


    fun initRecordControl() {
        selectDate = DateUtil.getYmd()
        //init date statistics
        initMsgData()
        binding!!.tvSelectDate.setOnClickListener { v ->

        }

        // Start of today in seconds, computed once, so the date dialog always opens on this day
        // rather than on the last picked date.
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        val secondUtil = calendar.timeInMillis / 1000
        binding!!.tvSelectDateMessage.setOnClickListener { v -> showDateSelectDialog(secondUtil) }
        binding!!.tvSelectDateMessageFlag.setOnClickListener { v -> showDateSelectDialog(secondUtil) }
        binding!!.refreshLayout.setOnRefreshListener { refreshLayout ->
            reSetDate()
            loadMessageList(selectDate)
        }
        binding!!.refreshLayout.setEnableLoadMore(true)/*刷新加载*/
        binding!!.refreshLayout.setOnLoadMoreListener { refreshLayout ->
            ALog.d("deviceMessageList load more :\$selectDate")
            // selectDate is kept as "YYYY-MM-DD" for display, but the store is queried with
            // "YYYYMMDD".
            val date = selectDate.replace("-", "")
            // Incremented before the query; reSetDate sets it to 1, so the first load-more after a
            // reset asks for page 2.
            pageIndex++
            val list = DeviceMessageUtil.queryDateByPage(this@VideoLiveNewActivity, date, pageIndex, pageSize)
            initDeviceNote(list!!)
            binding!!.refreshLayout.finishLoadMore()
        }
    }

    private fun reSetDate() {
        pageIndex = 1
        // Results accumulate across pages in this list, so it must be emptied before a new date or
        // refresh reloads it.
        deviceMessageBeanList.clear()
    }

    private fun showDateSelectDialog(beginTimeOfThisDaySecond: Long) {
        CalendarDialog.Builder()
            //初始化当前日期
            .setSelectMillisecond(beginTimeOfThisDaySecond * 1000)
            .setOnMonthChangeListener { dialog, year, month -> }
            .setListener { calendar ->
                val month = String.format(if (calendar.month < 10) "0%d" else "%d", calendar.month)
                val day = String.format(if (calendar.day < 10) "0%d" else "%d", calendar.day)
                selectDate = "${calendar.year}-$month-$day"
                binding!!.tvSelectDateMessage.text = (if (selectDate.equals(DateUtil.getYmd())) getString(R.string.messageList_select_date_title) else "$month-$day")
                reSetDate()
                loadMessageList(selectDate)
            }.show(supportFragmentManager, "CalendarDialog")

    }


    private fun initDeviceList() {
        binding!!.recyclerviewList.setSwipeMenuCreator { leftMenu, rightMenu, viewType -> // 1. MATCH_PARENT 自适应高度，保持和Item一样高;2. 固定指
            // 定高度，例如：200px;
            rightMenu.addMenuItem(SwipeMenuItem(this@VideoLiveNewActivity) // 各种文字和图标属性设置。
                .setBackground(R.drawable.bg_shape_round_msg) // 背景。
                .setImage(R.drawable.icon_delete) // 图标。
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT) // 高度。
                .setWidth(250))
        }
        // Without a network the row is kept; with one, the remote delete is issued and the row is
        // removed at once, without waiting on any result.
        binding!!.recyclerviewList.setOnItemMenuClickListener { menuBridge, position ->
            if (!Network.isAvailable(DGApplication.context)) {
                ToastUtil.toastError(DGApplication.context, getString(R.string.net_connect_fail))
                return@setOnItemMenuClickListener
            }
            deleteMes(deviceMessageAdapter!!.data[position].body, deviceMessageAdapter!!.data[position].bucketName)
            deviceMessageAdapter!!.data.removeAt(position)
            deviceMessageAdapter!!.notifyDataSetChanged()
            binding!!.recyclerviewList.smoothCloseMenu()
        }

        binding!!.recyclerviewList.setSwipeItemMenuEnabled(true)
        binding!!.recyclerviewList.setAdapter(deviceMessageAdapter)
        binding!!.recyclerviewList.layoutManager = LinearLayoutManager(this)

        getBase()?.setLoadProgressViewNeedHideView(binding!!.refreshLayout)
        getBase()?.setProgressView(DataLoadResult.LOADING, "")
    }

    private fun initDeviceNote(picList: List<DeviceMessage>) {
        try {
            ALog.d("OOSManager list.size->" + deviceMessageBeanList.size + "/" + picList.size)
            for (i in picList.indices) {
                // A malformed entry throws here, such as from a missing "_" or "device/", and is
                // only logged, so the rest of the page still loads.
                try {
                    val message = picList[i].content
                    val bean = DeviceMessageBean()

                    // file name is "<gmtCreate>_<type>_...", the path holds "device/<sn>/..."
                    val ms = message!!.substring(message.lastIndexOf("/") + 1, message.length)
                    // For "x/device/SN01/123_alarm_1.jpg" the name "123_alarm_1.jpg" gives
                    // gmtCreate "123" and type "alarm".
                    val nameParts = ms.split("_".toRegex()).dropLastWhile {
                        it.isEmpty()
                    }.toTypedArray()
                    bean.type = nameParts[1]
                    bean.body = message
                    bean.bucketName = picList[i].bucketName
                    bean.gmtCreate = nameParts[0]
                    // Text after the first "device/" up to the next "/" is the sn, "SN01" in the
                    // example above.
                    val pathParts = message.split("device/".toRegex()).dropLastWhile {
                        it.isEmpty()
                    }.toTypedArray()
                    val snParts = pathParts[1].split("/".toRegex()).dropLastWhile {
                        it.isEmpty()
                    }.toTypedArray()
                    bean.sn = snParts[0]

                    deviceMessageBeanList.add(bean)//存入数据

                } catch (e: Exception) {
                    ALog.d("OOSManager ex:" + e.message)
                }
            }
            ALog.d("OOSManager list.size->" + deviceMessageBeanList.size)
            deviceMessageAdapter!!.setData(deviceMessageBeanList)
            // An empty list after a load shows the no-data state instead of an empty list.
            if(deviceMessageBeanList.size >0){
                getBase()?.setProgressView(DataLoadResult.FINISH, resources.getString(R.string.messageList_load_noData_hint))
            }else{
                getBase()?.setProgressView(DataLoadResult.NO_DATA, resources.getString(R.string.messageList_load_noData_hint))
            }

            deviceMessageAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            getBase()?.setProgressView(DataLoadResult.NO_DATA, resources.getString(R.string.messageList_load_noData_hint))
        }

        // Runs even when parsing failed, so the pull-to-refresh spinner always stops.
        binding!!.refreshLayout.finishRefresh()
    }

    private fun deleteMes(message: String, bucketName: String) {
        // An empty path has no remote file to delete.
        if (message.isEmpty()) {
            return
        }
        OOSManager.getInstance().deleteFile(message, bucketName)
    }
}
