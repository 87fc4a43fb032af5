// Stand-in for MobTech SecVerify, the carriers' one-tap login (not served; it reaches the carrier's
// gateway over the SIM's mobile data): here no carrier gateway can be reached, so every request fails unless a test set the
// token of the next verify.
package com.mob.secverify;

import com.mob.secverify.common.callback.OperationCallback;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.exception.VerifyException;

public final class SecVerify {

    /** The code of a request that could not reach a carrier's gateway. */
    public static final int CODE_NO_GATEWAY = -1;

    private static volatile boolean debugMode;
    private static volatile String nextToken;

    private SecVerify() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Fetches the number information ahead of verify(). */
    public static void preVerify(OperationCallback<Void> callback) {
        callback.onFailure(noGateway());
    }

    /** Fetches the login token. */
    public static void verify(OperationCallback<VerifyResult> callback) {
        String token = nextToken;
        nextToken = null;
        if (token != null) {
            callback.onComplete(new VerifyResult(token));
        } else {
            callback.onFailure(noGateway());
        }
    }

    /** Test only: the login token that the next verify answers. */
    public static void setNextToken(String token) {
        nextToken = token;
    }

    private static VerifyException noGateway() {
        return new VerifyException(CODE_NO_GATEWAY, "no carrier gateway can be reached");
    }
}
