package com.dalterix.speedmonitoring.iot

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.common.util.ALog
import com.dalterix.speedmonitoring.R
import com.dalterix.speedmonitoring.base.DGApplication
import org.java_websocket.client.WebSocketClient
import org.java_websocket.exceptions.WebsocketNotConnectedException
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * The link to the cameras: one WebSocket to the relay server (the setting R.string.camera_relay_url; a
 * run on a host may name another in the system property of the same name),
 * which hands each command (DGSocketRepository) to the camera that it names and sends the camera's
 * reply back. Each command gets a "msgId"; the reply with the same msgId goes to that command's
 * listener, and every reply is also broadcast as ACTION_DEVICE_MSG (extras "sn", "msg"), which is how
 * the screens hear the replies to commands sent without a listener. A reply with an "error" (a camera
 * that the relay doesn't know or that is offline) and a link that can't be made or is lost end in
 * the listener's connectFail. Listeners are called on the main thread.
 */
class DalteRixClientManager private constructor() {

    interface CommandListener {
        fun onMessage(sn: String, message: String) {}

        fun connectFail(sn: String, message: String) {}
    }

    private class Pending(val sn: String, val listener: CommandListener?, val link: MyWebSocketClient)

    private val pending = ConcurrentHashMap<Int, Pending>()
    private val nextId = AtomicInteger()
    private var client: MyWebSocketClient? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmOverloads
    fun send(sn: String?, param: String, listener: CommandListener? = null) {
        val msgId = nextId.incrementAndGet()
        val command = JSONObject(param).put("msgId", msgId).toString()
        synchronized(this) {
            var link = client
            if (link == null || link.isClosing || link.isClosed) {
                link = MyWebSocketClient(URI(System.getProperty("camera_relay_url", DGApplication.context.getString(R.string.camera_relay_url))))
                client = link
                link.connect()
            }
            pending[msgId] = Pending(sn ?: "", listener, link)
            if (!link.isOpen) {
                link.waiting.add(command)
                return
            }
            try {
                link.send(command)
            } catch (e: WebsocketNotConnectedException) {
                // the link closed meanwhile: its onClose fails this command
            }
        }
    }

    private fun receive(message: String) {
        val json = JSONObject(message)
        val request = pending.remove(json.optInt("msgId"))
        val sn = json.optString("sn", request?.sn ?: "")
        mainHandler.post {
            if (json.has("error")) {
                request?.listener?.connectFail(sn, json.getString("error"))
                return@post
            }
            request?.listener?.onMessage(sn, message)
            val context = DGApplication.context
            context.sendBroadcast(Intent(ACTION_DEVICE_MSG).setPackage(context.packageName)
                .putExtra("sn", sn).putExtra("msg", message))
        }
    }

    private fun lost(link: MyWebSocketClient, wasOpen: Boolean, reason: String) {
        synchronized(this) {
            if (client === link) client = null
        }
        val failed = ArrayList<Pending>()
        for (msgId in pending.keys) {
            if (pending[msgId]?.link === link) pending.remove(msgId)?.let { failed.add(it) }
        }
        mainHandler.post {
            for (request in failed) request.listener?.connectFail(request.sn, reason)
            if (wasOpen) {
                val context = DGApplication.context
                context.sendBroadcast(Intent(ACTION_DISCONNECT_ALL).setPackage(context.packageName))
            }
        }
    }

    private inner class MyWebSocketClient(uri: URI) : WebSocketClient(uri) {
        /** Commands sent before the link opened. */
        val waiting = ArrayList<String>()
        private var opened = false

        override fun onOpen(handshake: ServerHandshake) {
            opened = true
            synchronized(this@DalteRixClientManager) {
                for (command in waiting) send(command)
                waiting.clear()
            }
        }

        override fun onMessage(message: String) {
            ALog.d("MyWebSocketClient onMessage:$message")
            try {
                receive(message)
            } catch (e: Exception) {
                ALog.e("MyWebSocketClient bad message:$message")
            }
        }

        override fun onClose(code: Int, reason: String?, remote: Boolean) {
            lost(this, opened, "link closed: $code $reason")
        }

        override fun onError(ex: Exception) {
            ALog.e("MyWebSocketClient error:$ex")
        }
    }

    companion object {
        const val ACTION_DEVICE_MSG = "com.dalterix.speedmonitoring.broadcast.device.msg"
        const val ACTION_DISCONNECT_ALL = "com.dalterix.speedmonitoring.device.disconnect.all"

        private val instance = DalteRixClientManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
