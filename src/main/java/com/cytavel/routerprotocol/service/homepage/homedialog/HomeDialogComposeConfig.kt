/*
 * Companion helpers for the home Compose dialog: a fixed tag, an enable check, saving visibility
 * under that tag through SharedPrefs, and forwarding handler registration to HomeDialogRegistry.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import android.content.Context
import com.cytavel.publicbundle.storage.SharedPrefs

/**
 * 首页 Compose 弹窗配置：Tag 与开关判断、可见性持久化。
 */
class HomeDialogComposeConfig {

    companion object ComposeDialogHelper {

        private val composeDialogTag = "homepage_compose_dialog"

        fun getComposeDialogTag(): String = composeDialogTag

        fun isComposeEnabled(context: Context?): Boolean {
            return true
        }

        fun saveComposeVisible(context: Context?, visible: Boolean) {
            if (null == context) {
                return
            }
            SharedPrefs.getInstance(context).putBoolean2(getComposeDialogTag(), visible)
        }

        /**
         * Delegates to the registry, so a type that already has a handler keeps the first one.
         */
        fun registerHandler(type: String?, handler: IHomeDialogHandler) {
            HomeDialogRegistry.registerHandler(type, handler)
        }

        fun unregisterHandler(type: String?) {
            HomeDialogRegistry.unregisterHandler(type)
        }
    }
}
