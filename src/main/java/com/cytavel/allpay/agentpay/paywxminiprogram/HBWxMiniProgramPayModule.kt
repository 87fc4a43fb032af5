/*
 * Launches a WeChat mini program with the order and reports the result that arrives later as a
 * local broadcast. start() fills the launch request from the pay type first and the pre-order
 * answer second, registers the receiver for resultAction, then sends the request. The receiver
 * unregisters itself on the first broadcast it gets, so it reports once. If WeChat refuses the
 * request, the receiver is removed again and the flow reports the app as not installed. Subclasses
 * change only the action they listen for.
 */
package com.cytavel.allpay.agentpay.paywxminiprogram

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.agentpay.base.BasePayModule
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.init.AllPayConfigHolder
import com.cytavel.allpay.init.MiniProgramResultSender
import com.cytavel.allpay.utils.MiniProgramUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Pays in a WeChat mini program: opens it with the order and waits for the result that
 * [MiniProgramResultSender] broadcasts when WeChat returns (code 0 paid).
 */
open class HBWxMiniProgramPayModule(activity: Activity) : BasePayModule(activity) {

    /** The broadcast the mini program's result arrives in. */
    protected open val resultAction: String = MiniProgramResultSender.MINI_PROGRAM_ACTION

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Unregistering first means a later broadcast with the same action no longer reaches
            // this module.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(this)
            // A broadcast without a code reads as -1, a failure; only 0 counts as paid.
            val code = intent.getIntExtra("code", -1)
            val msg = intent.getStringExtra("msg")
            channelResult("$code:$msg")
            if (code == 0) {
                notifySuccess()
            } else {
                // The channel's code is passed on as it is: code -2 with no msg gives (-2, the
                // PAY_FAIL text).
                notifyFail(code, if (msg.isNullOrEmpty()) PayErrorTypes.PAY_FAIL.errorMsg else msg)
            }
        }
    }

    override fun start() {
        val req = WXLaunchMiniProgram.Req()
        // This field and the next take the pay type's value, and the pre-order answer's only when
        // the pay type's is null.
        req.userName = payType()?.userName ?: preOrderData()?.userName
        req.path = payType()?.path ?: preOrderData()?.path
        // extData carries the pre-order answer as JSON; the raw payInfo is used only when that
        // JSON is null.
        req.extData = preOrderJson() ?: preOrderData()?.payInfo
        req.miniprogramType = MiniProgramUtils.getMiniProgramType(activity)
        val api = WXAPIFactory.createWXAPI(activity, AllPayConfigHolder.config?.wxAppId)
        // The receiver is registered before the request goes out and is undone below if sendReq
        // fails, so a failed launch leaves no receiver behind.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, IntentFilter(resultAction))
        if (!api.sendReq(req)) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver)
            notifyNotInstalled()
        }
    }
}
