package com.cytavel.gateway.enviroment.ecotaxi;

import com.cytavel.gateway.GatewayEnvironment;
import com.cytavel.gateway.basic.environment.ServerEnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

/**
 * The ecotaxi server of the app's current environment.
 */
final class EcotaxiServerUrls {

    private EcotaxiServerUrls() {
    }

    /**
     * The API host of the ecotaxi environment registered under the current environment's name.
     */
    static String getDefaultServerUrl() {
        return ServerEnvironmentRegistry.getInstance()
                .get(BizTypeEnum.ECOTAXI.getBizType(), GatewayEnvironment.getInstance().getEnvironment())
                .getDefaultConfig().getApiHost();
    }
}
