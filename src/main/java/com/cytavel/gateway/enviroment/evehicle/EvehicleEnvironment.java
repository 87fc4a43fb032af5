/*
 * Supplies the evehicle rental business's server defaults per stage, each with a scheme-less API
 * host, a second host on port 8000 and a logging URL. Unlike the other businesses, it hands the
 * base class an EvehicleH5Environment built from the env string instead of generic settings.
 * Building an instance registers it with the shared registry. The test-stage check matches dev,
 * devTest and fat.
 */
package com.cytavel.gateway.enviroment.evehicle;

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.basic.environment.ServerConfig;
import com.cytavel.gateway.basic.environment.ServerEnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

/**
 * store evehicle envs and their configs
 */
public class EvehicleEnvironment extends AbstractBaseServerEnvironment {
    /**
     * The H5 environment passed here is created per instance from the same env string;
     * registration follows in the constructor.
     */
    public EvehicleEnvironment(String env) {
        super("com.cytavel.evehicle", env, new EvehicleH5Environment(env));
        ServerEnvironmentRegistry.getInstance().register(this);
    }

    /**
     * Dev's API host uses a "newdev" prefix rather than the plain "dev" one used for its second
     * host.
     */
    @Override
    protected ServerConfig getDevDefaultConfig() {
        return ServerConfig.create("newdev-rent-api.example",
                "dev-tcp.example",
                8000,
                "https://dev-log.example/logging");
    }

    @Override
    protected ServerConfig getFatDefaultConfig() {
        return ServerConfig.create("fat-rent-api.example",
                "fat-tcp.example",
                8000,
                "https://fat-log.example/logging");
    }

    @Override
    protected ServerConfig getUatDefaultConfig() {
        return ServerConfig.create("uat-rent-api.example",
                "uat-tcp.example",
                8000,
                "https://uat-log.example/logging");
    }

    /**
     * VUAT reuses the UAT API host and logging URL but has its own second host.
     */
    @Override
    protected ServerConfig getVUatDefaultConfig() {
        return ServerConfig.create("uat-rent-api.example",
                "vuat-tcp.example",
                8000,
                "https://uat-log.example/logging");
    }

    @Override
    protected ServerConfig getPreDefaultConfig() {
        return ServerConfig.create("pre-rent-api.example",
                "pre-tcp.example",
                8000,
                "https://pre-log.example/logging");
    }

    @Override
    protected ServerConfig getProDefaultConfig() {
        return ServerConfig.create("rent-api.example",
                "tcp.example",
                8000,
                "https://log.example/logging");
    }

    /**
     * Only "dev", "devTest" and "fat" give true; comparison is exact, so case variants or null
     * give false.
     */
    public boolean isTestEnvironment() {
        return "dev".equals(this.env) || "devTest".equals(this.env) || "fat".equals(this.env);
    }

    /**
     * Tags these configs with the EVEHICLE business type.
     */
    @Override
    protected String getBusinessType() {
        return BizTypeEnum.EVEHICLE.getBizType();
    }
}
