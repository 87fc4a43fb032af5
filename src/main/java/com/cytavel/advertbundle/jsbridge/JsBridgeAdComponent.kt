/*
 * Hosts an HBContainerAdView that JavaScript loads on demand. A JS call reaches onJSCallComponent
 * with a params object whose "method" selects the load mode. loadAds checks adUnitId, turns the
 * optional "extra" object into a map, and attaches a listener that sends results back through the
 * same proto: success, failure and onCallNative pass-through. The view must exist from createView
 * first, and calls that arrive earlier are ignored.
 */
package com.cytavel.advertbundle.jsbridge

import android.content.Context
import android.view.View
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService
import com.cytavel.magiccube.v2.customer.IWKJSCallComponentService
import com.cytavel.magiccube.v2.js.bridges.widgetkit.IJSBridgeProtoWrapper
import org.json.JSONObject

/**
 * 可由 JS 调用加载广告的容器广告组件
 */
class JsBridgeAdComponent : IWKGlobalComponentService<HBContainerAdView>,
    IWKJSCallComponentService {

    companion object {
        // 加载广告接口
        private const val METHOD_LOAD_ADS = "loadAds"
        //  加载本地缓存广告并请求接口缓存广告
        private const val METHOD_LOAD_ADS_CACHE_AND_NET = "loadAdsCacheAndNet"
    }

    private var adView: HBContainerAdView? = null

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
        super.render(data, scopeData, scopeIndex)

    }

    override fun onJSCallComponent(proto: IJSBridgeProtoWrapper) {
        // A call that arrives before createView is dropped without any reply to JS.
        val ads = adView ?: return
        val args = proto.params
        val method = args?.optString("method")
        // optString gives an empty string for a missing key, and null params give a null method;
        // both get error -1.
        if (method.isNullOrEmpty()) {
            proto.callError(-1, "method 为必填参数!", null)
        } else {
            when (method) {
                METHOD_LOAD_ADS,
                METHOD_LOAD_ADS_CACHE_AND_NET -> {
                    // 加载广告
                    loadAds(ads, args!!, proto, method)
                }
                else -> proto.callError(-1, "$method 不支持!", null)
            }
        }
    }

    private fun loadAds(
        ads: HBContainerAdView,
        args: JSONObject,
        proto: IJSBridgeProtoWrapper,
        method: String,
    ) {
        val adUnitId = args.optString("adUnitId")
        // A missing key also reads as an empty string, so both missing and empty ids are rejected
        // with -1.
        if (adUnitId.isNullOrEmpty()) {
            proto.callError(-1, "adUnitId 为必填参数!", null)
            return
        }
        val extra = args.optJSONObject("extra")
        // An absent or empty extra gives null, and a failed conversion also falls back to null, so
        // the load goes ahead without extras instead of failing.
        val extraMap =
            if (extra == null || extra.length() <= 0) {
                null
            } else {
                try {
                    JsonUtils.fromJsonObj(extra, Map::class.java)
                } catch (e: Throwable) {
                    null
                }
            }
        ads.setAdUnitId(adUnitId)
        // A new listener replaces the previous one on each call, so results go only to the latest
        // proto.
        ads.setOnAdEventListener(JsBridgeAdListener(proto))
        when (method) {
            METHOD_LOAD_ADS -> {
                ads.loadAdAndCache(extraMap)
            }
            METHOD_LOAD_ADS_CACHE_AND_NET -> {
                // Cache-and-net shows a cached ad first only if the repository has one for this
                // unit, then always requests a fresh ad and caches it.
                if (AdsRepository.hasCache(adUnitId)) {
                    ads.loadCacheAd(extraMap)
                }
                ads.loadAdAndCache(extraMap)
            }
        }
    }

    /**
     * 释放资源
     */
    override fun release() {
        super.release()
        adView?.release()
    }

    /**
     * Forwards the container view's events to the JS caller; the click and interaction overrides
     * only call super.
     */
    class JsBridgeAdListener(private val proto: IJSBridgeProtoWrapper) :
        HBContainerAdView.OnHBContainerAdViewEventListener {
        override fun onAdLoaded() {
            super.onAdLoaded()
            // Success is reported to JS with no payload.
            proto.callSuccess(null)
        }

        override fun onAdFailedToLoad(errorCode: Int, message: String?) {
            super.onAdFailedToLoad(errorCode, message)
            // A null message is replaced with a fixed text so that JS always receives a message.
            proto.callError(errorCode, message ?: "投放加载失败", null)
        }

        override fun onAdClicked(
            view: View,
            position: Int,
            creative: HBAdCreativeBean,
        ) {
            super.onAdClicked(view, position, creative)
        }

        override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
            super.onAdInteractiveResult(adapter)
        }

        override fun onAdInnerClick(url: String) {
            super.onAdInnerClick(url)
        }

        /**
         * 回调外部
         */
        override fun onCallNative(params: Map<String, Any>) {
            super.onCallNative(params)
            // Passes the params map to JS as a JSONObject under the method name "onCallNative".
            proto.callMethod("onCallNative", JSONObject(params))
        }
    }
}
