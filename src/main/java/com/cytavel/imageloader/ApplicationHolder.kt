package com.cytavel.imageloader

import android.app.Application

/**
 * Keeps the application that Glide was set up with.
 */
object ApplicationHolder {

    lateinit var application: Application
        private set

    fun init(application: Application) {
        this.application = application
    }
}
