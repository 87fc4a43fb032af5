/*
 * Sends task-center messages to Logcat at debug level under TaskCenter.
 */
package com.cytavel.taskcenter.ext

import android.util.Log

object TaskLog {
    fun log(msg: String) {
        Log.d("TaskCenter", msg)
    }
}
