package com.cytavel.user.service.actions.model;

import java.io.Serializable;

/**
 * How the app sets the user module up: which login entries show, and the action of the SMS-code
 * login. A null switch leaves its entry on.
 */
public class UserModuleInitConfig implements Serializable {
    private Boolean useLoginProblemView;
    private Boolean useAliPayLogin;
    private String verificationCodeLoginAction;

    public Boolean getUseLoginProblemView() {
        return useLoginProblemView;
    }

    public void setUseLoginProblemView(Boolean useLoginProblemView) {
        this.useLoginProblemView = useLoginProblemView;
    }

    public Boolean getUseAliPayLogin() {
        return useAliPayLogin;
    }

    public void setUseAliPayLogin(Boolean useAliPayLogin) {
        this.useAliPayLogin = useAliPayLogin;
    }

    public String getVerificationCodeLoginAction() {
        return verificationCodeLoginAction;
    }

    public void setVerificationCodeLoginAction(String verificationCodeLoginAction) {
        this.verificationCodeLoginAction = verificationCodeLoginAction;
    }
}
