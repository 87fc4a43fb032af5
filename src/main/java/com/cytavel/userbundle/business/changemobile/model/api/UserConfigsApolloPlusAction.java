/*
 * Request body for a batch config lookup: setKeys stores the array reference as passed, so later
 * changes to that array show in the request and in getKeys.
 */
package com.cytavel.userbundle.business.changemobile.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Asks for several user config values by key.
 */
@ActionValue("user.config.apolloPlus")
public class UserConfigsApolloPlusAction extends BaseApiModel implements Serializable {
    private String[] keys;

    public String[] getKeys() {
        return keys;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }
}
