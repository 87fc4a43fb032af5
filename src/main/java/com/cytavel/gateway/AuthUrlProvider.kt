/*
 * Supplies the auth service URL: the PLATFORM entry's alternate URL when non-null, otherwise the
 * AUTH business URL. Test failures are ignored.
 */
package com.cytavel.gateway

import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.enviroment.BizUrlUtils
import com.cytavel.networking.http.core.NetworkingProvider

class AuthUrlProvider: NetworkingProvider() {
    override fun url(): String {
        return GatewayEnvironment.getInstance().getEntry(BizTypeEnum.PLATFORM.bizType)
            .altUrl ?: BizUrlUtils.getBizUrl(BizTypeEnum.AUTH.bizType)
    }

    override fun onTestFailed() {

    }
}
