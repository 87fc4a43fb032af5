/*
 * Asks for the code to be delivered by voice to one mobile instead of the SMS that CaptchaAction
 * sends; the mobile is set at construction and can be replaced through the setter.
 */
package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Sends a voice verification code to a mobile.
 */
@ActionValue("user.account.sendVoiceCode")
public class VoiceVerificationCodeAction extends BaseApiModel implements Serializable {
    private String mobile;

    public VoiceVerificationCodeAction(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
