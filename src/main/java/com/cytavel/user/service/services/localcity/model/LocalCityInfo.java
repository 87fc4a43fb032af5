package com.cytavel.user.service.services.localcity.model;

/**
 * The user's city and district codes; sourceType 0 for a city chosen by hand, 1 for the located
 * one.
 */
public class LocalCityInfo {
    private String cityCode;
    private String adCode;
    private int sourceType;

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

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isManualSwitchSource() {
        return sourceType == 0;
    }
}
