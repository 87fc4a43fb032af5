/*
 * A card that fills itself from ActionEvents instead of from page data. Once it is attached to a
 * page it registers itself as the event Observer, and each event whose action equals the card's
 * key goes to populate. Populate marks the DSL options as network data, asks the registry for an
 * interceptor, registers the DSL URLs and swaps the interceptor into a LayoutExtra created on
 * first use. It then runs the subclass hook and stores the data. The card shows one placeholder
 * row while data is non-null and none while it is null, and the ModuleScope is cancelled in
 * onDestroy.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.AbstractLayoutInterceptor
import com.cytavel.library.lego.core.DslLayoutOptions
import com.cytavel.library.lego.core.LayoutExtra
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.support.ModuleScope
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * 增加事件处理, 子类可重写 handleAction
 */
open class DependCard : SimpleCard(), Observer<ActionEvent> {
    /**
     * Created on first call to getLayoutExtra, so populate and subclasses share one instance for
     * the card's lifetime.
     */
    private var layoutExtra: LayoutExtra? = null
    /**
     * Scope handed to each DSL interceptor this card creates; cancelled in onDestroy.
     */
    protected var coroutine = ModuleScope()
    override fun onChanged(event: ActionEvent?) {
        handleAction(event)
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun getLayoutExtra(): LayoutExtra? {
        if (layoutExtra == null) {
            layoutExtra = LayoutExtra()
        }
        return layoutExtra
    }

    protected var data: Any? = null

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        // Hands this card in as the Observer after attachment, so events reach handleAction via
        // onChanged only from then on.
        setEventObserver(this)
    }

    /**
     * 处理事件
     *
     * @param event 事件封装
     */
    open fun handleAction(event: ActionEvent?) {
        // Null events and events for other keys are ignored; a matching event with null data
        // clears the card.
        if (event?.action == key) {
            populate(event.data)
        }
    }

    private fun populate(moduleData: Any?) {
        if (moduleData == null) {
            updateData(null)
            return
        }

        val dslOptions = DslLayoutOptions().apply {
            dataSource = LegoDataSource.NET_DATA_SOURCE
            eventHandler = { action, data -> sendDataEvent(action, data) }
        }

        // Only replaced when the registry returns an interceptor; otherwise the interceptors
        // already on LayoutExtra stay.
        getDslLayoutInterceptorV2(moduleData, dslOptions)?.let {
            layoutConfig?.getDslRegistry()?.registerUrls(moduleData)

            getLayoutExtra()?.apply {
                clearInterceptors()
                addInterceptor(it)
            }
        }

        // Runs before updateData, so subclass settings on LayoutExtra are in place before the
        // refresh.
        getLayoutExtra()?.let { onLayoutExtraReady(it) }

        updateData(moduleData)
    }

    protected open fun onLayoutExtraReady(layoutExtra: LayoutExtra) {
        // 设置 layoutExtra
    }

    protected open fun updateData(newData: Any?) {
        // Computed before data changes, so itemCount reflects the old data: true only for an
        // old-row to new-row update, false for a 0→1 or 1→0 change.
        val canChangeRange = newData != null && itemCount > 0

        data = newData

        reportData()

        safeNotifyChange(canChangeRange)
    }

    protected open fun getDslLayoutInterceptorV2(moduleData: Any?, dslOptions: DslLayoutOptions? = null): AbstractLayoutInterceptor? {
        return layoutConfig?.getDslRegistry()?.createDslLayoutInterceptor(coroutine, moduleData, key, dslOptions)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return SimpleViewHolder(View(context))
    }

    override fun getItemCount(): Int {
        // At most one row, whose view is an empty View bound to nothing.
        return if (data == null) 0 else 1
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
    }

    private fun reportData() {
        layoutConfig?.getDslRegistry()?.reportTrackParam(data)
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutine.cancel()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {}
}
