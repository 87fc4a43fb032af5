/*
 * A card that turns page data from onDataRefresh into a DSL layout. It builds options carrying the
 * given data source and a handler that forwards DSL events through sendDataEvent. It then gets an
 * interceptor, taking the new or the legacy path by a global feature toggle, registers DSL URLs
 * and swaps the interceptor into a LayoutExtra created on first use. Last, it stores the data and
 * calls show. Tracking is reported either when data arrives or on valid exposure, as a per-page
 * toggle decides. The card always exposes one row and reads an optional exposure rate from the
 * data map.
 */
package com.cytavel.library.lego.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.utils.FeatureToggles
import com.cytavel.library.lego.core.AbstractLayoutInterceptor
import com.cytavel.library.lego.core.DslLayoutOptions
import com.cytavel.library.lego.core.LayoutExtra
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.support.ModuleScope
import com.cytavel.library.lego.protocol.LegoDataSource

open class DslCard : SimpleCard() {
    companion object {
        /**
         * Key in the data map whose value sets the valid-exposure threshold, read by
         * parseValidExposeRate.
         */
        private const val validExposeRateKey = "validExposeRate"
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    protected var data: Any? = null
    protected var coroutine = ModuleScope()
    private var layoutExtra: LayoutExtra? = null

    override fun getLayoutExtra(): LayoutExtra? {
        if (layoutExtra == null) {
            layoutExtra = LayoutExtra()
        }
        return layoutExtra
    }


    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)

        val dslOptions = DslLayoutOptions().apply {
            dataSource = legoDataSource
            eventHandler = { action, data -> sendDataEvent(action, data) }
        }

        // When no interceptor comes back, the interceptors already on LayoutExtra are kept.
        getDslLayoutInterceptorV2(moduleData, dslOptions)?.let {
            layoutConfig?.getDslRegistry()?.registerUrls(moduleData)

            getLayoutExtra()?.apply {
                clearInterceptors()
                addInterceptor(it)
            }
        }

        getLayoutExtra()?.let { onLayoutExtraReady(it) }

        updateData(moduleData)
    }

    protected open fun onLayoutExtraReady(layoutExtra: LayoutExtra) {
        // 设置 layoutExtra
    }

    protected open fun updateData(newData: Any?) {
        data = newData

        // Both this call and onValidExpose test the same per-page toggle with opposite outcomes,
        // so reporting happens here when it is on and on exposure when it is off.
        if(isExposeDynamicWhenReady()) { // 动态数据下发就上报
            reportData()
        }

        show()
    }

    /**
     * 数据下发时可见的动态上报
     */
    private fun isExposeDynamicWhenReady() :Boolean {
       return FeatureToggles.isEnabledForPage("exposeDynamicWhenDataReadyV2", pageKey)
    }

    @Deprecated("不再建议使用")
    protected  open fun createLegacyInterceptor(moduleData: Any?): AbstractLayoutInterceptor? {
        return layoutConfig?.getDslRegistry()?.createLayoutInterceptor(coroutine, moduleData, key)
    }
    protected open fun getDslLayoutInterceptorV2(moduleData: Any?, dslOptions: DslLayoutOptions? = null): AbstractLayoutInterceptor? {
        // With the global toggle off, dslOptions is dropped: the legacy interceptor gets no
        // data-source tag and no event handler.
        if (!FeatureToggles.isEnabled("lego_opt_dsl_data_source")) {
            return createLegacyInterceptor(moduleData)
        }
        return layoutConfig?.getDslRegistry()?.createDslLayoutInterceptor(coroutine, moduleData, key, dslOptions)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return SimpleViewHolder(View(context))
    }

    override fun getItemCount(): Int {
        // One row even while data is null, unlike DependCard.
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {

    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)

        if (!isExposeDynamicWhenReady()) {
            reportData()
        }
    }

    /**
     * Clamps the parsed rate: -1 or 0 gives 0.5, 1.5 gives 1, 0.8 stays 0.8; null when the key is
     * absent or unparsable.
     */
    override fun getValidExposeRate(): Float? {
        return parseValidExposeRate()?.let {
            when {
                it <= 0 -> 0.5f
                it > 1f -> 1f
                else -> it
            }
        }
    }

    private fun parseValidExposeRate():Float? {
        var rate:Float? = null
        try {
            // Non-map data gives null. Values go through toString, so the string "0.7" and the
            // number 0.7 both parse, while "abc" throws and is caught as null.
            val data = this.data as? Map<String, Any?>
            data?.get(validExposeRateKey)?.let {
                rate = it.toString().toFloat()
            }

        } catch (ignore: Exception) {
            rate = null
        }

        return rate
    }

    private fun reportData() {
        layoutConfig?.getDslRegistry()?.reportTrackParam(data)
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutine.cancel()
    }
}
