/*
 * Serializable holder of one string, infoStr, null until set; the payload of
 * IAuthRequestListener.onSuccess.
 */
package com.cytavel.user.service.services.execute.ali.model;

import java.io.Serializable;

public class AuthInfoRemote implements Serializable {
    private String infoStr;

    public String getInfoStr() {
        return infoStr;
    }

    public void setInfoStr(String infoStr) {
        this.infoStr = infoStr;
    }
}
