package com.cytavel.userbundle.business.setinfo.model.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * User config values by key.
 */
public class UserConfigsApolloModel implements Serializable {
    private Map<String, Object> configs;

    public Map<String, Object> getConfigs() {
        return configs;
    }

    public void setConfigs(Map<String, Object> configs) {
        this.configs = configs;
    }
}
