package com.cytavel.ads.library_ads_base.interfaces

/**
 * Reports the ad SDKs' own events (init results) to the host's analytics.
 */
interface IAdsReportHelper {
    fun reportCustom(pointId: String, categoryId: String, params: HashMap<String, String>)
}
