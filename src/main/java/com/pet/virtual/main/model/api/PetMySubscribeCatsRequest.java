/*
 * Request body for followed cats near the user: a city code and a position, each with a plain
 * getter and setter, under the @ActionValue tag.
 */
package com.pet.virtual.main.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/**
 * The cats the user follows, near where they are (MineService.queryMySubscribeCats).
 */
@ActionValue("pet.garden.cat.subscribe.mine")
public class PetMySubscribeCatsRequest extends BaseApiModel {
    private String cityCode;
    /**
     * Latitude and longitude are held as strings, not numbers, so the caller chooses their format;
     * either one left unset stays null.
     */
    private String latitude;
    private String longitude;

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
}
