package com.hello.pet

import android.app.Application
import android.content.Intent
import com.cytavel.atlas.application.CytaVelApp

/**
 * The app's start-up delegate: CytaVelApp with the environment of the app's settings.
 */
class PetApp(
    application: Application,
    bootTime: Int,
    enableBootTrace: Boolean,
    configurationChange: Long,
    singleLaunchCost: Long,
    originLaunchIntent: Intent?
) : CytaVelApp(application, bootTime, enableBootTrace, configurationChange, singleLaunchCost, originLaunchIntent) {

    /**
     * The environment named by the app_env setting (pro unless the build sets another).
     */
    override fun initEnv(): String = application.getString(R.string.app_env)
}
