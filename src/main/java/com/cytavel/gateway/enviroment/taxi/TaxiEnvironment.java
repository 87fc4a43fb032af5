/*
 * Supplies the taxi business's server settings to the shared environment base class. The
 * constructor hands the base a package id, the build type and a taxi-specific settings object,
 * then registers the instance in the ServerEnvironmentRegistry singleton. Per-tier ServerConfig
 * values give full https API URLs with no TCP endpoint. The default API URL comes from
 * ServerHostResolver. isDevEnvironment reads the inherited env field to tell development-like
 * tiers from the rest.
 */
package com.cytavel.gateway.enviroment.taxi;

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.basic.environment.ServerEnvironmentRegistry;
import com.cytavel.gateway.enviroment.BizTypeEnum;

public class TaxiEnvironment extends AbstractBaseServerEnvironment {

    public TaxiEnvironment(String currentBuildType) {
        // This class uses TaxiEnvironmentSettings where the other environments use the common
        // EnvironmentSettings. Registration follows only after super has received it.
        super("com.cytavel.taxi", currentBuildType, new TaxiEnvironmentSettings(currentBuildType));

        ServerEnvironmentRegistry.getInstance().register(this);
    }

    @Override
    protected com.cytavel.gateway.basic.environment.ServerConfig getDevDefaultConfig() {
        // Taxi configs differ from the other environments. The API host carries its https scheme,
        // the TCP host is an empty string, and the port is -1 instead of 8000.
        return com.cytavel.gateway.basic.environment.ServerConfig.create(
                "https://dev-taxiapi.corp.example",
                "",
                -1,
                "https://dev-ubt.corp.example/yukon_logging");
    }

    @Override
    protected com.cytavel.gateway.basic.environment.ServerConfig getFatDefaultConfig() {
        return com.cytavel.gateway.basic.environment.ServerConfig.create(
                "https://fat-taxiapi.corp.example",
                "",
                -1,
                "https://fat-ubt.corp.example/yukon_logging");
    }

    @Override
    protected com.cytavel.gateway.basic.environment.ServerConfig getUatDefaultConfig() {
        return com.cytavel.gateway.basic.environment.ServerConfig.create(
                "https://uat-taxiapi.corp.example",
                "",
                -1,
                "https://uat-ubt.corp.example/yukon_logging");
    }

    @Override
    protected com.cytavel.gateway.basic.environment.ServerConfig getVUatDefaultConfig() {
        // vuat is identical to the uat config in every argument.
        return com.cytavel.gateway.basic.environment.ServerConfig.create(
                "https://uat-taxiapi.corp.example",
                "",
                -1,
                "https://uat-ubt.corp.example/yukon_logging");
    }

    @Override
    protected com.cytavel.gateway.basic.environment.ServerConfig getPreDefaultConfig() {
        return com.cytavel.gateway.basic.environment.ServerConfig.create(
                "https://pre-taxiapi.corp.example",
                "",
                -1,
                "https://pre-ubt.corp.example/yukon_logging");
    }

    @Override
    protected com.cytavel.gateway.basic.environment.ServerConfig getProDefaultConfig() {
        return com.cytavel.gateway.basic.environment.ServerConfig.create(
                "https://taxiapi.corp.example",
                "",
                -1,
                "https://ubt.corp.example/yukon_logging");
    }

    @Override
    protected String getDefaultApiUrl() {
        // No scheme is added here, unlike the switch-power environment. The result is the
        // resolver's default server URL with /api appended.
        return ServerHostResolver.getDefaultServerUrl() + "/api";
    }

    public boolean isDevEnvironment() {
        // Returns true for exactly three values: "dev", "devTest" and "fat". The match is
        // case-sensitive. Because the literal is the receiver, a null env gives false instead of
        // throwing. For example, env "uat" gives false.
        return "dev".equals(env) || "devTest".equals(env) || "fat".equals(env);
    }

    @Override
    protected String getBusinessType() {
        return BizTypeEnum.TAXI.getBizType();
    }
}
