/*
 * Request body for ChangeMobileService.bindMobile, whose answer is a LoginInfo.
 */
package com.cytavel.userbundle.business.changemobile.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Binds a new mobile with its SMS code.
 */
@ActionValue("user.account.changeMobileBind")
public class ChangeMobileBindAction extends BaseApiModel implements Serializable {
    private String mobile;
    /**
     * Kept as a String, so a code with leading zeros keeps them.
     */
    private String code;

    /**
     * Mobile comes first and code second; both are Strings, so swapping them still compiles.
     */
    public ChangeMobileBindAction(String mobile, String code) {
        this.mobile = mobile;
        this.code = code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
