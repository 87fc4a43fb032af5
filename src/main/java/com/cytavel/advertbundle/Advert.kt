package com.cytavel.advertbundle

import android.content.Context

/**
 * The ads module's hold on the application, set by the app's start.
 */
class Advert {
    companion object {
        private var appContext: Context? = null

        fun init(context: Context) {
            appContext = context.applicationContext
        }

        fun getContext(): Context = checkNotNull(appContext) { "Advert.init has not run" }
    }
}
