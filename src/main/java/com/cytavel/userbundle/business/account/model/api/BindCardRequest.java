/*
 * Request body tagged "user.account.bindCard", sent by UserAccountService.bindCard, whose answer
 * is a HiResponse with untyped data. One class serves both kinds of withdrawal account, and
 * bindingCardType tells them apart. The remaining fields are strings passed on as they are.
 */
package com.cytavel.userbundle.business.account.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Binds an Alipay account or a bank card for withdrawals.
 */
@ActionValue("user.account.bindCard")
public class BindCardRequest extends BaseApiModel implements Serializable {
    private String userGuid;
    private String account;
    /**
     * Takes UserAccountType.bindingCardType, which is 1 for an Alipay account and 2 for a bank
     * card. The int is not checked here, so other values pass through.
     */
    private int bindingCardType;
    private String authCode;
    private String verifyId;
    private String scene;

    /**
     * Five of the six arguments are Strings, with the int third; swapping account, authCode,
     * verifyId or scene still compiles.
     */
    public BindCardRequest(String userGuid, String account, int bindingCardType, String authCode, String verifyId, String scene) {
        this.userGuid = userGuid;
        this.account = account;
        this.bindingCardType = bindingCardType;
        this.authCode = authCode;
        this.verifyId = verifyId;
        this.scene = scene;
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

    public int getBindingCardType() {
        return bindingCardType;
    }

    public void setBindingCardType(int bindingCardType) {
        this.bindingCardType = bindingCardType;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getVerifyId() {
        return verifyId;
    }

    public void setVerifyId(String verifyId) {
        this.verifyId = verifyId;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
