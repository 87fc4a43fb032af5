/*
 * Sends the auth code from an Alipay authorisation together with a device parameter string, both
 * fixed at construction; the authorisation string it starts from comes back from AuthAction as
 * AuthInfo.
 */
package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Logs in with the auth code of an Alipay authorisation.
 */
@ActionValue("user.account.loginByAuth")
public class LoginAuthAction extends BaseApiModel implements Serializable {
    private String authCode;
    /**
     * Passed on as one string; this class neither builds nor checks it.
     */
    private String deviceParam;

    public LoginAuthAction(String authCode, String deviceParam) {
        this.authCode = authCode;
        this.deviceParam = deviceParam;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getDeviceParam() {
        return deviceParam;
    }

    public void setDeviceParam(String deviceParam) {
        this.deviceParam = deviceParam;
    }
}
