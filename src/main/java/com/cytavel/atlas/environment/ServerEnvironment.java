/*
 * Defines the platform server endpoints for each environment level and ties them to an
 * H5Environment. Construction hands the values to the parent and registers the instance with
 * EnvironmentHolder. The static URL helpers in WebUtils and H5Environment read that holder, so one
 * instance must be built before they are called.
 */
package com.cytavel.atlas.environment;

import com.cytavel.atlas.environment.h5.H5Environment;
import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment;
import com.cytavel.gateway.basic.environment.ServerConfig;

/**
 * 服务器环境
 *
 */

public class ServerEnvironment extends AbstractBaseServerEnvironment {

    public ServerEnvironment(String env, String level) {
        // The parent takes level before env, the reverse of this constructor's parameters.
        super(level, env, new H5Environment(env, level));
        // Registers this instance with EnvironmentHolder as the last step, after the parent holds
        // the H5 environment.
        EnvironmentHolder.getInstance().setServerEnvironment(this);
    }


    @Override
    protected ServerConfig getDevDefaultConfig() {
        // Each config gives the API host, the TCP host, TCP port 8000 and the analytics log URL.
        return ServerConfig.create("newdev-api.app.example", "dev.tcp.app.example", 8000, "https://dev-ubt.app.example/yukon_logging");
    }

    @Override
    protected ServerConfig getFatDefaultConfig() {
        return ServerConfig.create("fat-api.app.example", "fat.tcp.app.example", 8000, "https://fat-ubt.app.example/yukon_logging");
    }

    @Override
    protected ServerConfig getUatDefaultConfig() {
        return ServerConfig.create("uat-api.app.example", "uat.tcp.app.example", 8000, "https://uat-ubt.app.example/yukon_logging");
    }

    @Override
    protected ServerConfig getVUatDefaultConfig() {
        return ServerConfig.create("vuat-api.app.example", "vuat.tcp.app.example", 8000, "https://uat-ubt.app.example/yukon_logging");
    }

    @Override
    protected ServerConfig getPreDefaultConfig() {
        // Pre reuses the production config.
        return getProDefaultConfig();
    }

    @Override
    protected ServerConfig getProDefaultConfig() {
        return ServerConfig.create("api.app.example","tcp.app.example", 8000, "https://ubt.app.example/yukon_logging");
    }

    @Override
    protected String getBusinessType() {
        return "platform";
    }


    public H5Environment getPlatformH5Environment(){
        // The cast matches the H5Environment the constructor hands to the parent.
        return (H5Environment) getBaseH5Environment();
    }

    public boolean isNotProd(){
        // Only the exact tag "pro" counts as production; any other value, null included, returns
        // true.
        return !"pro".equals(env);
    }

}
