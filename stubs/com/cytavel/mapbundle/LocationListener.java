// Stand-in for the maker's location SDK (com.cytavel.mapbundle), not to be had: the answer to one
// location request.
package com.cytavel.mapbundle;

import com.amap.api.location.AMapLocation;

public interface LocationListener {

    void onLocationSuccess(AMapLocation location);

    void onLocationFail(int errorCode, String msg);
}
