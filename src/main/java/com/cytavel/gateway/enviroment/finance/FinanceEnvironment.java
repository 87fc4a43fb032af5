/*
 * Supplies the finance business's server defaults per stage, each with a scheme-less gateway host,
 * a second host on port 8000 and a logging URL. Building an instance registers it with the shared
 * registry. The business type is FINANCE, and the API URL override hands back the base value
 * unchanged. This class declares no test-stage check of its own.
 */
package com.cytavel.gateway.enviroment.finance;

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.basic.environment.ServerConfig;
import com.cytavel.gateway.basic.environment.ServerEnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.common.EnvironmentSettings;

/**
 * store finance service envs and their configs
 */
public class FinanceEnvironment extends AbstractBaseServerEnvironment {

    /**
     * Registration happens in the constructor, so every instance is added to the registry;
     * settings are built from the same env string.
     */
    public FinanceEnvironment(String env) {
        super("com.cytavel.finance", env, new EnvironmentSettings(env));
        ServerEnvironmentRegistry.getInstance().register(this);
    }

    /**
     * Delegates straight to the base class, so the result is the same as if it were not
     * overridden.
     */
    @Override
    protected String getDefaultApiUrl() {
        return super.getDefaultApiUrl();
    }

    /**
     * Every finance stage pairs its gateway host with a second host on port 8000.
     */
    @Override
    protected ServerConfig getDevDefaultConfig() {
        return ServerConfig.create("dev-finance-gateway.example",
                "dev-tcp.example",
                8000,
                "https://dev-log.example/logging");
    }

    @Override
    protected ServerConfig getFatDefaultConfig() {
        return ServerConfig.create("fat-finance-gateway.example",
                "fat-tcp.example",
                8000,
                "https://fat-log.example/logging");
    }

    @Override
    protected ServerConfig getUatDefaultConfig() {
        return ServerConfig.create("uat-finance-gateway.example",
                "uat-tcp.example",
                8000,
                "https://uat-log.example/logging");
    }

    /**
     * VUAT reuses the UAT gateway host and logging URL but has its own second host.
     */
    @Override
    protected ServerConfig getVUatDefaultConfig() {
        return ServerConfig.create("uat-finance-gateway.example",
                "vuat-tcp.example",
                8000,
                "https://uat-log.example/logging");
    }

    @Override
    protected ServerConfig getPreDefaultConfig() {
        return ServerConfig.create("pre-finance-gateway.example",
                "pre-tcp.example",
                8000,
                "https://pre-log.example/logging");
    }

    /**
     * Production hosts drop the stage prefix used by the other stages.
     */
    @Override
    protected ServerConfig getProDefaultConfig() {
        return ServerConfig.create("finance-gateway.example",
                "tcp.example",
                8000,
                "https://log.example/logging");
    }

    /**
     * Ties these configs to the FINANCE business type.
     */
    @Override
    protected String getBusinessType() {
        return BizTypeEnum.FINANCE.getBizType();
    }
}
