package com.cytavel.ads.dataservice

import com.cytavel.ads.dataservice.datacache.HBAdContentCache
import com.cytavel.ads.dataservice.model.HBAdMetricsBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.net.AdsRequest
import com.cytavel.ads.dataservice.net.AdsService
import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.awaitHiResponse

/**
 * The ads of ad units, from the ad server or from the caller; kept in HBAdContentCache when asked.
 */
object AdsRepository {

    private val service by lazy {
        ApiGateway.getInstance().getRetrofit(BizTypeEnum.MARKETING.bizType).create(AdsService::class.java)
    }

    fun hasCache(adUnitId: String): Boolean = HBAdContentCache.get(adUnitId) != null

    /**
     * ReadPartner answers with the caller's source; Remote asks the server, in location (city and
     * district codes) when given. Null when the server fails.
     */
    suspend fun loadAds(
        tactics: Tactics,
        needCache: Boolean,
        location: Pair<String?, String?>?,
        source: HBAdSourcesBean?,
        adUnitIds: Array<String>
    ): HBAdMetricsBean? {
        val metrics = when (tactics) {
            Tactics.ReadPartner -> HBAdMetricsBean().apply { adm = listOfNotNull(source) }
            Tactics.Remote -> {
                val response = service.getAds(AdsRequest(adUnitIds.toList(), location?.first, location?.second)).awaitHiResponse()
                if (response.isSuccess) response.data ?: HBAdMetricsBean() else null
            }
        }
        if (needCache) metrics?.adm?.let { HBAdContentCache.cacheContents(it) }
        return metrics
    }
}
