/*
 * A single-item card that shows an ad banner. onDataRefresh maps untyped module data through Gson
 * into AdBannerObj and keeps its bannerConfig. When the config changes it calls show(), and each
 * refresh sets needsBind. onBindViewHolder acts only while needsBind is set. It sets up the
 * HBContainerAdView with unit id, indicator colors and margins, then listeners that show or hide
 * the view on load result and report clicks, and starts the load. The view is kept for refresh and
 * onDestroy only while the optimization toggle is on.
 */
package com.cytavel.library.lego.helper.banner

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.hello.pet.R
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.library.lego.InitializerHolder
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.grid.helper.DimensionUtil
import com.cytavel.library.lego.helper.banner.model.AdBannerEntity
import com.cytavel.library.lego.helper.banner.model.AdBannerObj
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.util.DebugConfig
import com.cytavel.library.lego.utils.ColorParser
import com.cytavel.library.lego.utils.FeatureToggles

class AdBannerCard : SimpleCard() {
    //绑定标识
    private var needsBind = false

    //广告容器
    private var adView: HBContainerAdView? = null

    //根视图
    private var rootView: View? = null

    // Banner 实体
    private var bannerEntity: AdBannerEntity? = null

    /**
     *  构建布局模型
     */
    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun getItemCount(): Int {
        // There are zero items until a bannerConfig has been parsed, then one.
        return if (bannerEntity != null) 1 else 0
    }

    /**
     * 触发广告刷新
     */
    override fun refresh() {
        super.refresh()
        // adView is assigned only when the optimization toggle was on at bind time. With the
        // toggle off, only the superclass refresh runs here.
        adView?.loadAdAndCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing bannerEntity makes getItemCount report 0 after destruction.
        adView?.onDestroy()
        adView = null
        rootView = null
        bannerEntity = null
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        DebugConfig.log { "Banner ${key} onCreateViewHolder" }
        //构建 holder
        val view = LayoutInflater.from(context).inflate(R.layout.lego_ad_banner_card, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // needsBind is set by every onDataRefresh and cleared here. The ad is therefore set up and
        // loaded once per data refresh, even if RecyclerView rebinds the holder. Later binds leave
        // the view as it is.
        if (!needsBind) {
            return
        }
        needsBind = false
        DebugConfig.log {
            "Banner ${key} onBindViewHolder position ${position} id ${bannerEntity?.bannerID}"
        }
        (holder as? VH)?.adView?.apply {
            // 优化开关打开时持有广告视图，用于刷新和销毁
            if (isOptimizedBanner()) {
                this@AdBannerCard.adView = this
            }
            // Unit id, indicator colors and margins are applied before the listener is attached
            // and loadAdAndCache starts the load.
            setAdUnitId(bannerEntity?.bannerID)
            applyIndicatorColors(this)
            applyEdgeInsets(this)
            //事件回调
            setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
                override fun onAdLoaded() {
                    // Callbacks can arrive after the host Activity is finishing or destroyed, and
                    // in that case visibility is left alone.
                    if (isHostFinishing()) {
                        return
                    }
                    visibility = View.VISIBLE
                }

                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    if (isHostFinishing()) {
                        return
                    }
                    // A failed load hides the banner, so no empty slot remains.
                    visibility = View.GONE
                }
            })
                .loadAdAndCache()
            //点击回调
            setOnAdClickListener(object : AdClickListener {
                override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
                    // Click reporting happens only in this overload; the position-only overload
                    // below does nothing.
                    reportClick()
                }

                override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
                    //在 onAdClicked(View view, int i, HBAdCreativeBean creative) 回调中统一处理
                }
            })
        }
    }

    private fun isOptimizedBanner(): Boolean {
        // Read on every bind, so a toggle change applies at the next data-driven bind.
        return FeatureToggles.isEnabled("LEGO_OPT_BANNER_CARD")
    }

    /**
     * 替换默认指示器颜色值
     */
    private fun applyIndicatorColors(view: HBContainerAdView) {
        val normalColor = ColorParser.parseColor(bannerEntity?.indicatorColor, key)
        val selectColor = ColorParser.parseColor(bannerEntity?.indicatorSelectColor, key)
        // A parse result of -1 is treated as no color. If both colors are -1 the default indicator
        // is kept; otherwise only the colors that parsed are overridden.
        if (-1 == normalColor && -1 == selectColor) {
            return
        }
        view.setIndicatorConfig(HBContainerAdView.IndicatorConfig(view.context).apply {
            if (-1 != normalColor) {
                setUnSelectedIndicatorColor(normalColor)
            }
            if (-1 != selectColor) {
                setSelectedIndicatorColor(selectColor)
            }
            setHorizontalSpace(4f)
        })
    }

    /**
     * 应用边距设置
     */
    private fun applyEdgeInsets(view: HBContainerAdView) {
        // Margins can be set only on MarginLayoutParams. Otherwise the inflated layout's spacing
        // stays.
        if (view.layoutParams !is ViewGroup.MarginLayoutParams) {
            return
        }
        // Expects four dp values ordered top, bottom, left, right; any other length leaves the
        // margins unchanged. For example, [8, 0, 12, 12] gives 8dp top, 0 bottom and 12dp on each
        // side, converted to pixels.
        bannerEntity?.parseEdgeInsetsMake()?.takeIf { it.size == 4 }?.let { edgeInsets ->
            (view.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin = DimensionUtil.dp2px(edgeInsets[0], view.context)
                bottomMargin = DimensionUtil.dp2px(edgeInsets[1], view.context)
                leftMargin = DimensionUtil.dp2px(edgeInsets[2], view.context)
                rightMargin = DimensionUtil.dp2px(edgeInsets[3], view.context)
            }
        }
    }

    /**
     * 数据刷新
     */
    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Set before parsing. If the data then fails to parse or lacks bannerConfig, the next bind
        // still reconfigures using the entity already stored.
        needsBind = true // 标识触发绑定
        val bannerObj = moduleData?.let {
            try {
                // Serializes the module data and parses it back, which maps any JSON-shaped object
                // onto AdBannerObj. Failure yields null and the method returns.
                gs.fromJson<AdBannerObj>(gs.toJson(it), object : TypeToken<AdBannerObj>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } ?: return

        val newEntity = bannerObj.bannerConfig ?: return
        DebugConfig.log { "Banner ${key} onDataRefresh 数据有变化 ${bannerEntity != newEntity}" }
        // Compared with equals. show() runs only when the new config differs from the stored one.
        if (bannerEntity != newEntity) {
            bannerEntity = newEntity
            show()
        }
    }

    /**
     * 模块有效曝光
     */
    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        // Each valid exposure sends one exposure event keyed by this card's key.
        reportExposure()
    }

    private fun isHostFinishing(): Boolean {
        // A context that is not an Activity counts as not finishing.
        return (context as? Activity)?.run { isFinishing || isDestroyed } ?: false
    }

    /**
     * 上报曝光事件
     */
    private fun reportExposure() {
        InitializerHolder.getInitializer()?.on(
            "platform", pageKey,
            key
        )
    }

    /**
     * 上报点击事件
     */
    private fun reportClick() {
        InitializerHolder.getInitializer()?.onClick(
            "platform",
            pageKey,
            "Lego_banner_click"
        )
    }

    /**
     * 缓存 ViewHolder
     */
    internal class VH(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Null if the inflated layout has no bannerView. Binding then does nothing, because it
         * goes through a null-safe call.
         */
        var adView: HBContainerAdView? = itemView.findViewById(R.id.bannerView)
    }
}
