/*
 * Completes a login held for identity verification by sending the faceOrderId of the passed face
 * verification with the mobile, the device's place and clientId. Every field starts null and is
 * set one by one through setters, so each must be filled before the request goes out. The place
 * fields match those of QuickLoginRequest and PlatformUserAuthRequest.
 */
package com.cytavel.userbundle.business.login.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Finishes a login held for identity verification, with the passed face verification.
 */
@ActionValue("user.account.continueLogin")
public class ContinueLoginAction extends BaseApiModel implements Serializable {
    /**
     * Identifies the passed face verification that the held login waits on.
     */
    private String faceOrderId;
    private String mobile;
    private String adCode;
    private String cityCode;
    /**
     * Latitude and longitude are kept as strings, so their format is whatever the caller writes,
     * and no number check is made here.
     */
    private String latitude;
    private String longitude;
    private String clientId;

    public String getFaceOrderId() {
        return faceOrderId;
    }

    public void setFaceOrderId(String faceOrderId) {
        this.faceOrderId = faceOrderId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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
