package com.cytavel.userbundle.business.setinfo.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Sets the account's security password.
 */
@ActionValue("user.account.setSecurityPsw")
public class SetSecurityPSWAction extends BaseApiModel implements Serializable {
    private String password;

    public SetSecurityPSWAction(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
