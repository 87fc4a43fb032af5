/*
 * Supplies the change-battery business's server defaults per stage: an API host, a second host
 * with port 8000 and a logging URL for each of dev, fat, uat, vuat, pre and pro. The constructor
 * registers the instance with the shared registry, and the business type is the switchpower one.
 * The test-stage check is the same three-name match used by bus and ecotaxi.
 */
package com.cytavel.gateway.enviroment.changebattery;

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.basic.environment.ServerConfig;
import com.cytavel.gateway.basic.environment.ServerEnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.common.EnvironmentSettings;

/**
 * store change battery envs and their configs
 */
public class ChangeBatteryEnvironment extends AbstractBaseServerEnvironment {
    /**
     * Registering from the constructor means every new instance is added to the registry; the
     * settings are derived from the same env string.
     */
    public ChangeBatteryEnvironment(String env) {
        super("com.cytavel.changebattery", env, new EnvironmentSettings(env));
        ServerEnvironmentRegistry.getInstance().register(this);
    }

    /**
     * Hosts here carry no scheme, unlike the bus and ecotaxi URLs, and each stage pairs its second
     * host with port 8000.
     */
    @Override
    protected ServerConfig getDevDefaultConfig() {
        return ServerConfig.create("dev-switchpower-api.example",
                "dev-tcp.example",
                8000,
                "https://dev-log.example/logging");
    }

    @Override
    protected ServerConfig getFatDefaultConfig() {
        return ServerConfig.create("fat-switchpower-api.example",
                "fat-tcp.example",
                8000,
                "https://fat-log.example/logging");
    }

    @Override
    protected ServerConfig getUatDefaultConfig() {
        return ServerConfig.create("uat-switchpower-api.example",
                "uat-tcp.example",
                8000,
                "https://uat-log.example/logging");
    }

    /**
     * VUAT has its own API and second host but reuses the UAT logging URL.
     */
    @Override
    protected ServerConfig getVUatDefaultConfig() {
        return ServerConfig.create("vuat-switchpower-api.example",
                "vuat-tcp.example",
                8000,
                "https://uat-log.example/logging");
    }

    @Override
    protected ServerConfig getPreDefaultConfig() {
        return ServerConfig.create("pre-switchpower-api.example",
                "pre-tcp.example",
                8000,
                "https://pre-log.example/logging");
    }

    /**
     * Production hosts drop the stage prefix that the other stages carry.
     */
    @Override
    protected ServerConfig getProDefaultConfig() {
        return ServerConfig.create("switchpower-api.example",
                "tcp.example",
                8000,
                "https://log.example/logging");
    }

    /**
     * True only for the exact strings "dev", "devTest" and "fat"; a null env gives false because
     * equals is called on the literal.
     */
    public boolean isTestEnvironment() {
        return "dev".equals(this.env) || "devTest".equals(this.env) || "fat".equals(this.env);
    }

    /**
     * Ties these configs to the SWITCHPOWER business type rather than a change-battery-named one.
     */
    @Override
    protected String getBusinessType() {
        return BizTypeEnum.SWITCHPOWER.getBizType();
    }
}
