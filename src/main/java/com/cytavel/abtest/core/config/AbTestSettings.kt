package com.cytavel.abtest.core.config

/**
 * Settings the app gives the A/B test SDK.
 */
class AbTestSettings {
    var locationInfo: LocationInfo? = null

    /**
     * Where the user is; experiments may differ by city.
     */
    class LocationInfo {
        var adCode: String = ""
        var cityCode: String = ""
        var lat: Float = 0f
        var lng: Float = 0f
    }
}
