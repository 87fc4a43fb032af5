/*
 * Describes the user module's servers for each deployment stage. The constructor passes the module
 * id, the stage tag and a UserEnvironmentConfig to the gateway base class, then registers itself
 * with the environment registry. Each stage method returns that stage's default ServerConfig, and
 * the pre stage reuses the production defaults.
 */
package com.cytavel.userbundle.environment;

import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.basic.environment.ServerConfig;
import com.cytavel.gateway.basic.environment.ServerEnvironmentRegistry;
import com.cytavel.userbundle.environment.config.UserEnvironmentConfig;

public class UserServerEnvironment extends AbstractBaseServerEnvironment {

    @Override
    protected String getBusinessType() {
        return "platform";
    }

    public UserServerEnvironment(String env) {
        super("com.cytavel.userbundle", env, new UserEnvironmentConfig(env));
        // Registration happens inside the constructor, so every instance is added;
        // UserEnvironmentManager creates at most one.
        ServerEnvironmentRegistry.getInstance().register(this);
    }

    public UserEnvironmentConfig getUserConfig(){
        // Casts the base class's settings field to the config type this class passes in its
        // constructor.
        return (UserEnvironmentConfig) settings;
    }

    @Override
    protected ServerConfig getDevDefaultConfig() {
        return ServerConfig.create("newdev-api.app.example", "dev-tcp.legacy.example", 8000, "https://dev-ubt.app.example/yukon_logging");
    }

    @Override
    protected ServerConfig getFatDefaultConfig() {
        return ServerConfig.create("fat-api.app-cn.example", "fat.tcp.example", 8000, "https://fat-ubt.app.example/yukon_logging");
    }

    @Override
    protected ServerConfig getUatDefaultConfig() {
        return ServerConfig.create("uat-api.app-cn.example", "uat.tcp.example", 8000, "https://uat-ubt.app.example/yukon_logging");
    }

    @Override
    protected ServerConfig getVUatDefaultConfig() {
        return ServerConfig.create("vuat-api.app.example", "vuat.tcp.example", 8000, "https://uat-ubt.app.example/yukon_logging");
    }

    @Override
    protected ServerConfig getPreDefaultConfig() {
        return getProDefaultConfig();
    }

    @Override
    protected ServerConfig getProDefaultConfig() {
        return ServerConfig.create("api.app-cn.example", "tcp.example", 8000, "https://ubt.app.example/yukon_logging");
    }

    public boolean isMockEnabled() {
        return false;
    }
}
