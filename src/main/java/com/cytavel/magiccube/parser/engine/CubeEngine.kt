package com.cytavel.magiccube.parser.engine

import android.app.Application
import android.content.Context
import com.cytavel.magiccube.share.ContextCache

object CubeEngine {
    /** Lets the per-page caches of cards go when their page is destroyed. */
    @JvmStatic
    fun setup(appContext: Context) {
        (appContext as? Application)?.let { ContextCache.install(it) }
    }
}
