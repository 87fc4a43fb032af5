// Stand-in for the maker's location SDK (com.cytavel.mapbundle), not to be had: a one-shot location request
// whose success is reported to the caller.
package com.cytavel.mapbundle;

import android.content.Context;

import com.amap.api.location.AMapLocation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LocationHelper {
    private LocationHelper() {
    }

    /** Asks LocationManager for one fix; [onLocated] runs on the main thread once it is had, not on a failure. */
    public static void requestLocation(Context context, Function0<Unit> onLocated) {
        LocationManager.getInstance().startLocation(context, new LocationListener() {
            @Override
            public void onLocationSuccess(AMapLocation location) {
                onLocated.invoke();
            }

            @Override
            public void onLocationFail(int errorCode, String msg) {
            }
        });
    }
}
