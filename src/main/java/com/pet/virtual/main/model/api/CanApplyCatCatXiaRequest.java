/*
 * A request bean holding the user id, the coordinates and the city code, each set through its
 * setter; the action annotation on the class names the server call.
 */
package com.pet.virtual.main.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/**
 * Asks whether the user may apply to be a cat carer near where they are (MineService.catApplyMaoMaoXia).
 */
@ActionValue("pet.user.provider.apply.check")
public class CanApplyCatCatXiaRequest extends BaseApiModel {
    private String userId;
    /**
     * The coordinates are kept as text, so the caller decides how they are formatted.
     */
    private String latitude;
    private String longitude;
    private String cityCode;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
