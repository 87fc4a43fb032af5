package com.cytavel.gateway.enviroment.common;

/**
 * Settings of a business in one environment, handed to its server environment.
 */
public class EnvironmentSettings {

    protected final String env;

    public EnvironmentSettings(String env) {
        this.env = env;
    }
}
