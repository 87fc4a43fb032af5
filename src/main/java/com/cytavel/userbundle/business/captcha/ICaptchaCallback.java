package com.cytavel.userbundle.business.captcha;

import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;

/**
 * The outcome of sending an SMS code: sent (with the image captcha view if one was solved), a
 * wrong image captcha, or a failure.
 */
public interface ICaptchaCallback {
    void onSuccess(ImageCaptchaLoginView captchaView);

    void onImageError();

    void onFailed(int code, String msg);
}
