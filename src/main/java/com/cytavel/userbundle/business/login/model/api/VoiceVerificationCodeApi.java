/*
 * Request for the user.account.sendVoiceCode method, sent against the current environment's server
 * host and holding the mobile number set by the caller.
 */
package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.userbundle.environment.UserEnvironmentManager;
import com.cytavel.userbundle.netapi.UserEmptyApiRequest;

/**
 * 类名：发送语音验证码
 *
 */
public class VoiceVerificationCodeApi extends UserEmptyApiRequest {

    public VoiceVerificationCodeApi() {
        super("user.account.sendVoiceCode", UserEnvironmentManager.getInstance().getEnvironment().getServerHost());
    }

    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

}
