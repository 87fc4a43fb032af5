package com.cytavel.userbundle.business.login.model.entity;

import java.io.Serializable;

/**
 * Where and with which token the face verification of a held login runs.
 */
public class LoginFaceAuthInfo implements Serializable {
    private String authUrl;
    private String authToken;

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
