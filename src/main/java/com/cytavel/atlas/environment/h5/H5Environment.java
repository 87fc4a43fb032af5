package com.cytavel.atlas.environment.h5;

import com.cytavel.atlas.environment.EnvironmentHolder;
import com.cytavel.atlas.environment.ServerEnvironment;
import com.cytavel.gateway.basic.environment.AbstractBaseH5Environment;

public class H5Environment extends AbstractBaseH5Environment {

    /**
     * The parent takes level first, so the two arguments are swapped here.
     */
    public H5Environment(String env, String level) {
        super(level, env);
    }

    /**
     * Returns one root for every env and level.
     */
    @Override
    public String getRoot() {
        return "https://m.app.example/ebike-h5/";
    }

    /**
     * The platform server's API URL of the environment followed by the path url.
     */
    public String getApiUrl(String url) {
        return server().getServerUrl() + "/" + url;
    }

    /**
     * The platform server's TCP host and port of the environment followed by the path url.
     */
    public String getTcpUrl(String url) {
        return server().getTcpServer() + ":" + server().getTcpPort() + "/" + url;
    }

    /**
     * The analytics (UBT) log URL of the environment followed by url.
     */
    public String getUbtUrl(String url) {
        return server().getDefaultConfig().getLogUrl() + url;
    }

    private static ServerEnvironment server() {
        return EnvironmentHolder.getInstance().getServerEnvironment();
    }
}
