/*
 * Supplies a business type's URL from its environment entry, falling back to BizUrlUtils. It
 * reports failed tests to that same entry.
 */
package com.cytavel.gateway

import com.cytavel.gateway.enviroment.BizUrlUtils
import com.cytavel.networking.http.core.NetworkingProvider

class BizUrlProvider(private val bizType:String): NetworkingProvider() {
    override fun url(): String {
        return GatewayEnvironment.getInstance().getEntry(bizType).url ?: BizUrlUtils.getBizUrl(bizType)
    }

    override fun onTestFailed() {
        GatewayEnvironment.getInstance().getEntry(bizType).reportFailure()
    }

}
