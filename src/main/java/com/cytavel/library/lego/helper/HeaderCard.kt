/*
 * Turns module data into a linear layout whose rows come from a DSL layout interceptor, with an
 * optional LegoItemHeader. onDataRefresh builds DslLayoutOptions and asks the DSL registry for an
 * interceptor. It installs that interceptor as the only one in the card's LayoutExtra and lets
 * subclasses adjust the extra. Then it stores the data and calls show(). The card creates only
 * blank holders, its item count follows the data's shape, and valid exposures report the tracking
 * parameters of the matching element. onDestroy cancels the ModuleScope shared by every
 * interceptor it created.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.AbstractLayoutInterceptor
import com.cytavel.library.lego.core.DslLayoutOptions
import com.cytavel.library.lego.core.LayoutExtra
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.support.ModuleScope
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.support.LegoItemHeader
import com.cytavel.library.lego.utils.DisplayUtils
import com.cytavel.library.lego.utils.FeatureToggles

/**
 * 标题 Card
 */
open class HeaderCard : SimpleCard {

    /**
     * A List gives one item per element, a Map gives one item, and anything else gives none.
     */
    protected var data: Any? = null

    // 是否显示默认header标题栏
    var withHeader = false
    private var layoutExtra: LayoutExtra? = null

    /**
     * The no-argument form shows no default header.
     */
    constructor() : this(false)

    constructor(withHeader: Boolean) {
        this.withHeader = withHeader
    }

    /**
     * Passed to each interceptor this card creates, and cancelled in onDestroy.
     */
    protected var dataSourceHolder = ModuleScope()

    override fun layout(): LayoutModel {
        val layoutModel = LayoutModel(LayoutType.LINEAR)
        // headerHeight from layoutConfig
        getLayoutConfig()?.let {
            val headerHeight = it.getHeaderHeight()
            // The height comes from the layout config in dp and is converted to px. Zero or less
            // keeps the LayoutModel's own header height.
            if (headerHeight > 0) {
                layoutModel.setHeaderHeight(DisplayUtils.dp2px(headerHeight))
            }
        }
        return layoutModel
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        if (withHeader) {
            // The header is created only here, so withHeader must be set before the card is
            // attached.
            setHeader(LegoItemHeader(parent.context))
        }
    }

    override fun getLayoutExtra(): LayoutExtra {
        // The same instance is kept across refreshes, which is why onDataRefresh clears its
        // interceptors before adding the new one.
        if (layoutExtra == null) {
            layoutExtra = LayoutExtra()
        }
        return layoutExtra as LayoutExtra
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)

        val dslOptions = DslLayoutOptions().apply {
            dataSource = legoDataSource
            eventHandler = { event, args ->
                sendDataEvent(event, args)
            }
        }

        val layoutInterceptor = getDslLayoutInterceptorV2(moduleData, dslOptions)
        // With no interceptor, the extra keeps whatever interceptors it already held, and no URLs
        // are registered.
        if (layoutInterceptor != null) {
            getLayoutConfig()?.getDslRegistry()?.registerUrls(moduleData)
            getLayoutExtra().run {
                clearInterceptors()
                addInterceptor(layoutInterceptor)
            }
        }
        // Runs on every refresh, whether or not a new interceptor was installed.
        onLayoutExtra(getLayoutExtra())

        bindData(moduleData)
    }

    protected open fun bindData(moduleData: Any?) {
        data = moduleData
        // moduleData only decides whether header data exists: null or an empty List clears it. The
        // attributes themselves come from getExtraAttribute.
        val header = headerBinder
        (header as? LegoItemHeader)?.setHeaderData(extractHeaderAttrs(moduleData))
        show()
    }

    private fun extractHeaderAttrs(moduleData: Any?): Map<*, *>? {
        if (moduleData == null) return null
        if (moduleData is List<*>) {
            if (moduleData.isEmpty()) return null
        }
        return getExtraAttribute().getData<Map<*, *>>()
    }

    @Deprecated("不再建议使用, 请使用 getDslLayoutInterceptorV2")
    protected open fun getLegacyLayoutInterceptor(moduleData: Any?): AbstractLayoutInterceptor? {
        val bundleBinder = getLayoutConfig()?.getDslRegistry() ?: return null
        return bundleBinder.createLayoutInterceptor(
            dataSourceHolder, moduleData, getKey()
        )
    }

    protected open fun getDslLayoutInterceptorV2(moduleData: Any?, options: DslLayoutOptions? = null): AbstractLayoutInterceptor? {
        // With the toggle off, the legacy path is used and the options, including the event
        // handler, are not passed on.
        if (!FeatureToggles.isEnabled("lego_opt_dsl_data_source")) {
            return getLegacyLayoutInterceptor(moduleData)
        }
        return getLayoutConfig()?.getDslRegistry()?.createDslLayoutInterceptor(
            dataSourceHolder, moduleData, getKey(), options
        )
    }

    /**
     * 标题卡，不需要给他提供实际ViewHolder
     */
    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return SimpleViewHolder(View(context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {}

    override fun getItemCount(): Int {
        return when (data) {
            is List<*> -> (data as List<*>).size
            is Map<*, *> -> 1
            else -> 0
        }
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)

        // Example: data is a List of 3, so position 3 fails count <= position and nothing is
        // reported.
        if (position < 0) return

        val count = itemCount
        if (count <= 0) return
        if (count <= position) return

        when (data) {
            is List<*> -> {
                // A List reports the element at the exposed position, while a Map reports the
                // whole map.
                getLayoutConfig()?.getDslRegistry()?.reportTrackParam((data as? List<*>)?.get(position))
            }
            is Map<*, *> -> {
                getLayoutConfig()?.getDslRegistry()?.reportTrackParam(data)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 销毁
        dataSourceHolder.cancel()
    }

    protected open fun onLayoutExtra(layoutExtra: LayoutExtra) {}
}
