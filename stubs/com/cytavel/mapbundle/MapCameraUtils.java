// Stand-in for the maker's map SDK's camera helpers (com.cytavel.mapbundle), not to be had: moves and redraws an
// AMap 2D map (the served map2d library).
package com.cytavel.mapbundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;

public final class MapCameraUtils {

    private MapCameraUtils() {
    }

    /** Centres the map on the position at its current zoom. */
    public static void moveToLocation(LatLng latLng, AMap map) {
        if (map != null && latLng != null) {
            map.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        }
    }

    /** Redraws the map after its camera has been moved. */
    public static void refresh(AMap map) {
        if (map != null) {
            map.invalidate();
        }
    }
}
