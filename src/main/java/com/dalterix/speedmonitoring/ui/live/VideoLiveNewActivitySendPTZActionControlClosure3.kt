/*
 * Command listener that writes each reply, with its sn and message text, to the debug log through
 * ALog.d, and does nothing on connection failures.
 */
package com.dalterix.speedmonitoring.ui.live

import com.common.util.ALog
import com.dalterix.speedmonitoring.iot.DalteRixClientManager

/**
 * 只记录云台指令的回复
 */
class VideoLiveNewActivitySendPTZActionControlClosure3 : DalteRixClientManager.CommandListener {

    override fun onMessage(sn: String, message: String) {
        ALog.d("MyWebSocketClient getMotorSetParam:" + sn + "             >>" + message)
    }

    override fun connectFail(sn: String, message: String) {

    }
}
