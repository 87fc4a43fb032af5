/*
 * Request body for ChangeMobileService.changeMobileValidate, whose answer payload is typed Any.
 */
package com.cytavel.userbundle.business.changemobile.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Checks the mobile the account is bound to now.
 */
@ActionValue("user.account.validateOldMobile")
public class ChangeMobileValidateAction extends BaseApiModel implements Serializable {
    private String mobile;

    /**
     * The only constructor requires the mobile, unlike ChangeMobileValidAction, which also has an
     * empty one.
     */
    public ChangeMobileValidateAction(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
