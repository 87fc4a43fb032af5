/*
 * Routes server push notifications that arrive as broadcasts to dialogs that screens have
 * registered for. A screen calls register with a notification code and module name; the pair
 * becomes a map key, and the Activity and callback are kept until unregister removes them. On each
 * matching broadcast the JSON body is parsed, the key is rebuilt from the code and the body's
 * modalName, and TcpDialogFactory builds the dialog that is handed to the stored callback.
 */
package com.cytavel.popup.dialog.tcp

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.bundlelibrary.util.BroadcastHelper
import com.tencent.liteav.base.ContextUtils

object DialogRegistry {
    private const val SEPARATOR = "-$-"
    /**
     * Keys have the form code + SEPARATOR + modalName, e.g. register(6501, "find_tab_medal")
     * stores "6501-$-find_tab_medal"; registering the same pair again replaces the earlier entry.
     */
    private val registry = hashMapOf<String, RegisterInfo>()

    fun register(
        code: Int,
        modalName: String,
        context: Activity,
        dialogTrigger: ((Dialog?) -> Unit)? = null
    ) {
        registry["$code$SEPARATOR$modalName"] = RegisterInfo(
            context,
            dialogTrigger
        )
    }

    fun unregister(code: Int, modalName: String) {
        registry.remove("$code$SEPARATOR$modalName")
    }

    /**
     * Any failure inside onReceive (bad JSON, unknown module, no dialog built) is caught and
     * printed, so the callback is simply not invoked.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if ("com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify" != intent?.action) {
                return
            }
            try {
                // Missing extras become empty strings, so the key lookup below fails quietly
                // instead of throwing on null.
                val code = intent?.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyCode") ?: ""
                val newDataStr = intent?.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyBody") ?: ""
                val newData = GsonUtils.fromJson(newDataStr, TcpData::class.java)

                newData ?: throw Exception("data parsing failed：code = $code, data = $newDataStr")
                val key = "$code$SEPARATOR${newData.modalName}"
                // Only pairs that some screen registered produce a dialog; unmatched notifications
                // are dropped.
                if (registry.containsKey(key)) {
                    val dialog = TcpDialogFactory.createDialog(
                        code,
                        newData,
                        registry[key]
                    ) ?: throw Exception("create dialog failed：code = $code, data = $newDataStr")
                    registry[key]?.dialogTrigger?.invoke(dialog)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs on first access to the object, so the receiver is listening once register is first
     * called.
     */
    init {
        BroadcastHelper.registerReceiver(
            ContextUtils.getApplicationContext(),
            receiver,
            IntentFilter("com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify")
        )
    }
}
