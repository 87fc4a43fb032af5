/*
 * A plain serializable holder rather than a request of its own: it has no @ActionValue and does
 * not extend BaseApiModel, and it travels nested inside PetQuickLoginRequest. Its eleven fields
 * match QuickLoginRequest's one for one, so code that fills one from a carrier result can fill the
 * other the same way.
 */
package com.cytavel.userbundle.business.login.model.api;

import java.io.Serializable;

/**
 * The carrier's one-tap token with the device's place, inside a pet quick-login request.
 */
public class PlatformUserAuthRequest implements Serializable {
    /**
     * Several token fields sit side by side here, and which of them are filled depends on the
     * caller; any that are not filled stay null.
     */
    private String userToken;
    private String cardNumType;
    private String processId;
    private String authCode;
    private String opToken;
    /**
     * A boxed Integer, so it can stay null when no type is known, where a primitive would read as
     * 0.
     */
    private Integer mobileType;
    /**
     * adCode, cityCode, latitude and longitude give the device's place, all kept as strings.
     */
    private String adCode;
    private String cityCode;
    private String latitude;
    private String longitude;
    private String clientId;

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getCardNumType() {
        return cardNumType;
    }

    public void setCardNumType(String cardNumType) {
        this.cardNumType = cardNumType;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getOpToken() {
        return opToken;
    }

    public void setOpToken(String opToken) {
        this.opToken = opToken;
    }

    public Integer getMobileType() {
        return mobileType;
    }

    public void setMobileType(Integer mobileType) {
        this.mobileType = mobileType;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
