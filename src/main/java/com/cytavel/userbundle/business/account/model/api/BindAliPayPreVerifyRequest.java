/*
 * Request body tagged "user.account.bindAliPayPreVerify" that
 * UserAccountService.getBindAliPayPreVerifyInfo sends. It carries the user guid, the Alipay
 * account and the holder's name, and its answer is a BindAliPayPreVerifyInfo holding a verify id
 * and authorisation parameters.
 */
package com.cytavel.userbundle.business.account.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Checks an Alipay account before its authorisation.
 */
@ActionValue("user.account.bindAliPayPreVerify")
public class BindAliPayPreVerifyRequest extends BaseApiModel implements Serializable {
    private String userGuid;
    private String account;
    private String name;

    /**
     * All three are Strings, in the order guid, account, name; a swapped pair still compiles.
     */
    public BindAliPayPreVerifyRequest(String userGuid, String account, String name) {
        this.userGuid = userGuid;
        this.account = account;
        this.name = name;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
