package com.cytavel.userbundle.environment.config;

import com.cytavel.gateway.ApiGateway;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.common.EnvironmentSettings;

/**
 * Where the user module's pages and resources are served in one environment: under the platform
 * gateway's URL of that environment; h5Version names the page release, empty for the latest.
 */
public class UserEnvironmentConfig extends EnvironmentSettings {

    private String h5Version = "";

    public UserEnvironmentConfig(String env) {
        super(env);
    }

    public String getUrl(String path) {
        return ApiGateway.getInstance().getBaseUrl(BizTypeEnum.PLATFORM.getBizType()) + "/" + path;
    }

    public String getWebUrl(String path) {
        return getUrl(path);
    }

    public String getApiUrl(String path) {
        return getUrl(path);
    }

    public String getAssetUrl(String path) {
        return getUrl(path);
    }

    public String getH5Version() {
        return h5Version;
    }
}
