// Stand-in for the Alipay SDK's OpenAuthTask (authorisation and deduct-agreement signing), a billing service that can't run here: the Alipay app is not there, so every sign comes back unsigned (4001) unless a test set the answer.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

public class OpenAuthTask {

    public enum BizType { Deduct }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bundle);
    }

    private static volatile Integer nextCode;
    private static volatile Bundle nextBundle;

    private final Activity activity;

    public OpenAuthTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers 4001 (Alipay not installed) on the calling thread unless a test set the answer. */
    public void execute(String scheme, BizType bizType, Map<String, String> params, Callback callback, boolean isShowLoading) {
        int code = nextCode != null ? nextCode : 4001;
        Bundle bundle = nextBundle != null ? nextBundle : new Bundle();
        nextCode = null;
        nextBundle = null;
        callback.onResult(code, code == 4001 ? "Alipay is not installed" : "", bundle);
    }

    /** Test only: the code and bundle that the next execute answers. */
    public static void setNextResult(int resultCode, Bundle bundle) {
        nextCode = resultCode;
        nextBundle = bundle;
    }
}
