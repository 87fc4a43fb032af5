/*
 * Serializable holder of the masked name and ID number that UserIdentityService returns. Both
 * fields stay null until set, so a view showing them must handle null.
 */
package com.cytavel.userbundle.business.identityinfo.model.entity;

import java.io.Serializable;

/**
 * The account's masked real name and ID number.
 */
public class UserIdentityInfo implements Serializable {
    private String realName;
    private String personalId;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPersonalId() {
        return personalId;
    }

    public void setPersonalId(String personalId) {
        this.personalId = personalId;
    }
}
