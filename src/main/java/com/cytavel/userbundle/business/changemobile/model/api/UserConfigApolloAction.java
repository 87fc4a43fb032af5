/*
 * Request body for a single config lookup: the ActionValue annotation names the gateway action,
 * and configKey is the only payload a caller sets.
 */
package com.cytavel.userbundle.business.changemobile.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Asks for one user config value by key.
 */
@ActionValue("user.config.apollo")
public class UserConfigApolloAction extends BaseApiModel implements Serializable {
    private String configKey;

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }
}
