package com.cytavel.userbundle.environment;

import com.cytavel.bundlelibrary.environment.AbstractBaseServerEnvironment;
import com.cytavel.bundlelibrary.environment.EnvironmentConfig;
import com.cytavel.bundlelibrary.environment.EnvironmentManager;
import com.cytavel.userbundle.environment.config.UserEnvironmentConfig;

public class UserServerEnvironment extends AbstractBaseServerEnvironment {

    @Override
    protected String getBusinessType() {
        return "platform";
    }

    /**
     * Each instance registers itself with EnvironmentManager. UserEnvironmentManager creates one
     * instance, so there is a single registration.
     */
    public UserServerEnvironment(String env) {
        super("com.cytavel.userbundle", env, new UserEnvironmentConfig(env));
        EnvironmentManager.getInstance().register(this);
    }

    /**
     * The cast holds because the constructor passes a UserEnvironmentConfig to super as the
     * config.
     */
    public UserEnvironmentConfig getUserConfig(){
        return (UserEnvironmentConfig) getConfig();
    }

    @Override
    protected EnvironmentConfig getDevDefaultConfig() {
        // All default configs use TCP port 8000. Only the hosts and the logging URL differ per
        // environment.
        return EnvironmentConfig.create("newdev-api.app.example", "dev-tcp.legacy.example", 8000, "https://dev-ubt.app.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getFatDefaultConfig() {
        return EnvironmentConfig.create("fat-api.app-cn.example", "fat.tcp.example", 8000, "https://fat-ubt.app.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getUatDefaultConfig() {
        return EnvironmentConfig.create("uat-api.app-cn.example", "uat.tcp.example", 8000, "https://uat-ubt.app.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getVUatDefaultConfig() {
        // VUAT reuses the UAT logging endpoint.
        return EnvironmentConfig.create("vuat-api.app.example", "vuat.tcp.example", 8000, "https://uat-ubt.app.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getProDefaultConfig() {
        return EnvironmentConfig.create("api.app-cn.example", "tcp.example", 8000, "https://ubt.app.example/yukon_logging");
    }

    /**
     * Always false; there is no mock mode here.
     */
    public boolean isMockEnabled() {
        return false;
    }
}
