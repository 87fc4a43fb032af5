/*
 * Serializable holder of three String identifiers of an earlier account. Each is null until its
 * setter runs, and no setter checks or links the others.
 */
package com.cytavel.userbundle.business.login.model.entity;

import java.io.Serializable;

/**
 * The earlier account of a mobile that the user may move to.
 */
public class UserHistoryAccountDTO implements Serializable {
    private String oldGuid;
    private String oldUserNewId;
    /**
     * oldUserId and oldUserNewId are separate strings, and nothing here derives one from the
     * other.
     */
    private String oldUserId;

    public String getOldGuid() {
        return oldGuid;
    }

    public void setOldGuid(String oldGuid) {
        this.oldGuid = oldGuid;
    }

    public String getOldUserNewId() {
        return oldUserNewId;
    }

    public void setOldUserNewId(String oldUserNewId) {
        this.oldUserNewId = oldUserNewId;
    }

    public String getOldUserId() {
        return oldUserId;
    }

    public void setOldUserId(String oldUserId) {
        this.oldUserId = oldUserId;
    }
}
