/*
 * The reply to AuthAction: infoStr holds the string the Alipay authorisation starts from, and that
 * authorisation's code goes to LoginAuthAction.
 */
package com.cytavel.userbundle.business.login.model.entity;

import java.io.Serializable;

/**
 * The Alipay authorisation string.
 */
public class AuthInfo implements Serializable {
    private String infoStr;

    public String getInfoStr() {
        return infoStr;
    }

    public void setInfoStr(String infoStr) {
        this.infoStr = infoStr;
    }
}
