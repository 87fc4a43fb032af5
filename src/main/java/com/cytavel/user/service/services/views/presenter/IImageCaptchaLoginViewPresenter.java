package com.cytavel.user.service.services.views.presenter;

/**
 * The image captcha view's presenter side.
 */
public interface IImageCaptchaLoginViewPresenter {

    /**
     * What the image captcha view reports: closed, asked for a new image, text typed in full.
     */
    interface OnCaptchaImageListener {
        void onCaptchaClose();

        void onCaptchaRefresh();

        void onInputFinish(String content);
    }
}
