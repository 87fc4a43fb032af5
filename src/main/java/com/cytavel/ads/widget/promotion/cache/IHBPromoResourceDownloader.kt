package com.cytavel.ads.widget.promotion.cache

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.widget.promotion.HBPromoSourceLoadResult

/**
 * Downloads the resources a promotion ad shows: its creatives' and its source's.
 */
interface IHBPromoResourceDownloader {
    suspend fun downloadFile(adSourcesBean: HBAdSourcesBean, creativeList: List<HBAdCreativeBean>): HBPromoSourceLoadResult
}
