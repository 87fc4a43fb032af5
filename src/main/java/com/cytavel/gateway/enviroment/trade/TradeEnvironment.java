/*
 * Supplies the trading business's server settings to the shared environment base class. The
 * constructor hands the base a package id, the build type and an EnvironmentSettings built from
 * that build type, then registers the instance in the ServerEnvironmentRegistry singleton.
 * Overrides return the business type and one ServerConfig per environment tier. Each config holds
 * a bare API host, a TCP host, port 8000 and a logging URL.
 */
package com.cytavel.gateway.enviroment.trade;

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.basic.environment.ServerConfig;
import com.cytavel.gateway.basic.environment.ServerEnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.common.EnvironmentSettings;

/**
 * 交易环境信息
 */

public class TradeEnvironment extends AbstractBaseServerEnvironment {

    public TradeEnvironment(String currentBuildType) {
        // Registers with ServerEnvironmentRegistry only after super has been given the settings.
        super("com.cytavel.trading", currentBuildType, new EnvironmentSettings(currentBuildType));

        ServerEnvironmentRegistry.getInstance().register(this);
    }

    @Override
    protected String getBusinessType() {
        return BizTypeEnum.TRADE.getBizType();
    }

    @Override
    protected ServerConfig getDevDefaultConfig() {
        // The arguments are, in order: API host without a scheme, TCP host, port and logging URL.
        return ServerConfig.create(
                "dev-trade.corp.example",
                "dev.tcp.corp.example",
                8000,
                "https://dev-ubt.corp.example/yukon_logging");
    }

    @Override
    protected ServerConfig getFatDefaultConfig() {
        return ServerConfig.create(
                "fat-trade.corp.example",
                "fat.tcp.corp.example",
                8000,
                "https://fat-ubt.corp.example/yukon_logging");
    }

    @Override
    protected ServerConfig getUatDefaultConfig() {
        return ServerConfig.create(
                "uat-trade.corp.example",
                "uat.tcp.corp.example",
                8000,
                "https://uat-ubt.corp.example/yukon_logging");
    }

    @Override
    protected ServerConfig getVUatDefaultConfig() {
        // vuat has its own API and TCP hosts but shares the uat logging URL.
        return ServerConfig.create(
                "vuat-trade.corp.example",
                "vuat.tcp.corp.example",
                8000,
                "https://uat-ubt.corp.example/yukon_logging");
    }

    @Override
    protected ServerConfig getPreDefaultConfig() {
        // The pre TCP host is hyphenated, while the other tiers use a dot-separated name.
        return ServerConfig.create(
                "pre-trade.corp.example",
                "pre-tcp.corp.example",
                8000,
                "https://pre-ubt.corp.example/yukon_logging");
    }

    @Override
    protected ServerConfig getProDefaultConfig() {
        // Production drops the tier prefix from every host.
        return ServerConfig.create(
                "trade.corp.example",
                "tcp.corp.example",
                8000,
                "https://ubt.corp.example/yukon_logging");
    }
}
