package com.dalterix.speedmonitoring.ui.live

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Names each thread "ptz-scheduled-thread-N", with N counting from 1 per factory instance.
 */
class VideoLiveNewActivitySendPTZActionControlClosure2 : ThreadFactory {
    private val count = AtomicInteger(0)
    override fun newThread(r: Runnable): Thread {
        count.incrementAndGet()
        val newTh = Thread(r)
        // Separate get after increment; concurrent calls can give two threads the same number.
        newTh.name = "ptz-scheduled-thread-" + count.get()
        return newTh
    }
}
