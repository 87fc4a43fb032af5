/*
 * Serializable holder of a city: codes and names for the city and its district, coordinates kept
 * as strings, the source type and a gray-hit flag. Both constructors only assign fields, and no
 * setter checks its value, so every string may be null. isManualSwitchSource is the one member
 * with logic, and it reads only sourceType.
 */
package com.cytavel.user.service.services.localcity.model;

import java.io.Serializable;

/**
 * A city with its district and place; sourceType 0 chosen by the user, 1 located.
 */
public class LocalCityInfo implements Serializable {
    private String cityCode;
    private String adCode;
    private String cityName;
    private String adName;
    private String latitude;
    private String longitude;
    /**
     * Boxed so it can be null, which means no known source; isManualSwitchSource treats null as
     * not manual.
     */
    private Integer sourceType;
    private boolean grayHit;

    public LocalCityInfo() {
    }

    /**
     * Arguments run cityCode, adCode, cityName, adName, then latitude before longitude; six of
     * them are Strings, so swapped arguments still compile.
     */
    public LocalCityInfo(String cityCode, String adCode, String cityName, String adName, String latitude, String longitude, Integer sourceType, boolean grayHit) {
        this.cityCode = cityCode;
        this.adCode = adCode;
        this.cityName = cityName;
        this.adName = adName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.sourceType = sourceType;
        this.grayHit = grayHit;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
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

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isGrayHit() {
        return grayHit;
    }

    public void setGrayHit(boolean grayHit) {
        this.grayHit = grayHit;
    }

    /** A city the user chose by hand (sourceType 0). */
    public boolean isManualSwitchSource() {
        // The null check comes first because comparing an Integer with 0 unboxes it, and a null
        // would throw; so null gives false, 0 gives true and 1 gives false.
        return sourceType != null && sourceType == 0;
    }
}
