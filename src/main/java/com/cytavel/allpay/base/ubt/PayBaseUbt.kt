package com.cytavel.allpay.base.ubt

import com.cytavel.hiubt.UbtTracker

/**
 * Tracks the pay SDK's own steps.
 */
object PayBaseUbt {

    /** An order query's outcome: which operation, how many retries, how long it took in ms. */
    @JvmStatic
    fun trackResultInquireTime(
        action: String,
        orderNo: String,
        subOrderNo: String?,
        retryCount: Int,
        isSuccess: String,
        duration: String
    ) {
        val info = mutableMapOf(
            "action" to action,
            "orderNo" to orderNo,
            "retryCount" to retryCount.toString(),
            "isSuccess" to isSuccess,
            "duration" to duration
        )
        subOrderNo?.let { info["subOrderNo"] = it }
        UbtTracker.getInstance().trackEvent("allpay_result_inquire_time", "allpay", info)
    }
}
