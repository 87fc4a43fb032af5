/*
 * Request body tagged "user.auth.authCode" that UserAuthService.getAuthCode sends.
 * UserAuthInfoManager.requestAuthCode builds it from the partner's secretId and the access level,
 * and both are passed through unchecked.
 */
package com.cytavel.userbundle.business.auth.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Asks for the user's authorisation code of a partner at an access level.
 */
@ActionValue("user.auth.authCode")
public class UserAuthCodeRequest extends BaseApiModel implements Serializable {
    private String secretId;
    private String accessLevel;

    /**
     * Order is secretId, then accessLevel; both are Strings, so a swap still compiles.
     */
    public UserAuthCodeRequest(String secretId, String accessLevel) {
        this.secretId = secretId;
        this.accessLevel = accessLevel;
    }

    public String getSecretId() {
        return secretId;
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

    public String getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(String accessLevel) {
        this.accessLevel = accessLevel;
    }
}
