/*
 * Sends type as the page field of a clean-auditing-order request and suspends until
 * awaitHiResponse returns the response.
 */
package com.pet.virtual.main

import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.virtual.main.model.api.ClearAuditingOrderRequest
import com.pet.virtual.main.net.MineNetClient

/**
 * 清除猫猫虾红点：调用清理审核订单接口。
 */
internal suspend fun clearMaoMaoXiaRedDot(type: Int) {
    val params = ClearAuditingOrderRequest().apply {
        page = type
    }
    MineNetClient.fetchMineService().cleanAuditingOrder(params).awaitHiResponse()
}
