/*
 * Serializable holder of one String with a get/set pair; infoStr stays null until set.
 */
package com.cytavel.user.service.services.account.userinfo.model.entity;

import java.io.Serializable;

/**
 * The account's Alipay authorisation string.
 */
public class AccountAuthInfo implements Serializable {
    private String infoStr;

    public String getInfoStr() {
        return infoStr;
    }

    public void setInfoStr(String infoStr) {
        this.infoStr = infoStr;
    }
}
