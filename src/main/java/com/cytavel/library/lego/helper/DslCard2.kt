/*
 * Renders one MagicBoxLayout card from dslUrl and the module data. onDataRefresh stores the data
 * and calls show(). getItemCount then reports an item only when both the data and dslUrl are
 * present. onBindViewHolder hands the data, when it is a Map, to renderDsl, which loads it on the
 * dslHelper scope with a config built once per card. That config sends native calls, data events
 * and data requests from the rendered layout back into the card. Exposure is reported from
 * onValidExpose, and onDestroy cancels the scope.
 */
package com.cytavel.library.lego.helper

import android.app.Activity
import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.CubeEventBridge
import com.cytavel.library.lego.protocol.DataNotifier
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.utils.CubeListenerAdapter
import com.cytavel.library.lego.utils.LegoLogger
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.widget.MagicBoxLayout

import kotlinx.coroutines.launch

/**
 * MagicBox 接入 Lego 框架的卡片.
 */
@Deprecated("不再建议使用,请使用 [DynamicCard]")
open class DslCard2 : SimpleCard() {
    protected open var dslData: Any? = null
    protected open val dslHelper = AppScope()

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Stored before show() so that getItemCount and the next bind see the new data.
        dslData = moduleData
        show()
    }

    // 曝光埋点上报
    protected fun trackExposure() {
        if (itemCount <= 0) {
            return
        }

        try {
            // A trackParam inside dslData, when dslData is a Map, wins over the card's own
            // trackParam. If the chosen value is not a Map, nothing is reported.
            val trackParam = ((dslData as? Map<*, *>)?.get("trackParam") ?: this.trackParam) as? Map<*, *>
                ?: return

            // categoryId, pageId and moduleId must all be Strings, or reporting stops silently.
            // businessInfo may be null.
            val categoryId = trackParam["categoryId"] as? String ?: return
            val pageId = trackParam["pageId"] as? String ?: return
            val moduleId = trackParam["moduleId"] as? String ?: return
            val businessInfo = trackParam["businessInfo"] as? HashMap<String, Any>

            LegoLogger.logExposure(categoryId, pageId, moduleId, businessInfo)
        } catch (e: Exception) {
            // 上报失败不影响展示
        }
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // createDslViewHolder is called only when context is non-null.
        return context?.let { createDslViewHolder(it) } ?: SimpleViewHolder(View(context))
    }

    protected open fun createDslViewHolder(context: Context): RecyclerView.ViewHolder {
        return SimpleViewHolder(MagicBoxLayout(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        if (context == null) return
        // Binding is skipped once the hosting Activity is finishing.
        if ((context as? Activity)?.isFinishing == true) return
        (dslData as? Map<String, Any>)?.let {
            renderDsl(holder, it)
        }
    }

    protected open fun renderDsl(
        holder: RecyclerView.ViewHolder,
        dataMap: Map<String, Any>
    ) {
        val layoutHolder = holder.itemView as? MagicBoxLayout
        layoutHolder?.let {
            // The load runs on dslHelper, so the cancel in onDestroy also stops loads still in
            // flight. Nothing renders unless itemView is a MagicBoxLayout, which the default
            // createDslViewHolder provides.
            dslHelper.launch {
                it.loadWithStyleUrl(dslUrl, dataMap, dslConfig, null)
            }
        }
    }

    // 每个DslCard 都会生成一个独立实例。而不是单例复用
    private val dslConfig by lazy {
        // Built on first render and reused by every later render of this card.
        buildDslConfig()
    }

    override fun getItemCount(): Int {
        // Example: data set but dslUrl empty gives 0 items, so no holder is bound.
        return if (dslData == null || dslUrl.isNullOrEmpty()) {
            0
        } else {
            1
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dslHelper.cancel()
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        trackExposure()
    }

    private fun buildDslConfig(): CubeConfig2 = CubeConfig2.CubeConfigBuilder().apply {
        withCallNativeListener(CubeListenerAdapter.toNativeListener(object : CubeEventBridge() {
            override fun onCallNative(url: String, params: Map<String, Any>) {
                callNative(url, params)
            }

            override fun onDataEvent(action: String, params: HashMap<String, Any>) {
                sendDataEvent(action, params)
            }

            override fun onRequestData(params: Map<String, Any>, notifier: DataNotifier) {
                super.onRequestData(params, notifier)
                // Forwarded with this card's key. The request is dropped when there is no layout
                // config.
                getLayoutConfig()?.requestData(getKey(), params, notifier)
            }

        }))
    }.build()

}
