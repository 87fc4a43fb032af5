package com.cytavel.gateway.basic.environment;

import com.cytavel.android.component.envrionment.h5.AbstractH5Environment;
import com.cytavel.gateway.enviroment.common.EnvironmentSettings;

/**
 * Where one business is served in each environment; a subclass gives the config of each one.
 */
public abstract class AbstractBaseServerEnvironment {

    protected final String packageName;
    protected final String env;
    protected final EnvironmentSettings settings;

    protected AbstractBaseServerEnvironment(String packageName, String env, EnvironmentSettings settings) {
        this.packageName = packageName;
        this.env = env;
        this.settings = settings;
    }

    protected abstract ServerConfig getDevDefaultConfig();

    protected abstract ServerConfig getFatDefaultConfig();

    protected abstract ServerConfig getUatDefaultConfig();

    protected abstract ServerConfig getVUatDefaultConfig();

    protected abstract ServerConfig getPreDefaultConfig();

    protected abstract ServerConfig getProDefaultConfig();

    protected abstract String getBusinessType();

    /**
     * The config of env; an unknown name gets the pro one, as the gateway's base URL does.
     */
    public ServerConfig getDefaultConfig() {
        if ("dev".equals(env)) {
            return getDevDefaultConfig();
        } else if ("fat".equals(env)) {
            return getFatDefaultConfig();
        } else if ("uat".equals(env)) {
            return getUatDefaultConfig();
        } else if ("vuat".equals(env)) {
            return getVUatDefaultConfig();
        } else if ("pre".equals(env)) {
            return getPreDefaultConfig();
        }
        return getProDefaultConfig();
    }

    /**
     * An API host H of the config gives https://H/api.
     */
    protected String getDefaultApiUrl() {
        return "https://" + getDefaultConfig().getApiHost() + "/api";
    }

    /**
     * The URL the business's API is served at in env.
     */
    public String getServerUrl() {
        return getDefaultApiUrl();
    }

    /** The API host of env. */
    public String getServerHost() {
        return getDefaultConfig().getApiHost();
    }

    /** The TCP host of env. */
    public String getTcpServer() {
        return getDefaultConfig().getTcpHost();
    }

    public int getTcpPort() {
        return getDefaultConfig().getTcpPort();
    }

    /**
     * The environment's name: pro, vuat, fat, uat, dev or pre.
     */
    public String getEnvName() {
        return env;
    }

    /**
     * The business's H5 environment, when its settings are one; else null.
     */
    public AbstractH5Environment getH5Environment() {
        return settings instanceof AbstractH5Environment ? (AbstractH5Environment) settings : null;
    }

    /**
     * The business's H5 environment, when its settings are one of this library's; else null.
     */
    public AbstractBaseH5Environment getBaseH5Environment() {
        return settings instanceof AbstractBaseH5Environment ? (AbstractBaseH5Environment) settings : null;
    }
}
