/*
 * Sends log messages to android.util.Log at five levels through a companion object, with a default
 * tag and a switch that callers can flip to mute the quieter levels.
 */
package com.cytavel.configcenterclient

import android.util.Log
import kotlin.jvm.JvmStatic

internal class ConfigCenterManager2 {

    companion object Logger2 {

        @JvmStatic
        var tag = "ConfigCenterManager"
            private set

        @JvmStatic
        var enabled = true

        @JvmStatic
        fun debug(tag: String = this.tag, msg: String) {
            if (!enabled) return
            Log.d(tag, msg)
        }


        @JvmStatic
        fun info(tag: String = this.tag, msg: String) {
            if (!enabled) return
            Log.i(tag, msg)
        }

        @JvmStatic
        fun warn(tag: String = this.tag, msg: String) {
            if (!enabled) return
            Log.w(tag, msg)
        }


        /**
         * error and fatal skip the enabled check, so they still log when debug, info and warn are
         * muted.
         */
        @JvmStatic
        fun error(tag: String = this.tag, msg: String) {
            Log.e(tag, msg)
        }

        @JvmStatic
        fun fatal(tag: String = this.tag, msg: String) {
            Log.wtf(tag, msg)
        }
    }
}
