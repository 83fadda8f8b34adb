/*
 * Command listener whose reply and connection-failure callbacks both have empty bodies, so every
 * reply and every failure is ignored.
 */
package com.dalterix.speedmonitoring.ui.live

import com.dalterix.speedmonitoring.iot.DalteRixClientManager

/**
 * 空监听，忽略所有回复
 */
class VideoLiveNewActivityInitVideoViewClosure12x1 : DalteRixClientManager.CommandListener {

    override fun onMessage(sn: String, message: String) {

    }

    override fun connectFail(sn: String, message: String) {

    }
}
