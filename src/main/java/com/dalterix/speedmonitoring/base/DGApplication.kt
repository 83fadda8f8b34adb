package com.dalterix.speedmonitoring.base

import android.app.Application
import android.content.Context

/** The app's Application: holds the process-wide context that the rest of the code reads. */
class DGApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }

    companion object {
        @JvmStatic
        lateinit var context: Context
    }
}
