package com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha;

import com.cytavel.userbundle.business.userinfoverify.phoneverify.listener.BaseCaptchaCallback;

/**
 * Sends the SMS code of a phone check, through an image captcha when the server asks for one.
 */
public interface ICaptcha {
    void requestCaptcha(String mobile, String capText, BaseCaptchaCallback callback);

    void dismiss();

    void requestImageCaptcha();
}
