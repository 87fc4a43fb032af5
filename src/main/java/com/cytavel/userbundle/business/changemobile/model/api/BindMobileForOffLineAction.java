/*
 * Request body for ChangeMobileService.bindMobileForOffLine, answered with a LoginInfo.
 */
package com.cytavel.userbundle.business.changemobile.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Binds the new mobile of an account whose old one is out of use; continueBindMobile confirms a rebind the server asked about.
 */
@ActionValue("user.account.bindMobileForOffLine")
public class BindMobileForOffLineAction extends BaseApiModel implements Serializable {
    private String mobile;
    /**
     * Held and sent as given; nothing here encrypts it.
     */
    private String userIdEncrypt;
    private String rebindMobile;
    /**
     * A boxed Boolean that defaults to false; only the setter changes it, and the setter also
     * accepts null.
     */
    private Boolean continueBindMobile = false;

    /**
     * Takes three Strings in the order mobile, userIdEncrypt, rebindMobile, so swapped arguments
     * still compile; continueBindMobile is left false.
     */
    public BindMobileForOffLineAction(String mobile, String userIdEncrypt, String rebindMobile) {
        this.mobile = mobile;
        this.userIdEncrypt = userIdEncrypt;
        this.rebindMobile = rebindMobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    /**
     * Returns the boxed value, which is null only after setContinueBindMobile(null).
     */
    public Boolean getContinueBindMobile() {
        return continueBindMobile;
    }

    public void setContinueBindMobile(Boolean continueBindMobile) {
        this.continueBindMobile = continueBindMobile;
    }
}
