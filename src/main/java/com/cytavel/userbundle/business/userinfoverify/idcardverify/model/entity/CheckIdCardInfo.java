package com.cytavel.userbundle.business.userinfoverify.idcardverify.model.entity;

import java.io.Serializable;

/**
 * "T" when the ID card matches the account, "N" when not.
 */
public class CheckIdCardInfo implements Serializable {
    private String isMatch;

    public String getIsMatch() {
        return isMatch;
    }

    public void setIsMatch(String isMatch) {
        this.isMatch = isMatch;
    }
}
