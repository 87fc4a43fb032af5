/*
 * Request body that grants the authorisation, tagged "user.thirdAuth.save" and taken by
 * UserThirdAuthService.saveUserThirdAuth. It carries the platform number and the user's longitude
 * and latitude as strings.
 */
package com.cytavel.userbundle.business.ThirdAuth.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Grants a third-party platform the authorisation.
 */
@ActionValue("user.thirdAuth.save")
public class UserThirdAuthSaveRequest extends BaseApiModel implements Serializable {
    private int platform;
    private String longitude;
    private String latitude;

    /**
     * Same argument order as UserThirdAuthInfoRequest: platform, then longitude, then latitude;
     * the two strings can be swapped without a compile error.
     */
    public UserThirdAuthSaveRequest(int platform, String longitude, String latitude) {
        this.platform = platform;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
