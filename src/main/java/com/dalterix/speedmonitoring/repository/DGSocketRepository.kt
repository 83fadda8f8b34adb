package com.dalterix.speedmonitoring.repository

import com.dalterix.speedmonitoring.DGConfiguration
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the commands that DalteRixClientManager sends to the cameras: {"state": command number
 * (IotParamName), "sn": camera, "data": the command's values}.
 */
object DGSocketRepository {

    /** Turns the camera's motor: 1..4 a direction, 0 back to its rest position. */
    fun getMotorSetParam(sn: String, motor: Int) = command(sn, IotParamName.MOTOR, JSONObject().put("motor", motor))

    /** Asks for the live stream's address: stream 0 the high definition, 1 the low. */
    fun getVideoStreamParam(sn: String, stream: Int) = command(sn, IotParamName.VIDEO_STREAM, JSONObject().put("stream", stream))

    /** The fill light: 0 off, 1 on, 3 asks its state. */
    fun getLedSetParam(sn: String, led: Int) = command(sn, IotParamName.LED, JSONObject().put("led", led))

    /** Opens or closes the camera's speaker for talk. */
    fun getVideoVolPlayParam(sn: String, open: Boolean) = command(sn, IotParamName.VIDEO_VOL_PLAY, JSONObject().put("open", open))

    /** Asks whether each of these cameras is online; the reply's data is [{"sn", "status"}], status 1 online. */
    fun getSubDeviceParam(sns: JSONArray): String =
        JSONObject().put("state", IotParamName.SUB_DEVICE).put("data", JSONObject().put("sns", sns)).toString()

    /** The serial numbers of the account's devices. */
    fun getSubDeviceSnListArray(): JSONArray {
        val sns = JSONArray()
        for (device in DGConfiguration.getDeviceList()) sns.put(device.sn)
        return sns
    }

    /** Asks for the camera's device info: data {"dbm", "use", "sv"}. */
    fun getDeviceInfoParam(sn: String) = command(sn, IotParamName.DEVICE_INFO, JSONObject())

    private fun command(sn: String, state: Int, data: JSONObject): String =
        JSONObject().put("state", state).put("sn", sn).put("data", data).toString()
}
