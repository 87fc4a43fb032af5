// Stand-in for the maker's location SDK (a device), which can't be had: holds the position that the run sets, empty until then.
package com.cytavel.mapbundle;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.LocationSource;

import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationManager {

    private static final LocationManager INSTANCE = new LocationManager();

    private volatile Location currentLatLng = new Location("");
    private volatile String cityCode = "";
    private volatile String adCode = "";
    private volatile String locationCode = "";
    private volatile String cityName = "";
    private volatile String adName = "";
    private volatile boolean debug;
    private volatile boolean started;
    private volatile boolean located;
    private final CopyOnWriteArrayList<LocationSource.OnLocationChangedListener> changeListeners = new CopyOnWriteArrayList<>();

    private LocationManager() {
    }

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    /** Starts locating; here the position comes only from the run (setLocation). */
    public void init(Context context, boolean needAddress) {
        started = true;
    }

    /** Takes a new position with its city and district codes; the location code is the result code of the fix. */
    public void setLocation(Location location, String cityCode, String adCode, String locationCode) {
        this.currentLatLng = location;
        this.cityCode = cityCode;
        this.adCode = adCode;
        this.locationCode = locationCode;
        this.located = true;
        for (LocationSource.OnLocationChangedListener listener : changeListeners) {
            listener.onLocationChanged(location);
        }
    }

    /** Told of each new position that is set, until removed. */
    public void addLocationChangedListener(LocationSource.OnLocationChangedListener listener) {
        changeListeners.addIfAbsent(listener);
    }

    public void removeLocationChangedListener(LocationSource.OnLocationChangedListener listener) {
        changeListeners.remove(listener);
    }

    /**
     * One fix, answered on the main thread as AMap does: the position the run set (setLocation, or
     * the system property pet.location as "latitude,longitude,cityCode,adCode"); without one the
     * request fails with AMap's code 13 (no fix).
     */
    public void startLocation(Context context, LocationListener listener) {
        String setting = System.getProperty("pet.location");
        if (!located && setting != null && !setting.isEmpty()) {
            String[] parts = setting.split(",", -1);
            Location location = new Location("pet.location");
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            setLocation(location, parts.length > 2 ? parts[2].trim() : "", parts.length > 3 ? parts[3].trim() : "", "0");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!located) {
                listener.onLocationFail(13, "no location fix");
                return;
            }
            AMapLocation fix = new AMapLocation(currentLatLng);
            fix.setCityCode(cityCode);
            fix.setAdCode(adCode);
            listener.onLocationSuccess(fix);
        });
    }

    public Location getCurrentLatLng() {
        return currentLatLng;
    }

    /** The last fix, none before the first. */
    public Location getLastLatLng() {
        return located ? currentLatLng : null;
    }

    public Location getCurLatLng() {
        return currentLatLng;
    }

    public Location getLatLng() {
        return currentLatLng;
    }

    public double getLatitude() {
        return currentLatLng.getLatitude();
    }

    public double getLongitude() {
        return currentLatLng.getLongitude();
    }

    /** Where the position came from (the provider of the fix). */
    public String getLocationSource() {
        return currentLatLng.getProvider();
    }

    public String getLocationCode() {
        return locationCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCurCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCurAdCode() {
        return adCode;
    }

    /** Takes the names of the city and district of the position. */
    public void setLocationNames(String cityName, String adName) {
        this.cityName = cityName;
        this.adName = adName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }

    /** Debug mode logs each fix; the start turns it on outside release builds. */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }
}
