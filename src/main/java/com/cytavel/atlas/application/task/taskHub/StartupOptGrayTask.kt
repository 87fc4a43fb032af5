package com.cytavel.atlas.application.task.taskHub

import android.app.Application
import com.cytavel.atlas.services.GrayService
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.startup.task.Task

/**
 * Stores whether the start-up optimisation is on for this install (it follows the gray switch),
 * so that the home page and the date-time warm-up read it.
 */
class StartupOptGrayTask(private val application: Application) : Task() {

    override fun needWait(): Boolean = true

    override fun run() {
        SharedPrefs.getInstance(application).putBoolean(getStartupOptGrayKey(), GrayService.isGrayEnable())
    }

    companion object {
        fun getStartupOptGrayKey(): String = "startup_opt_gray"
    }
}
