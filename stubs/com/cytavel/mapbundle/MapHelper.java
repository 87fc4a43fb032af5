// Stand-in for the maker's map SDK's map helper (com.cytavel.mapbundle), not to be had: wraps a page's AMap 2D map
// (the served map2d library) and keeps the camera on the position that LocationManager holds.
package com.cytavel.mapbundle;

import android.content.Context;

import com.amap.api.maps2d.AMap;

public class MapHelper {

    private final AMap map;

    public MapHelper(Context context, AMap map) {
        this.map = map;
    }

    public AMap getMap() {
        return map;
    }

    /** Moves the camera to the last fix (none before the first), keeping the zoom. */
    public void refreshLocation() {
        android.location.Location fix = LocationManager.getInstance().getLastLatLng();
        if (map != null && fix != null) {
            MapCameraUtils.moveToLocation(new com.amap.api.maps2d.model.LatLng(fix.getLatitude(), fix.getLongitude()), map);
        }
    }
}
