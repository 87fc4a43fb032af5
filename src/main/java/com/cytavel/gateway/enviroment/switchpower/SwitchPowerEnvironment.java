/*
 * Supplies the asynchronous switch-power business's server settings to the shared environment base
 * class. The constructor passes the base a package id, the build type and an EnvironmentSettings
 * built from that build type, then registers the instance in the ServerEnvironmentRegistry
 * singleton. The overrides return the business type from BizTypeEnum, a default API URL, and one
 * ServerConfig for each of six environment tiers. Which tier's method is consulted is left to the
 * base class.
 */
package com.cytavel.gateway.enviroment.switchpower;

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.basic.environment.ServerConfig;
import com.cytavel.gateway.basic.environment.ServerEnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.common.EnvironmentSettings;

/**
 * 换电Async环境信息
 */

public class SwitchPowerEnvironment extends AbstractBaseServerEnvironment {

    /**
     * The instance registers itself with ServerEnvironmentRegistry as the last step, after super has
     * received the package id, build type and settings. Each new instance registers again.
     */
    public SwitchPowerEnvironment(String currentBuildType) {
        super("com.cytavel.switchpowerasync", currentBuildType, new EnvironmentSettings(currentBuildType));

        ServerEnvironmentRegistry.getInstance().register(this);
    }

    @Override
    protected String getBusinessType() {
        return BizTypeEnum.SWITCHPOWERASYNC.getBizType();
    }

    @Override
    protected String getDefaultApiUrl() {
        // The host is fetched from ServerHostResolver on every call. An https scheme is put in
        // front of it and the /switchpower/async path is appended after it.
        return "https://" + ServerHostResolver.getDefaultServerUrl() + "/switchpower/async";
    }

    @Override
    protected ServerConfig getDevDefaultConfig() {
        // The arguments are, in order: a bare API host with no scheme, a TCP host, port 8000 and a
        // logging URL. All six tiers here use port 8000.
        return ServerConfig.create(
                "dev-switchpowerapi.corp.example",
                "dev.tcp.corp.example",
                8000,
                "https://dev-ubt.corp.example/yukon_logging");
    }

    @Override
    protected ServerConfig getFatDefaultConfig() {
        return ServerConfig.create(
                "fat-switchpowerapi.corp.example",
                "fat.tcp.corp.example",
                8000,
                "https://fat-ubt.corp.example/yukon_logging");
    }

    @Override
    protected ServerConfig getUatDefaultConfig() {
        return ServerConfig.create(
                "uat-switchpowerapi.corp.example",
                "uat.tcp.corp.example",
                8000,
                "https://uat-ubt.corp.example/yukon_logging");
    }

    @Override
    protected ServerConfig getVUatDefaultConfig() {
        // vuat reuses the uat API host and the uat logging URL. It differs from the uat config
        // only in its TCP host.
        return ServerConfig.create(
                "uat-switchpowerapi.corp.example",
                "vuat.tcp.corp.example",
                8000,
                "https://uat-ubt.corp.example/yukon_logging");
    }

    @Override
    protected ServerConfig getPreDefaultConfig() {
        // Unlike the dotted TCP hosts of the other tiers, the pre TCP host is a single hyphenated
        // name.
        return ServerConfig.create(
                "pre-switchpowerapi.corp.example",
                "pre-tcp.corp.example",
                8000,
                "https://pre-ubt.corp.example/yukon_logging");
    }

    @Override
    protected ServerConfig getProDefaultConfig() {
        // Production hosts are the tier-prefixed names without any prefix.
        return ServerConfig.create(
                "switchpowerapi.corp.example",
                "tcp.corp.example",
                8000,
                "https://ubt.corp.example/yukon_logging");
    }
}
