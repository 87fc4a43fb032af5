package com.cytavel.gateway.enviroment.taxi;

import com.cytavel.gateway.GatewayEnvironment;
import com.cytavel.gateway.basic.environment.ServerEnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

/**
 * The taxi server of the app's current environment.
 */
final class ServerHostResolver {

    private ServerHostResolver() {
    }

    /**
     * The API host of the taxi environment registered under the current environment's name.
     */
    static String getDefaultServerUrl() {
        return ServerEnvironmentRegistry.getInstance()
                .get(BizTypeEnum.TAXI.getBizType(), GatewayEnvironment.getInstance().getEnvironment())
                .getDefaultConfig().getApiHost();
    }
}
