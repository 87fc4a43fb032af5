/*
 * Sends the horizontal drop position of the slider from SwipeCaptchaAction's captcha, together
 * with the mobile it was issued for. Both values are fixed at construction, and there is no
 * no-argument constructor.
 */
package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Checks where the slider was dropped; passed, the SMS code goes out.
 */
@ActionValue("user.account.checkSwipeCaptcha")
public class CheckSwipeCaptchaAction extends BaseApiModel implements Serializable {
    private String mobile;
    /**
     * Whole units only, so a fractional drag position has to be rounded by the caller before
     * construction.
     */
    private int xOffset;

    public CheckSwipeCaptchaAction(String mobile, int xOffset) {
        this.mobile = mobile;
        this.xOffset = xOffset;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getXOffset() {
        return xOffset;
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }
}
