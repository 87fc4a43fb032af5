package com.cytavel.userbundle.business.login.model.entity;

import java.io.Serializable;

/**
 * Answer of a captcha request: ok when the SMS went out, else imageStatus 1 asks for an image captcha and 2 reports a wrong one.
 */
public class CaptchaInfo implements Serializable {
    private boolean ok;
    private int imageStatus;
    private String imageCaptcha;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public int getImageStatus() {
        return imageStatus;
    }

    public void setImageStatus(int imageStatus) {
        this.imageStatus = imageStatus;
    }

    public String getImageCaptcha() {
        return imageCaptcha;
    }

    public void setImageCaptcha(String imageCaptcha) {
        this.imageCaptcha = imageCaptcha;
    }
}
