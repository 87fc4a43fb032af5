// Stand-in for the maker's slider captcha SDK (a dialog that fetches its puzzle from the captcha service), not to be had: no captcha service can be reached, so every captcha fails with 2000 (request error) unless a test set it passed.
package com.cytavel.swipecaptchaimpl;

import android.app.Activity;

import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener;

public class HelloSwipeCaptcha {

    private static volatile boolean nextPassed;
    private static volatile int shown;

    private final Activity activity;
    private final String appKey;

    public HelloSwipeCaptcha(Activity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
    }

    /** Shows the slider for a mobile; the listener hears at once. */
    public void show(String mobile, OnSwipeCaptchaListener listener) {
        shown++;
        boolean passed = nextPassed;
        nextPassed = false;
        if (passed) {
            listener.onSuccess();
        } else {
            listener.onFail(2000, "captcha service unreachable");
        }
    }

    public void show(OnSwipeCaptchaListener listener) {
        show(null, listener);
    }

    /** How many captchas were shown since the process started. */
    public static int getShownCount() {
        return shown;
    }

    /** Test only: the next captcha is passed. */
    public static void setNextPassed() {
        nextPassed = true;
    }
}
