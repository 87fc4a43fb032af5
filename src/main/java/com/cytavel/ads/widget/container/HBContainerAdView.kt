/*
 * Shows one ad unit's creatives in a ViewPager2, with a dot or bar indicator laid over the bottom.
 * Three entry points feed the same show() method. load() fetches from AdsRepository in a
 * coroutine, loadCacheAd reads HBAdContentCache, and loadPlaceholder takes a given source. show()
 * swaps the list the inner adapter reads, resets to page zero and redraws the indicator, which
 * page changes also redraw. Each page is either an ImageView or an instance of a registered
 * template, chosen by the creative's templateId.
 */
package com.cytavel.ads.widget.container

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.datacache.HBAdContentCache
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.utils.DpUtils
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.imageloader.load
import com.cytavel.router.HelloRouter
import kotlinx.coroutines.launch

/**
 * A container ad of one ad unit: its creatives side by side as pages with an indicator. The ads
 * come from the ad server (kept in the cache when needCache is on), from the cache, or from the
 * caller. A click on a creative is reported and opens its link.
 */
class HBContainerAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** Told how a load ended and how the user dealt with the ad. */
    interface OnHBContainerAdViewEventListener {
        /**
         * Every event has an empty default, so a listener overrides only the ones it needs.
         */
        fun onAdLoaded() {}

        fun onAdFailedToLoad(errorCode: Int, message: String?) {}

        fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {}

        fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {}

        fun onAdInnerClick(url: String) {}

        fun onCallNative(params: Map<String, Any>) {}
    }

    enum class IndicatorType {
        TYPE_CIRCLE,
        TYPE_BAR
    }

    /** How the indicator under the creatives looks. */
    class IndicatorConfig(context: Context) {
        /**
         * Colors are ARGB ints; the unselected default is white at about half alpha.
         */
        var selectedColor: Int = 0xFFFFFFFF.toInt()
            private set
        var unSelectedColor: Int = 0x80FFFFFF.toInt()
            private set
        /**
         * horizontalSpace and bottomMargin are in dp and are converted with DpUtils.dp2px each
         * time the indicator is drawn.
         */
        var horizontalSpace: Float = 4f
            private set
        var visible: Boolean = true
            private set
        var type: IndicatorType = IndicatorType.TYPE_CIRCLE
        var bottomMargin: Float = 6f

        fun setSelectedIndicatorColor(color: Int) {
            selectedColor = color
        }

        fun setUnSelectedIndicatorColor(color: Int) {
            unSelectedColor = color
        }

        fun setHorizontalSpace(space: Float) {
            horizontalSpace = space
        }

        fun setIndicatorVisible(visible: Boolean) {
            this.visible = visible
        }
    }

    /** Whether the ads loaded from the server are kept for the next show. */
    var needCache: Boolean = true

    private var adUnitId: String = ""
    private var eventListener: OnHBContainerAdViewEventListener? = null
    private var clickListener: AdClickListener? = null
    /**
     * Read afresh on every redraw, so changes to type or bottomMargin on this object show only at
     * the next page change or reload.
     */
    private var indicatorConfig = IndicatorConfig(context)
    /**
     * The one list the pager adapter reads; show() and release() replace it whole and then notify
     * the adapter.
     */
    private var creatives: List<HBAdCreativeBean> = emptyList()
    private val scope = AppScope()
    /**
     * Insertion order matters here. A template's position in this map plus one is its view type,
     * so re-registering an id keeps its slot, and a new id takes the next type.
     */
    private val templates = LinkedHashMap<String, Pair<Class<out BaseTemplate>, HBItemRoudHelper?>>()

    private val pager = ViewPager2(context)
    private val indicator = LinearLayout(context).apply { gravity = Gravity.CENTER }

    init {
        addView(pager, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Added after the pager so the indicator draws on top of the pages, pinned to the bottom.
        addView(indicator, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        pager.adapter = CreativeAdapter()
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateIndicator(position)
            }
        })
    }

    fun setAdUnitId(adUnitId: String?) {
        this.adUnitId = adUnitId ?: ""
    }

    /** Whether the view keeps its own background behind the ads; false clears it. */
    fun setEnableAdsDefaultBg(enable: Boolean) {
        // Passing true leaves the background as it is; it does not restore one cleared earlier.
        if (!enable) background = null
    }

    fun setIndicatorConfig(config: IndicatorConfig) {
        indicatorConfig = config
        updateIndicator(pager.currentItem)
    }

    fun setOnAdEventListener(listener: OnHBContainerAdViewEventListener?): HBContainerAdView {
        eventListener = listener
        return this
    }

    fun setOnAdClickListener(listener: AdClickListener?) {
        clickListener = listener
    }

    /**
     * Creatives of that template id are shown by the template class (made with the container's
     * context), with the items' corners when given.
     */
    fun setCustomTemplate(templateId: String, templateClass: Class<out BaseTemplate>, roundHelper: HBItemRoudHelper?) {
        templates[templateId] = templateClass to roundHelper
        // Rebinds the pages so their view types are recomputed against the updated map.
        pager.adapter?.notifyDataSetChanged()
    }

    fun hasCache(adUnitId: String): Boolean = AdsRepository.hasCache(adUnitId)

    /**
     * Asks the ad server for the unit's ads and shows them.
     */
    @JvmOverloads
    fun loadAdAndCache(extra: Map<*, *>? = null) = load(null)

    /**
     * As loadAdAndCache, for the given city and district.
     */
    fun loadAdAndCacheFromAssignLocation(cityCode: String?, adCode: String?) = load(cityCode to adCode)

    /**
     * Shows the unit's ads kept from the last load, if any.
     */
    @JvmOverloads
    fun loadCacheAd(extra: Map<*, *>? = null) {
        // Uses the adUnitId set at call time and never asks the server.
        show(HBAdContentCache.get(adUnitId))
    }

    /**
     * Shows the given ads, without asking the server.
     */
    fun loadPlaceholder(source: HBAdSourcesBean?) {
        show(source)
    }

    private fun load(location: Pair<String?, String?>?) {
        // Captured before launching, so the server query and the impid match use the same id even
        // if setAdUnitId runs meanwhile.
        val unit = adUnitId
        scope.launch {
            // Any exception from the repository is treated like a null result and reported as -1.
            val metrics = try {
                AdsRepository.loadAds(Tactics.Remote, needCache, location, null, arrayOf(unit))
            } catch (e: Exception) {
                null
            }
            if (metrics == null) {
                eventListener?.onAdFailedToLoad(-1, "投放加载失败")
                return@launch
            }
            // A missing adm list or no source for this unit gives null, which show() reports as
            // -2.
            show(metrics.adm?.firstOrNull { it.impid == unit })
        }
    }

    private fun show(source: HBAdSourcesBean?) {
        val list = source?.creative.orEmpty()
        // An empty or null list leaves the current creatives and visibility untouched and only
        // reports -2.
        if (list.isEmpty()) {
            eventListener?.onAdFailedToLoad(-2, "暂无投放")
            return
        }
        creatives = list
        pager.adapter?.notifyDataSetChanged()
        // Jumps without animation, since the new list may be shorter than the old position.
        pager.setCurrentItem(0, false)
        updateIndicator(0)
        visibility = View.VISIBLE
        eventListener?.onAdLoaded()
    }

    private fun updateIndicator(selected: Int) {
        indicator.removeAllViews()
        val config = indicatorConfig
        // Draws no dots when hidden or with fewer than two creatives; the views were already
        // cleared above.
        if (!config.visible || creatives.size < 2) return
        (indicator.layoutParams as? LayoutParams)?.bottomMargin = DpUtils.dp2px(config.bottomMargin)
        // Each dot is 6dp. At density 3, dp2px(6) truncates 18.5 to 18px, so a circle is 18 by
        // 18px and a bar 36 by 18px.
        val size = DpUtils.dp2px(6f)
        creatives.indices.forEach { i ->
            val dot = View(context)
            dot.background = GradientDrawable().apply {
                // A circle uses the oval shape; a bar keeps a rectangle with corners of half its
                // height, which gives a pill.
                if (config.type == IndicatorType.TYPE_CIRCLE) shape = GradientDrawable.OVAL else cornerRadius = size / 2f
                setColor(if (i == selected) config.selectedColor else config.unSelectedColor)
            }
            val width = if (config.type == IndicatorType.TYPE_BAR) size * 2 else size
            indicator.addView(dot, LinearLayout.LayoutParams(width, size).apply {
                // The gap is split across both sides, so neighbours sit about horizontalSpace
                // apart. The default 4dp at density 3 gives 6px on each side.
                leftMargin = DpUtils.dp2px(config.horizontalSpace) / 2
                rightMargin = DpUtils.dp2px(config.horizontalSpace) / 2
            })
        }
    }

    /**
     * Notifies the event listener, then both click-listener overloads; a link is reported and
     * opened only when present.
     */
    private fun onCreativeClick(view: View, position: Int, creative: HBAdCreativeBean) {
        eventListener?.onAdClicked(view, position, creative)
        clickListener?.onAdClicked(view, position, creative)
        clickListener?.onAdClicked(position, creative)
        val link = creative.link
        if (!link.isNullOrEmpty()) {
            eventListener?.onAdInnerClick(link)
            HelloRouter.openUri(context, link)
        }
    }

    fun onDestroy() {
        release()
    }

    /**
     * Stops the loads under way and drops the ads shown.
     */
    fun release() {
        scope.cancel()
        // Emptying the list and notifying the adapter removes every page.
        creatives = emptyList()
        pager.adapter?.notifyDataSetChanged()
    }

    private inner class CreativeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = creatives.size

        /** 0 for an image, else 1 + the index of the creative's custom template. */
        override fun getItemViewType(position: Int): Int =
            templates.keys.indexOf(creatives[position].templateId) + 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType > 0) {
                // Reverses getItemViewType: type n maps to the n-th registered template in
                // insertion order.
                val (templateClass, roundHelper) = templates.values.elementAt(viewType - 1)
                // The template class needs a public constructor taking only a Context, or
                // getConstructor throws.
                val template = templateClass.getConstructor(Context::class.java).newInstance(parent.context)
                template.setItemRoundCorner(roundHelper)
                template.getView().layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return object : RecyclerView.ViewHolder(template.getView()) {}
            }
            val image = ImageView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.CENTER_CROP
                contentDescription = "ad"
                // Gives an image page an 80dp floor while its picture is absent or still loading.
                minimumHeight = DpUtils.dp2px(80f)
            }
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val creative = creatives[position]
            val view = holder.itemView
            // Binding goes by the view's kind: a template gets the creative's segment data, and an
            // image gets its image URL.
            if (view is ITemplate) {
                view.bindingData(TemplateBean(creative.modeSegment?.segment))
            } else {
                (view as ImageView).load(creative.modeSegment?.image?.url)
            }
            // Set on every bind, so a recycled view always reports the creative at its current
            // position.
            view.setOnClickListener { onCreativeClick(it, position, creative) }
        }
    }
}
