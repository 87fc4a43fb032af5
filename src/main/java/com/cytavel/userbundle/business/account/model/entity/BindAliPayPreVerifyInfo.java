package com.cytavel.userbundle.business.account.model.entity;

import java.io.Serializable;

/**
 * The verification id and the Alipay authorisation parameters of a pre-verified account.
 */
public class BindAliPayPreVerifyInfo implements Serializable {
    private String verifyId;
    private String authParams;

    public String getVerifyId() {
        return verifyId;
    }

    public void setVerifyId(String verifyId) {
        this.verifyId = verifyId;
    }

    public String getAuthParams() {
        return authParams;
    }

    public void setAuthParams(String authParams) {
        this.authParams = authParams;
    }
}
