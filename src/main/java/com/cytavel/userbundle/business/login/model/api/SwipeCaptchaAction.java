package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Asks for the slider captcha that sending an SMS code to a mobile waits for.
 */
@ActionValue("user.account.swipeCaptcha")
public class SwipeCaptchaAction extends BaseApiModel implements Serializable {
    private String mobile;

    public SwipeCaptchaAction(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
