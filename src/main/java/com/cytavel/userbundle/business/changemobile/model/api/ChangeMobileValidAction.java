/*
 * Request body for ChangeMobileService.changeMobileValid, whose answer has no typed payload.
 */
package com.cytavel.userbundle.business.changemobile.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Checks that a new mobile may be bound.
 */
@ActionValue("user.account.validateNewMobile")
public class ChangeMobileValidAction extends BaseApiModel implements Serializable {
    private String mobile;
    /**
     * No constructor sets this; it stays null unless setClientId is called.
     */
    private String clientId;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public ChangeMobileValidAction() {
    }

    /**
     * Sets only the mobile.
     */
    public ChangeMobileValidAction(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
