package com.hello.pet

import android.app.Application
import android.content.Context
import android.os.SystemClock

/**
 * The Application the manifest names: creates the start-up delegate and hands it the lifecycle.
 */
class PetApplication : Application() {

    private lateinit var app: PetApp

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        app = PetApp(this, 0, false, SystemClock.elapsedRealtime(), System.currentTimeMillis(), null)
        app.onBaseContextAttached(base)
    }

    override fun onCreate() {
        super.onCreate()
        app.onCreate()
    }
}
