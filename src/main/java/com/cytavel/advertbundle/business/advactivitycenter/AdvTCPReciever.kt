/*
 * Register this receiver with intentFilter(), which matches only the notify action, and set the
 * listener. Each broadcast's body extra is parsed into a MsgContentModel and passed on. A missing
 * body, or one that is not a JSON object, is dropped without a word, as is any message that
 * arrives while no listener is set.
 */
package com.cytavel.advertbundle.business.advactivitycenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.cytavel.advertbundle.model.MsgContentModel

/**
 * Receives the TCP channel's notify broadcasts and hands each operation message on.
 */
class AdvTCPReciever : BroadcastReceiver() {

    interface ReceiveMsgListener {
        fun onReceiveMsg(msg: MsgContentModel)
    }

    /**
     * A message received before this is set is lost, not queued.
     */
    private var listener: ReceiveMsgListener? = null

    fun setReceiveMsgListener(listener: ReceiveMsgListener) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        val msg = MsgContentModel.fromJson(intent.getStringExtra(EXTRA_BODY)) ?: return
        listener?.onReceiveMsg(msg)
    }

    companion object {
        const val ACTION_TCP_NOTIFY = "com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify"
        const val EXTRA_CODE = "notifyCode"
        const val EXTRA_BODY = "notifyBody"

        fun intentFilter() = IntentFilter(ACTION_TCP_NOTIFY)
    }
}
