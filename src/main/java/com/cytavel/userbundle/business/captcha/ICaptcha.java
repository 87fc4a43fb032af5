package com.cytavel.userbundle.business.captcha;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;

/**
 * Sends an SMS code, through an image captcha when the server asks for one.
 */
public interface ICaptcha {

    void requestCaptcha(String mobile, String token, String clientToken, int captchaType, ICaptchaCallback callback);

    void dismissCaptchaDialog();

    void refreshCaptchaImage(ICaptchaRefreshCallback refreshCallback);

    interface View extends ErrorMessageView, LoadingView, MessageView {
    }
}
