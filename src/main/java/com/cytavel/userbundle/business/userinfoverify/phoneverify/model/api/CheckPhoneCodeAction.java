/*
 * The request body of CaptchaService.checkPhoneCode: it pairs the mobile that received the SMS
 * with the code typed for it, and the constructor sets both.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Checks the SMS code sent to a mobile.
 */
@ActionValue("user.validate.mobileCode")
public class CheckPhoneCodeAction extends BaseApiModel implements Serializable {
    private String mobile;
    /**
     * The code as the user typed it. There is no length or digit check here, and null is kept.
     */
    private String code;

    public CheckPhoneCodeAction(String mobile, String code) {
        this.mobile = mobile;
        this.code = code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
