package com.cytavel.gateway.enviroment.taxi;

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.basic.environment.EnvironmentManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;

public class TaxiEnvironment extends AbstractBaseServerEnvironment {

    public TaxiEnvironment(String currentBuildType) {
        // Uses TaxiEnvironmentSettings instead of the common EnvironmentSettings used by the other
        // environments. Registration still comes last.
        super("com.cytavel.taxi", currentBuildType, new TaxiEnvironmentSettings(currentBuildType));

        EnvironmentManager.getInstance().register(this);
    }

    @Override
    protected com.cytavel.gateway.basic.environment.EnvironmentConfig getDevDefaultConfig() {
        return com.cytavel.gateway.basic.environment.EnvironmentConfig.create(
                "https://dev-taxiapi.corp.example",
                "",
                -1,
                "https://dev-ubt.corp.example/yukon_logging");
    }

    @Override
    protected com.cytavel.gateway.basic.environment.EnvironmentConfig getFatDefaultConfig() {
        return com.cytavel.gateway.basic.environment.EnvironmentConfig.create(
                "https://fat-taxiapi.corp.example",
                "",
                -1,
                "https://fat-ubt.corp.example/yukon_logging");
    }

    @Override
    protected com.cytavel.gateway.basic.environment.EnvironmentConfig getUatDefaultConfig() {
        return com.cytavel.gateway.basic.environment.EnvironmentConfig.create(
                "https://uat-taxiapi.corp.example",
                "",
                -1,
                "https://uat-ubt.corp.example/yukon_logging");
    }

    @Override
    protected com.cytavel.gateway.basic.environment.EnvironmentConfig getVUatDefaultConfig() {
        // VUAT returns exactly the same values as UAT.
        return com.cytavel.gateway.basic.environment.EnvironmentConfig.create(
                "https://uat-taxiapi.corp.example",
                "",
                -1,
                "https://uat-ubt.corp.example/yukon_logging");
    }

    @Override
    protected com.cytavel.gateway.basic.environment.EnvironmentConfig getPreDefaultConfig() {
        return com.cytavel.gateway.basic.environment.EnvironmentConfig.create(
                "https://pre-taxiapi.corp.example",
                "",
                -1,
                "https://pre-ubt.corp.example/yukon_logging");
    }

    @Override
    protected com.cytavel.gateway.basic.environment.EnvironmentConfig getProDefaultConfig() {
        return com.cytavel.gateway.basic.environment.EnvironmentConfig.create(
                "https://taxiapi.corp.example",
                "",
                -1,
                "https://ubt.corp.example/yukon_logging");
    }

    @Override
    protected String getDefaultApiUrl() {
        // No scheme is added and only "/api" is appended, unlike the switch-power URL.
        return ServerHostResolver.getDefaultServerUrl() + "/api";
    }

    public boolean isDevEnvironment() {
        // True only for the exact, case-sensitive values "dev", "devTest" and "fat". A null
        // buildType gives false because the literals are the receivers of equals.
        return "dev".equals(buildType) || "devTest".equals(buildType) || "fat".equals(buildType);
    }

    @Override
    protected String getBusinessType() {
        return BizTypeEnum.TAXI.getBizType();
    }
}
