// Stand-in for the maker's slider captcha SDK (com.cytavel.swipecaptchaimpl), not to be had: the outcome of a slider captcha.
package com.cytavel.swipecaptchaimpl.listener;

public interface OnSwipeCaptchaListener {
    void onSuccess();

    /** 2000 the captcha could not be fetched, 2001 the slide was wrong. */
    void onFail(int code, String msg);
}
