/*
 * Carries the single id of a passed identity verification. There is no no-argument constructor, so
 * the id is always supplied when the object is built, although it may be null.
 */
package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Logs in with the id of a passed identity verification.
 */
@ActionValue("user.account.entityVerifyLogin")
public class EntityVerifyLoginRequest extends BaseApiModel implements Serializable {
    /**
     * Calling the setter after construction replaces the id the login is sent with.
     */
    private String unionId;

    public EntityVerifyLoginRequest(String unionId) {
        this.unionId = unionId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
