/*
 * Unlike the other requests in this package, it neither extends BaseApiModel nor carries an
 * @ActionValue annotation. Its operation name is the action field instead, which starts as the
 * login-register operation and can be replaced through setAction. The constructor sets the mobile,
 * the SMS code and the device id, and every other field is optional and set afterwards. The share
 * fields and registerSource match those of PetQuickLoginRequest, so both login paths carry the
 * same install attribution.
 */
package com.cytavel.userbundle.business.login.model.api;

import java.io.Serializable;

/**
 * Logs in (or registers) with a mobile and its SMS code; the action may be switched to the change-bind operation.
 */
public class LoginAction implements Serializable {
    /**
     * Sent as the operation name; setAction swaps it, for example to the change-bind operation,
     * while every other field stays as it was set.
     */
    private String action = "pet.user.app.user.userLoginRegister";
    private String mobile;
    private String code;
    private String deviceId;
    private String shareUserId;
    private String shareId;
    private String registerSource;
    /**
     * A primitive boolean, so a flag that is never set reads as false.
     */
    private boolean agreeProtocolFlag;
    private String oldGuid;
    private String oldUserNewId;
    private String oldUserId;
    /**
     * A primitive int, so it reads as 0 when never set; any other value has to be set explicitly.
     */
    private int whetherChangeBind;
    private String key;
    private String token;
    private String ticket;

    /**
     * Fixes mobile, code and deviceId only; action keeps its default until setAction is called.
     */
    public LoginAction(String mobile, String code, String deviceId) {
        this.mobile = mobile;
        this.code = code;
        this.deviceId = deviceId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getShareUserId() {
        return shareUserId;
    }

    public void setShareUserId(String shareUserId) {
        this.shareUserId = shareUserId;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getRegisterSource() {
        return registerSource;
    }

    public void setRegisterSource(String registerSource) {
        this.registerSource = registerSource;
    }

    public boolean isAgreeProtocolFlag() {
        return agreeProtocolFlag;
    }

    public void setAgreeProtocolFlag(boolean agreeProtocolFlag) {
        this.agreeProtocolFlag = agreeProtocolFlag;
    }

    public String getOldGuid() {
        return oldGuid;
    }

    public void setOldGuid(String oldGuid) {
        this.oldGuid = oldGuid;
    }

    public String getOldUserNewId() {
        return oldUserNewId;
    }

    public void setOldUserNewId(String oldUserNewId) {
        this.oldUserNewId = oldUserNewId;
    }

    public String getOldUserId() {
        return oldUserId;
    }

    public void setOldUserId(String oldUserId) {
        this.oldUserId = oldUserId;
    }

    public int getWhetherChangeBind() {
        return whetherChangeBind;
    }

    public void setWhetherChangeBind(int whetherChangeBind) {
        this.whetherChangeBind = whetherChangeBind;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
