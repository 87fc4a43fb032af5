// Stand-in for the installed-app list report of the maker's analytics (UBT) SDK, which can't be had: keeps whether the report is on; no list is read or sent here.
package com.cytavel.hiubt

import android.content.Context

class AppListTracker private constructor() {

    @Volatile
    var isEnabled: Boolean = false
        private set

    fun setEnabled(enabled: Boolean?) {
        isEnabled = enabled == true
    }

    companion object {
        private val INSTANCE = AppListTracker()

        @JvmStatic
        fun init(context: Context) {
        }

        @JvmStatic
        fun getInstance(context: Context): AppListTracker = INSTANCE
    }
}
