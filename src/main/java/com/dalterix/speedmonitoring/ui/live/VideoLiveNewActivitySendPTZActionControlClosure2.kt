package com.dalterix.speedmonitoring.ui.live

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Names each thread "ptz-scheduled-thread-N", with N counting from 1 per factory instance.
 */
class VideoLiveNewActivitySendPTZActionControlClosure2 : ThreadFactory {
    private val count = AtomicInteger(0)
    override fun newThread(r: Runnable): Thread {
        val threadNumber = count.incrementAndGet()
        val newTh = Thread(r)
        // The number comes from the increment itself, so each thread gets its own number.
        newTh.name = "ptz-scheduled-thread-" + threadNumber
        return newTh
    }
}
