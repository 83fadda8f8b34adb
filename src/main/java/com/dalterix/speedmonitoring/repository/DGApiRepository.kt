package com.dalterix.speedmonitoring.repository

import android.os.Handler
import android.os.Looper
import com.dalterix.speedmonitoring.R
import com.dalterix.speedmonitoring.base.DGApplication
import com.dalterix.speedmonitoring.bean.ResponseInfo
import com.dalterix.speedmonitoring.http.ResponseCallBack
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * The app's HTTP backend, at the base URL that the setting R.string.backend_base_url names (a run on
 * a host may name another in the system property of the same name).
 * Each request POSTs a JSON body to base URL + path and gets {"code", "msg", "data"} back; the
 * callback gets it on the main thread.
 */
object DGApiRepository {
    private val executor = Executors.newCachedThreadPool()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** The account's devices: data is an array of devices (DeviceInfoBean's fields). */
    fun requestDeviceList(callBack: ResponseCallBack<ResponseInfo>) =
        post("device/list", JSONObject(), callBack)

    /** The cloud folders of the devices: data is an array of paths; type 1 videos, 2 pictures. */
    fun requestCloudUrl(sns: JSONArray, type: Int, callBack: ResponseCallBack<ResponseInfo>) =
        post("cloud/url", JSONObject().put("sns", sns).put("type", type), callBack)

    /** A device's cloud plan: data is the cloud info that DGConfiguration.saveCloudInfo2 keeps. */
    fun requestCloudInfo2(sn: String, callBack: ResponseCallBack<ResponseInfo>) =
        post("cloud/info", JSONObject().put("sn", sn), callBack)

    /** Where a device's files are stored: data is {"bucketName", "symbol"}. */
    fun requestGetOOSBucketNameInfo(sn: String, callBack: ResponseCallBack<ResponseInfo>) =
        post("oos/bucket", JSONObject().put("sn", sn), callBack)

    /** A device's cloud picture folder: data is its path. */
    fun requestCloudPicUrl(sn: String, callBack: ResponseCallBack<ResponseInfo>) =
        post("cloud/pic/url", JSONObject().put("sn", sn), callBack)

    /** Temporary storage keys: data is {"credentials": {"accessKeyId", "secretAccessKey", "sessionToken", "expiration"}}. */
    fun requestGetOOSKeyInfo(callBack: ResponseCallBack<ResponseInfo>) =
        post("oos/key", JSONObject(), callBack)

    private fun post(path: String, body: JSONObject, callBack: ResponseCallBack<ResponseInfo>) {
        val url = System.getProperty("backend_base_url", DGApplication.context.getString(R.string.backend_base_url)) + path
        executor.execute {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 10000
                connection.readTimeout = 15000
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                val text = try {
                    connection.outputStream.use { it.write(body.toString().toByteArray()) }
                    val status = connection.responseCode
                    if (status != HttpURLConnection.HTTP_OK) throw IOException("HTTP $status for $path")
                    connection.inputStream.bufferedReader().use { it.readText() }
                } finally {
                    connection.disconnect()
                }
                val info = ResponseInfo()
                info.code = JSONObject(text).getInt("code")
                mainHandler.post { callBack.onSuccess(info.code == 200, info, text) }
            } catch (e: Exception) {
                mainHandler.post { callBack.onFailure(e, e.toString()) }
            }
        }
    }
}
