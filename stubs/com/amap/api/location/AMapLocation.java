// Stand-in for AMap's location result (com.amap.api.location, the AMap location SDK), a device
// fix that no registry serves here: a position with the city and district codes of the fix.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String cityCode = "";
    private String adCode = "";

    public AMapLocation(Location location) {
        super(location);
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
}
