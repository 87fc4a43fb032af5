/*
 * Tracks a pay module call and its result as two events keyed by the order's channel and trade
 * number. The result event derives success from whether an error code was set.
 */
package com.cytavel.allpay.agentpay.ubt

import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.hiubt.UbtTracker

/**
 * Tracks each pay module call and its result.
 */
object HBPayTrack {

    private const val CATEGORY = "allpay"

    /** A result; no error code means paid. */
    class ResultTrackBean {
        var errorCode: Int? = null
        var errorMsg: String? = null
    }

    @JvmStatic
    fun payAndSignCall(data: AggregateData?) {
        UbtTracker.getInstance().trackEvent("allpay_pay_call", CATEGORY, baseInfo(data))
    }

    @JvmStatic
    fun payAndSignResult(data: AggregateData?, bean: ResultTrackBean) {
        val info = baseInfo(data)
        // errorCode -3 gives success "false" and code "-3"; no error code gives "true" and no code
        // key.
        info["success"] = (bean.errorCode == null).toString()
        bean.errorCode?.let { info["code"] = it.toString() }
        bean.errorMsg?.let { info["msg"] = it }
        UbtTracker.getInstance().trackEvent("allpay_pay_result", CATEGORY, info)
    }

    /**
     * Builds a fresh map for each event, so keys added for one event never reach another.
     */
    private fun baseInfo(data: AggregateData?) =
        mutableMapOf("channel" to (data?.channel ?: ""), "tradeNo" to (data?.tradeNo ?: ""))
}
