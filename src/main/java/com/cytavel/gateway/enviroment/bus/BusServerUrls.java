package com.cytavel.gateway.enviroment.bus;

import com.cytavel.gateway.GatewayEnvironment;
import com.cytavel.gateway.basic.environment.ServerEnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

/**
 * The bus server of the app's current environment.
 */
final class BusServerUrls {

    private BusServerUrls() {
    }

    /**
     * The API host of the bus environment registered under the current environment's name.
     */
    static String getDefaultServerUrl() {
        return ServerEnvironmentRegistry.getInstance()
                .get(BizTypeEnum.BUS.getBizType(), GatewayEnvironment.getInstance().getEnvironment())
                .getDefaultConfig().getApiHost();
    }
}
