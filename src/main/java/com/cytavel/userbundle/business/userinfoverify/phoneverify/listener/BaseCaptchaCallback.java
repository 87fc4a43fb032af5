package com.cytavel.userbundle.business.userinfoverify.phoneverify.listener;

import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;

/**
 * The outcome of sending the SMS code of a phone check.
 */
public interface BaseCaptchaCallback {
    void onCaptchaSent(ImageCaptchaLoginView captchaView);

    void onCaptchaFailed(int code, String msg);

    void onImageCaptchaError();

    void onImageCaptchaRefreshed();

    void onImageCaptchaFailed(int code, String msg);
}
