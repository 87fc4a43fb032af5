/*
 * Reports a refreshCaptchaImage result: success, or a code and message.
 */
package com.cytavel.userbundle.business.captcha;

public interface ICaptchaRefreshCallback {
    void onSuccess();

    void onFailed(int code, String msg);
}
