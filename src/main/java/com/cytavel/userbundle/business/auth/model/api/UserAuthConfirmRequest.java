/*
 * Request body tagged "user.auth.confirm" that UserAuthService.confirmAuth sends.
 * UserAuthInfoManager.confirmAuth builds it, and it holds the same two fields as
 * UserAuthCodeRequest under a different action.
 */
package com.cytavel.userbundle.business.auth.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * The user grants a partner the access level, and gets its authorisation code.
 */
@ActionValue("user.auth.confirm")
public class UserAuthConfirmRequest extends BaseApiModel implements Serializable {
    private String secretId;
    private String accessLevel;

    /**
     * Same order as UserAuthCodeRequest: secretId, then accessLevel, both Strings.
     */
    public UserAuthConfirmRequest(String secretId, String accessLevel) {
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
