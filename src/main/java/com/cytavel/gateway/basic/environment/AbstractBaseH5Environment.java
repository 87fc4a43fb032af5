package com.cytavel.gateway.basic.environment;

import com.cytavel.gateway.enviroment.common.EnvironmentSettings;

/**
 * Settings of a business whose pages are H5, served under a root URL.
 */
public abstract class AbstractBaseH5Environment extends EnvironmentSettings {

    protected final String packageName;

    public AbstractBaseH5Environment(String packageName, String env) {
        super(env);
        this.packageName = packageName;
    }

    /**
     * The URL the business's H5 pages are served under.
     */
    public abstract String getRoot();

    /**
     * The URL of the page at [page], a path under the root.
     */
    public String getUrl(String page) {
        return getRoot() + page;
    }

    /** The URL of the H5 page at url; the same as {@link #getUrl(String)}. */
    public String getH5Url(String url) {
        return getUrl(url);
    }
}
