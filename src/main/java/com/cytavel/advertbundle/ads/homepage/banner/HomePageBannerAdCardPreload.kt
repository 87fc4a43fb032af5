package com.cytavel.advertbundle.ads.homepage.banner

import android.content.Context
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.homepage.preload.protocal.IHomePreload
import kotlinx.coroutines.launch

/**
 * Loads the home banner's ads ahead of the home page; the banner card takes them once.
 */
class HomePageBannerAdCardPreload : IHomePreload {

    @Volatile
    private var data: HBAdSourcesBean? = null

    override fun preload(context: Context) {
        AppScope().launch {
            val metrics = AdsRepository.loadAds(Tactics.Remote, true, null, null, arrayOf(AD_UNIT_ID))
            data = metrics?.adm?.firstOrNull { it.impid == AD_UNIT_ID }
        }
    }

    fun hasCacheData(): Boolean = data != null

    /** Hands the preloaded ads over; the next show loads its own. */
    fun useData(): HBAdSourcesBean? = data.also { data = null }

    private companion object {
        const val AD_UNIT_ID = "11f4fe7bbbaa467ca6e4af1e8e82124f"
    }
}
