// Stand-in for mPaaS network SDK (not served): the outcome of a signing, the signature or an error code.
package com.alipay.mobile.common.netsdkextdependapi.security;

public class SignResult {

    public String sign;
    public int signType;
    private boolean success;
    private String errorCode;

    public static SignResult newErrorResult(String errorCode) {
        SignResult result = new SignResult();
        result.setErrorCode(errorCode);
        return result;
    }

    /** A failed signing that has no signature and no error code. */
    public static SignResult newEmptySignData() {
        SignResult result = new SignResult();
        result.sign = "";
        return result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
