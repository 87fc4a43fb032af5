/*
 * Request body that confirms an old mobile. The constructor fills the mobile, the Alipay mobile
 * and the SMS code at once, and the setters let a caller change any of them before the body is
 * posted. The ActionValue annotation names the gateway action.
 */
package com.cytavel.userbundle.business.confirmphone.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Confirms the account's old mobile (and its Alipay mobile) with an SMS code.
 */
@ActionValue("user.account.confirmOldMobile")
public class ConfirmOldMobileBindAction extends BaseApiModel implements Serializable {
    private String mobile;
    private String aliMobile;
    private String code;

    /**
     * Arguments are stored as given; nothing here checks for null or empty values.
     */
    public ConfirmOldMobileBindAction(String mobile, String aliMobile, String code) {
        this.mobile = mobile;
        this.aliMobile = aliMobile;
        this.code = code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAliMobile() {
        return aliMobile;
    }

    public void setAliMobile(String aliMobile) {
        this.aliMobile = aliMobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
