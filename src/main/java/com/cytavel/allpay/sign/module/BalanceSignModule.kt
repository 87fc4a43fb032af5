/*
 * Runs balance signing in PaySchemeWebActivity and settles the outcome from whichever of two
 * sources arrives first: a local broadcast, or a retry poll started when the web page finishes.
 * doSign launches the page and then registers the receiver, and onDestroy unregisters it. Both
 * notify helpers clear resultListener after calling it, so only the first success or failure
 * reaches the listener and later ones are dropped. Each callback first checks isActivityGone and
 * does nothing once the activity is gone.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.hello.pet.R
import com.cytavel.allpay.init.AllPayConfigHolder
import com.cytavel.allpay.sign.activity.PaySchemeWebActivity
import com.cytavel.allpay.sign.helper.SignRetryHelper
import java.lang.ref.WeakReference

internal class BalanceSignModule(activity: Activity) : BaseSignModule(activity) {

    override fun doSign(originRequest: String) {
        PaySchemeWebActivity.Launcher.launch(activity, sceneCode, null, object : PaySchemeWebActivity.CallBack {
            override fun onFinish() {
                if (isActivityGone()) return
                pollSignResult()
            }
        })
        registerSignSuccessReceiver()
    }

    private fun pollSignResult() {
        // getSignType from payWithSignHandler defaults to 5 when any link in the chain is null,
        // and count is one less: 5 gives SignRetryHelper a count of 4.
        val signType =
            AllPayConfigHolder.config?.payWithSignHolder?.payWithSignHandler?.getSignType()
                ?: 5
        val count = signType - 1
        val signHelper = SignRetryHelper(WeakReference(activity), count)
        // The loading view stays up until the helper calls either callback, and both callbacks
        // dismiss it before notifying.
        showLoading(activity.getString(R.string.all_pay_get_balance_sign_result_loading))
        signHelper.start(
            successCallback = callback@{
                if (isActivityGone()) return@callback
                dismissLoading()
                notifySuccess()
            },
            failCallback = callback@{ code, message ->
                if (isActivityGone()) return@callback
                dismissLoading()
                notifyFailure(code, message)
            }
        )
    }

    /**
     * The receiver is registered through LocalBroadcastManager, so it only sees broadcasts sent
     * within this app process, and it ignores any other action.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (isActivityGone()) return
            // This action must match the one registered in registerSignSuccessReceiver and the one
            // the sender broadcasts.
            if (intent?.action == "com.cytavel.pay.balance.sign.success") {
                notifySuccess()
            }
        }
    }

    private fun registerSignSuccessReceiver() {
        // Registration errors are only printed, so a failed registration leaves the poll as the
        // sole source of a result.
        try {
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.cytavel.pay.balance.sign.success")
            val localBroadcastManager = LocalBroadcastManager.getInstance(activity)
            localBroadcastManager.registerReceiver(receiver, intentFilter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun unregisterSignSuccessReceiver() {
        try {
            val localBroadcastManager = LocalBroadcastManager.getInstance(activity)
            localBroadcastManager.unregisterReceiver(receiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        unregisterSignSuccessReceiver()
    }

    private fun notifySuccess() {
        resultListener?.onSuccess()
        resultListener = null
    }

    private fun notifyFailure(code: Int, message: String?) {
        resultListener?.onFail(code, message)
        resultListener = null
    }
}
