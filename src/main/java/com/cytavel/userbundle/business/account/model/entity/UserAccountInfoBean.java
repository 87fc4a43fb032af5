package com.cytavel.userbundle.business.account.model.entity;

import java.io.Serializable;

/**
 * Name and ID card of the account that binds a withdrawal account.
 */
public class UserAccountInfoBean implements Serializable {
    private String name;
    private String idCard;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}
