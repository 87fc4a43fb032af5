/*
 * Hosts a single home page banner ad inside a list card. onCreateView inflates the layout and
 * hides the ad container. processView then sets up the container: white background, 12dp rounded
 * border, bar-style page indicator, ticket template and event listener. It also shows either
 * preloaded placeholder data or the cached ad. A fresh load through refresh follows only when
 * AdsRepository holds no cache for the same ad unit id. refresh picks a location-specific load
 * when the user switched city by hand, and the default load otherwise.
 */
package com.cytavel.advertbundle.ads.homepage.banner

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.ext.gone
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.advertbundle.ads.homepage.banner.template.TicketTemplate
import com.cytavel.advertbundle.utils.BannerBorderHelper
import com.cytavel.homepage.preload.protocal.IHomePreload
import com.cytavel.library.lego.BasicCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService

class HomePageBannerCard : BasicCard() {

    /**
     * Null until onCreateView runs, so an earlier refresh does nothing through the safe calls.
     */
    var bannerView: HBContainerAdView? = null
    private var borderHelper: BannerBorderHelper? = null

    /**
     * The card always contributes exactly one list item.
     */
    override fun getItemCount() = 1

    override fun layout(): LayoutModel = LayoutModel(LayoutType.SIMPLE)

    fun logd(msg: String) {
        Log.d("HomePageBannerCard", msg)
    }

    override fun onCreate() {
        super.onCreate()
        logd("onCreate")
    }

    override fun onCreateView(context: Context): View? {
        logd("onCeeateView")
        System.currentTimeMillis()
        val view = LayoutInflater.from(this.context)
            .inflate(R.layout.ad_view_home_page_banner4, null, false)
        bannerView = view.findViewById(R.id.bannerView)
        // Starts gone, and nothing in this class makes it visible again.
        bannerView?.gone()
        // Runs before refresh, so the ad unit id, template and listener are already set on the
        // container when a load starts.
        processView()
        // Only request a fresh ad when nothing is cached for this ad unit yet
        if (!AdsRepository.hasCache("11f4fe7bbbaa467ca6e4af1e8e82124f")) {
            refresh()
        }
        return view
    }

    override fun onDisplayView() {
        logd("onDisplayView")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        logd("onBindViewHolder")
    }

    override fun refresh() {
        logd("refresh")
        // Either the router service or its city info may be null, and both cases fall through to
        // the default load.
        val localCityInfo = HelloRouter.getService(ILocalCityInfoService::class.java)
            ?.getLocalCityInfo(context)
        // Only a manual city switch uses the info's cityCode and adCode; an automatically detected
        // city still takes the default path.
        if (localCityInfo != null && localCityInfo.isManualSwitchSource) {
            logd("refresh >> loadAdAndCacheFromAssignLocation")
            bannerView?.loadAdAndCacheFromAssignLocation(
                localCityInfo.cityCode, localCityInfo.adCode
            )
        } else {
            logd("refresh >> loadAdAndCache")
            bannerView?.loadAdAndCache()
        }
    }

    private fun processView() {
        System.currentTimeMillis()
        // The view@ label lets the nested IndicatorConfig block reach the container's context,
        // because this there means the config.
        bannerView?.apply view@{
            borderHelper = BannerBorderHelper(context, this)
            setBackgroundColor(Color.WHITE)
            setAdUnitId("11f4fe7bbbaa467ca6e4af1e8e82124f")
            borderHelper?.setRadius(DpUtils.dp2px(12f))
            setIndicatorConfig(HBContainerAdView.IndicatorConfig(context).apply {
                setUnSelectedIndicatorColor(ContextCompat.getColor(this@view.context, R.color.hb_ad_color_10a_12161a))
                setSelectedIndicatorColor(ContextCompat.getColor(this@view.context, R.color.ad_color_0088ff))
                setHorizontalSpace(5f)
                setIndicatorVisible(true)
                type = HBContainerAdView.IndicatorType.TYPE_BAR
                bottomMargin = 4f
            })
            setCustomTemplate(
                TicketTemplate.TICKET_TEMPLATE,
                TicketTemplate::class.java, null
            )
            setOnAdEventListener(HomePageBannerAdEventListener(this))
            // needCache is read from the container; when it is false, neither placeholder data nor
            // a cached ad is shown before refresh.
            if (needCache) {
                val homePagePreload = HelloRouter
                    .getServiceByName(
                        IHomePreload::class.java,
                        "HomePageBannerAdCardPreload"
                    )
                // The named preload is used only if it has the concrete
                // HomePageBannerAdCardPreload type and holds data; otherwise this falls back to
                // the container's own cache.
                if (homePagePreload is HomePageBannerAdCardPreload &&
                    homePagePreload.hasCacheData()
                ) {
                    loadPlaceholder(homePagePreload.useData())
                    logd("processView >> loadPlaceholder()")
                } else {
                    loadCacheAd()
                    logd("processView >> loadCacheAd() hasCache: ${hasCache("11f4fe7bbbaa467ca6e4af1e8e82124f")}")
                }
            }
        }
    }
}
