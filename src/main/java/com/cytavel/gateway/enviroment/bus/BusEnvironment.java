/*
 * Supplies the bus business's server defaults for each deployment stage (dev, fat, uat, vuat, pre,
 * pro) and decides which stages count as test stages. Each instance registers itself with the
 * shared registry when built. The base class is left to choose among the six stage configs, and
 * this class tags them with the bus business type.
 */
package com.cytavel.gateway.enviroment.bus;

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.basic.environment.ServerConfig;
import com.cytavel.gateway.basic.environment.ServerEnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.common.EnvironmentSettings;

/**
 * store bus envs and their configs
 */
public class BusEnvironment extends AbstractBaseServerEnvironment {

    /**
     * Registration happens inside the constructor, so building an instance is enough for the
     * registry to know it; the settings object is built from the same env string.
     */
    public BusEnvironment(String env) {
        super("com.cytavel.bus", env, new EnvironmentSettings(env));
        ServerEnvironmentRegistry.getInstance().register(this);
    }

    /**
     * Dev alone uses plain http with an explicit port; every bus stage passes an empty second host
     * and -1 rather than a separate host and port.
     */
    @Override
    protected ServerConfig getDevDefaultConfig() {
        return ServerConfig.create("http://203.0.113.10:13030", "", -1,
                "https://dev-log.example/logging");
    }

    @Override
    protected ServerConfig getFatDefaultConfig() {
        return ServerConfig.create("https://fat-bus-gateway.example", "", -1,
                "https://fat-log.example/logging");
    }

    @Override
    protected ServerConfig getUatDefaultConfig() {
        return ServerConfig.create("https://uat-bus-gateway.example", "", -1,
                "https://uat-log.example/logging");
    }

    /**
     * Returns exactly the same values as the UAT config.
     */
    @Override
    protected ServerConfig getVUatDefaultConfig() {
        return ServerConfig.create("https://uat-bus-gateway.example", "", -1,
                "https://uat-log.example/logging");
    }

    @Override
    protected ServerConfig getPreDefaultConfig() {
        return ServerConfig.create("https://pre-bus-gateway.example", "", -1,
                "https://pre-log.example/logging");
    }

    @Override
    protected ServerConfig getProDefaultConfig() {
        return ServerConfig.create("https://bus-gateway.example", "", -1, "https://log.example/logging");
    }

    /**
     * Matching is exact and case-sensitive: "dev", "devTest" and "fat" give true, while "uat",
     * "pre", "FAT" or a null env give false.
     */
    public boolean isTestEnvironment() {
        return "dev".equals(this.env) || "devTest".equals(this.env) || "fat".equals(this.env);
    }

    @Override
    protected String getDefaultApiUrl() {
        return BusServerUrls.getDefaultServerUrl() + "/api";
    }

    @Override
    protected String getBusinessType() {
        return BizTypeEnum.BUS.getBizType();
    }
}
