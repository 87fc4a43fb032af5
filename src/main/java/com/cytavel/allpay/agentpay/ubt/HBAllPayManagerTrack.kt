/*
 * Sends aggregate pay events to the tracker under one category. Each event carries the order's
 * channel and trade number, empty when unknown, plus a code and message when they are given.
 */
package com.cytavel.allpay.agentpay.ubt

import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.hiubt.UbtTracker

/**
 * Tracks the aggregate pay steps that failed or that a channel answered.
 */
object HBAllPayManagerTrack {

    private const val CATEGORY = "allpay"

    @JvmStatic
    fun preCheckError(data: AggregateData?, code: Int?, msg: String?) {
        // A null code is left out of the event rather than sent as text.
        track("allpay_precheck_error", data, code?.toString(), msg)
    }

    @JvmStatic
    fun traceChannelResult(result: String?, data: AggregateData?) {
        // Channel results have no code; the raw answer goes in as msg.
        track("allpay_channel_result", data, null, result)
    }

    @JvmStatic
    fun traceConfirmPayFail(code: String, msg: String?, data: AggregateData?) {
        track("allpay_confirm_pay_fail", data, code, msg)
    }

    private fun track(eventId: String, data: AggregateData?, code: String?, msg: String?) {
        // The map is mutable so that code and msg can be added only when they are non-null.
        val info = mutableMapOf("channel" to (data?.channel ?: ""), "tradeNo" to (data?.tradeNo ?: ""))
        code?.let { info["code"] = it }
        msg?.let { info["msg"] = it }
        UbtTracker.getInstance().trackEvent(eventId, CATEGORY, info)
    }
}
