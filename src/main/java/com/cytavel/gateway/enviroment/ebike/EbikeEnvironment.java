/*
 * Supplies the ebike business's server defaults per stage, each made of a scheme-less API host, a
 * second host on port 8000 and a logging URL. Building an instance registers it with the shared
 * registry. This class declares no test-stage check and does not override the API URL, so it
 * inherits whatever the base class provides for that.
 */
package com.cytavel.gateway.enviroment.ebike;

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.basic.environment.ServerConfig;
import com.cytavel.gateway.basic.environment.ServerEnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.common.EnvironmentSettings;

/**
 * store ebike envs and their configs
 */
public class EbikeEnvironment extends AbstractBaseServerEnvironment {

    /**
     * Registration from the constructor makes the instance visible to the registry as soon as it
     * exists; settings come from the same env string.
     */
    public EbikeEnvironment(String env) {
        super("com.cytavel.ebike", env, new EnvironmentSettings(env));
        ServerEnvironmentRegistry.getInstance().register(this);
    }

    /**
     * Marks these configs as belonging to the EBIKE business type.
     */
    @Override
    protected String getBusinessType() {
        return BizTypeEnum.EBIKE.getBizType();
    }

    /**
     * Dev, fat, uat and pre hosts all follow the form stage-prefix plus "ebike-api"; every stage
     * uses port 8000.
     */
    @Override
    protected ServerConfig getDevDefaultConfig() {
        return ServerConfig.create("dev-ebike-api.example",
                "dev-tcp.example",
                8000,
                "https://dev-log.example/logging");
    }

    @Override
    protected ServerConfig getFatDefaultConfig() {
        return ServerConfig.create("fat-ebike-api.example",
                "fat-tcp.example",
                8000,
                "https://fat-log.example/logging");
    }

    @Override
    protected ServerConfig getUatDefaultConfig() {
        return ServerConfig.create("uat-ebike-api.example",
                "uat-tcp.example",
                8000,
                "https://uat-log.example/logging");
    }

    /**
     * VUAT's API host lacks the ebike part of the name, and its logging URL is the UAT one.
     */
    @Override
    protected ServerConfig getVUatDefaultConfig() {
        return ServerConfig.create("vuat-api.example",
                "vuat-tcp.example",
                8000,
                "https://uat-log.example/logging");
    }

    @Override
    protected ServerConfig getPreDefaultConfig() {
        return ServerConfig.create("pre-ebike-api.example",
                "pre-tcp.example",
                8000,
                "https://pre-log.example/logging");
    }

    /**
     * Production hosts are the stage-free forms of the same names.
     */
    @Override
    protected ServerConfig getProDefaultConfig() {
        return ServerConfig.create("ebike-api.example",
                "tcp.example",
                8000,
                "https://log.example/logging");
    }
}
