package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Logs in to a new account on a mobile whose old account is in an exception state.
 */
@ActionValue("user.account.createNewAccountLogin")
public class CreateNewAccountAction extends BaseApiModel implements Serializable {
    private String mobile;
    private String verifyCode;

    public CreateNewAccountAction(String mobile, String verifyCode) {
        this.mobile = mobile;
        this.verifyCode = verifyCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
