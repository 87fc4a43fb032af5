package com.cytavel.user.service.services.account.userinfo.model.entity;

import java.io.Serializable;

/**
 * The authorisation code a partner gets for the user.
 */
public class UserAuthCodeInfo implements Serializable {
    private String authCode;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
