package com.cytavel.ads.dataservice.net

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks the ad server for the ads of the ad units, in the given city and district when set.
 */
@ActionValue("mars.ads.getAds")
class AdsRequest(
    var adUnitIds: List<String>,
    var cityCode: String? = null,
    var adCode: String? = null
) : BaseApiModel()
