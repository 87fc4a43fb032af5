// Stand-in for the Alipay SDK's AuthTask (sign-in authorisation), a sign-in service that can't run here: the Alipay app is not there, so every authorisation comes back cancelled ("6001") unless a test set the auth code.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    private static volatile String nextAuthCode;

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Answers as Alipay does, with "resultStatus", "memo" and "result": "6001" (not authorised)
     * unless a test set an auth code, then "9000" with "result" carrying auth_code and
     * result_code 200.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        String authCode = nextAuthCode;
        nextAuthCode = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", authCode != null ? "9000" : "6001");
        result.put("memo", authCode != null ? "" : "Alipay is not installed");
        result.put("result", authCode != null ? "success=true&result_code=200&auth_code=" + authCode : "");
        return result;
    }

    /** Test only: the auth code that the next authV2 grants. */
    public static void setNextAuthCode(String authCode) {
        nextAuthCode = authCode;
    }
}
