/*
 * Hosts an HBContainerAdView as a custom component and fills it with a placeholder ad described by
 * the component's attributes. The host provides the view through createView and the attribute
 * source through injectCustomComponentHandler. render then reads the ad unit id and the ad JSON
 * and applies them to that view. Both are held in nullable fields, so if either is missing the
 * view calls are skipped or receive null.
 */
package com.cytavel.advertbundle.jsbridge

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdMetricsBean
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.magiccube.v2.customer.IWKCustomComponentHandler
import com.cytavel.magiccube.v2.customer.IWKCustomComponentHandlerInjector
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService

/**
 * 根据自定义组件属性展示占位广告的容器广告组件
 */
class CustomAdComponent : IWKCustomComponentHandlerInjector,
    IWKGlobalComponentService<HBContainerAdView> {

    /**
     * Set by createView; render and release act on this same instance.
     */
    private var adView: HBContainerAdView? = null
    private var handler: IWKCustomComponentHandler? = null
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
    }

    override fun createView(context: Context): HBContainerAdView {
        return HBContainerAdView(context).also {
            adView = it
        }
    }

    override fun render(data: Any?, scopeData: Any?, scopeIndex: Int) {
        val adUnitId = handler?.getAttribute("c-adUnitId")
        val adsData = handler?.getAttribute("c-adsData")
        // Parses the JSON string into HBAdMetricsBean and takes the first adm entry; a null parse
        // result or an empty list gives a null source.
        val adSource = JsonUtils.fromJson(adsData, HBAdMetricsBean::class.java)?.adm?.getOrNull(0)
        // 设置广告位id
        adView?.setAdUnitId(adUnitId)
        adView?.loadPlaceholder(adSource)
    }

    override fun injectCustomComponentHandler(handler: IWKCustomComponentHandler) {
        this.handler = handler
    }

    /**
     * 释放资源
     */
    override fun release() {
        super.release()
        // Releases the hosted view after the base release; nothing happens if createView was never
        // called.
        adView?.release()
    }
}
