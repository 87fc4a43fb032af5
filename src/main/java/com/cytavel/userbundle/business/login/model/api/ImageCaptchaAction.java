/*
 * Requests a fresh image captcha for one mobile when a CaptchaInfo reply shows imageStatus 1 or 2;
 * the typed answer then goes back in CaptchaAction's capText.
 */
package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Asks for a new image captcha for a mobile.
 */
@ActionValue("user.account.imageCaptcha")
public class ImageCaptchaAction extends BaseApiModel implements Serializable {
    private String mobile;

    /**
     * Leaves mobile null until setMobile is called.
     */
    public ImageCaptchaAction() {
    }

    public ImageCaptchaAction(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
