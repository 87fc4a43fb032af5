/*
 * Relays the pay-with-sign outcome to the JS proto only while the Activity is still alive. A
 * failure is reported with code -1 and the message, or an empty string when the message is null.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import android.app.Activity
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.magiccube.utils.ActivityUtils

internal class PayAndSignCallback(
    private val activity: Activity,
    private val proto: IJSBridgeProto
) : AggregateResultListener {

    override fun onSuccess() {
        if (!ActivityUtils.isAlive(activity)) return
        proto.callSuccess(null)
    }

    override fun onFail(errorCode: Int, errorMsg: String?) {
        if (!ActivityUtils.isAlive(activity)) return
        proto.callError(-1, errorMsg ?: "", null)
    }
}
