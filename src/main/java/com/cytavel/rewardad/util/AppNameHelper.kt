/*
 * Reads the app's display label from its application info through the package manager.
 */
package com.cytavel.rewardad.util

import android.content.Context

object AppNameHelper {
    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()
}
