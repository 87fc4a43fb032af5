package com.cytavel.userbundle.business.captcha.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Sends an SMS code for a phone check; capText carries the image captcha when one was asked for.
 */
@ActionValue("user.account.sendCaptcha")
public class GetCaptchaRequest extends BaseApiModel implements Serializable {
    private String capText;
    private String mobile;
    private String scene;

    public String getCapText() {
        return capText;
    }

    public void setCapText(String capText) {
        this.capText = capText;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
