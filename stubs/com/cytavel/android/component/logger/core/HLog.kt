// Stand-in for the logger of the maker's internal component library, which can't be had: logs to logcat.
package com.cytavel.android.component.logger.core

import android.util.Log

object HLog {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
