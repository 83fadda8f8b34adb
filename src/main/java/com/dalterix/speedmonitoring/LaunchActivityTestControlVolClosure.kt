/*
 * Handles replies to the earpiece output command for the test screen, and acts only when a reply
 * parses as JSON with code 200 and state 26. With open set, it builds a new stream URL from the
 * screen's current RTMP address and posts recordingSound to the screen's uiHandler. With open
 * cleared, it resets the recording view and calls stopRecord directly on the calling thread. A
 * connection failure resets the recording view. Malformed replies throw inside the try and end
 * with no action.
 */
package com.dalterix.speedmonitoring

import com.dalterix.speedmonitoring.iot.DalteRixClientManager
import org.json.JSONObject

/**
 * 听筒输出 回复监听
 */
class LaunchActivityTestControlVolClosure(
    private val open: Boolean,
    private val test: LaunchActivityTest,
    private val isExitActivity: Boolean
) : DalteRixClientManager.CommandListener {

    override fun onMessage(sn: String, message: String) {
        //方式IOT传过来的消息确定state=26 这个指令是否控制成功了
        if(!message.contains("26")){
            return
        }
        try {
            val json = JSONObject(message)
            val code = json.getInt("code")
            if (code == 200) {
                if (message.contains("state")) {
                    val state: Int = json.getInt("state")
                    if (state == 26) {
                        if (open) {
                            val address = test.nowRtmpAddress!!
                            // Replaces only the last character with 3, so an address ending abc1
                            // becomes abc3.
                            val rtmpUrl = address.substring(0, address.length - 1) + "3"
                            // 听筒音频输出
                            if (test.mdgPlayerController != null && test.uiHandler != null) {
                                test.uiHandler!!.post {
                                    test.mdgPlayerController!!.recordingSound(rtmpUrl)
                                }
                            }
                        } else {
                            test.controlRecordingView(false)
                            // 听筒停止输出
                            if (test.mdgPlayerController != null)test.mdgPlayerController!!.stopRecord()
                        }

                    }
                }
            }
        } catch (e: Exception) {
        }

    }

    override fun connectFail(sn: String, message: String) {
        test.controlRecordingView(false)
    }

}
