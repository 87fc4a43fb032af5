/*
 * Gives the evehicle business a fixed H5 web root.
 */
package com.cytavel.gateway.enviroment.evehicle;

import com.cytavel.gateway.basic.environment.AbstractBaseH5Environment;

/**
 * store evehicle h5 url envs and their configs
 */
public class EvehicleH5Environment extends AbstractBaseH5Environment {
    public EvehicleH5Environment(String env) {
        super("com.cytavel.evehicle", env);
    }

    /**
     * Returns the same root for every env, whatever string was passed in.
     */
    @Override
    public String getRoot() {
        return "https://m.mobile.example/AppRentH5Web/";
    }
}
