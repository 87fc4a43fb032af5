/*
 * Request body for ChangeMobileService.newCancelRebindNotice; the answer is typed LoginInfo, so
 * keeping the old mobile also returns login data.
 */
package com.cytavel.userbundle.business.changemobile.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Keeps the old mobile bound instead of the rebind the server proposed.
 */
@ActionValue("user.account.cancelRebindNotice")
public class NewCancelRebindNoticeAction extends BaseApiModel implements Serializable {
    private String mobile;
    /**
     * Unlike BindMobileForOffLineAction, this body carries authMobile.
     */
    private String authMobile;
    /**
     * Sent as given; nothing here encrypts it.
     */
    private String userIdEncrypt;
    private String rebindMobile;

    /**
     * The four parameters have the same names and order as those of
     * INewChangeBindMobile.cancelRebindNotice, so its arguments can pass straight through. All
     * four are Strings, so a swap still compiles.
     */
    public NewCancelRebindNoticeAction(String mobile, String authMobile, String userIdEncrypt, String rebindMobile) {
        this.mobile = mobile;
        this.authMobile = authMobile;
        this.userIdEncrypt = userIdEncrypt;
        this.rebindMobile = rebindMobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAuthMobile() {
        return authMobile;
    }

    public void setAuthMobile(String authMobile) {
        this.authMobile = authMobile;
    }

    public String getUserIdEncrypt() {
        return userIdEncrypt;
    }

    public void setUserIdEncrypt(String userIdEncrypt) {
        this.userIdEncrypt = userIdEncrypt;
    }

    public String getRebindMobile() {
        return rebindMobile;
    }

    public void setRebindMobile(String rebindMobile) {
        this.rebindMobile = rebindMobile;
    }
}
