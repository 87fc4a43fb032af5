/*
 * Logs how long a compose request took, with its response code, and reports the page key, code and
 * cost only when the response failed. The start must come from System.currentTimeMillis, since the
 * cost is that clock minus start.
 */
package com.cytavel.library.lego.service.tracker

import com.cytavel.library.lego.service.api.ComposeRequest
import com.cytavel.library.lego.util.DebugConfig
import com.cytavel.library.lego.utils.LegoLogger
import com.cytavel.networking.http.core.HiResponse

/**
 * Logs a page request's time, and reports the ones the server failed.
 */
object RequestTracker {

    @JvmStatic
    fun track(request: ComposeRequest, response: HiResponse<*>, start: Long) {
        val cost = System.currentTimeMillis() - start
        DebugConfig.log("legolego", request.pageKey, "compose cost", cost, "code", response.code)
        if (!response.isSuccess) {
            LegoLogger.report(
                "lego请求失败",
                hashMapOf("pageKey" to (request.pageKey ?: ""), "code" to response.code.toString(), "cost" to cost.toString())
            )
        }
    }
}
