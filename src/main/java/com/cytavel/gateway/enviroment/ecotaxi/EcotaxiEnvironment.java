/*
 * Supplies the ecotaxi business's server defaults per stage and its default API URL, and decides
 * which stages count as test stages. Like bus, each config carries one https API URL with an empty
 * second host and -1 instead of a separate host and port. The constructor registers the instance
 * with the shared registry, and the business type is ECOTAXI.
 */
package com.cytavel.gateway.enviroment.ecotaxi;

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.basic.environment.ServerConfig;
import com.cytavel.gateway.basic.environment.ServerEnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.common.EnvironmentSettings;

/**
 * store ecotaxi envs and their configs
 */
public class EcotaxiEnvironment extends AbstractBaseServerEnvironment {

    /**
     * Building an instance is enough to register it; the settings use the same env string.
     */
    public EcotaxiEnvironment(String env) {
        super("com.cytavel.ecotaxi", env, new EnvironmentSettings(env));
        ServerEnvironmentRegistry.getInstance().register(this);
    }

    /**
     * Dev points at the same API host as fat; only the logging URL differs between them.
     */
    @Override
    protected ServerConfig getDevDefaultConfig() {
        return ServerConfig.create("https://fat-ecotaxi-api.example", "", -1,
                "https://dev-log.example/logging");
    }

    @Override
    protected ServerConfig getFatDefaultConfig() {
        return ServerConfig.create("https://fat-ecotaxi-api.example", "", -1,
                "https://fat-log.example/logging");
    }

    @Override
    protected ServerConfig getUatDefaultConfig() {
        return ServerConfig.create("https://uat-ecotaxi-api.example", "", -1,
                "https://uat-log.example/logging");
    }

    /**
     * VUAT returns the same values as UAT.
     */
    @Override
    protected ServerConfig getVUatDefaultConfig() {
        return ServerConfig.create("https://uat-ecotaxi-api.example", "", -1,
                "https://uat-log.example/logging");
    }

    @Override
    protected ServerConfig getPreDefaultConfig() {
        return ServerConfig.create("https://pre-ecotaxi-api.example", "", -1,
                "https://pre-log.example/logging");
    }

    @Override
    protected ServerConfig getProDefaultConfig() {
        return ServerConfig.create("https://ecotaxi-api.example", "", -1,
                 "https://log.example/logging");
    }

    @Override
    protected String getDefaultApiUrl() {
        return EcotaxiServerUrls.getDefaultServerUrl() + "/api";
    }

    /**
     * Exact, case-sensitive match on "dev", "devTest" or "fat"; any other value, or null, gives
     * false.
     */
    public boolean isTestEnvironment() {
        return "dev".equals(this.env) || "devTest".equals(this.env) || "fat".equals(this.env);
    }

    @Override
    protected String getBusinessType() {
        return BizTypeEnum.ECOTAXI.getBizType();
    }
}
