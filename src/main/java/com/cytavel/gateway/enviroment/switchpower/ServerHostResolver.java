package com.cytavel.gateway.enviroment.switchpower;

import com.cytavel.gateway.GatewayEnvironment;
import com.cytavel.gateway.basic.environment.ServerEnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

/**
 * The switch-power async server of the app's current environment.
 */
final class ServerHostResolver {

    private ServerHostResolver() {
    }

    /**
     * The API host of the switch-power async environment registered under the current
     * environment's name.
     */
    static String getDefaultServerUrl() {
        return ServerEnvironmentRegistry.getInstance()
                .get(BizTypeEnum.SWITCHPOWERASYNC.getBizType(), GatewayEnvironment.getInstance().getEnvironment())
                .getDefaultConfig().getApiHost();
    }
}
