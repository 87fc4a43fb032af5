/*
 * Shows a one-row card that converts module data into a V2Item and hands it to a SingleTestView,
 * logging the card's creation, holder creation and attach. onDataRefresh stores the converted item
 * and calls show(), and bind passes the stored item to the view.
 */
package com.pet.business.main.card

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.util.DebugConfig
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.LegoDataSource
import com.pet.business.main.view.SingleTestView
import com.pet.business.main.view.V2Item

class PureSingleLayoutTest : SimpleCard() {

    /**
     * Null when no module data arrived or when conversion failed.
     */
    var data: V2Item? = null

    override fun onCreate() {
        super.onCreate()
        Log.d("lego-", "-PureSingleLayoutTest- oncreate")
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun layout() = LayoutModel(LayoutType.SIMPLE)


    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        data = if (moduleData != null) {
            try {
                // Serializing and then deserializing with a TypeToken maps any input shape onto
                // V2Item; an exception prints its stack trace and leaves data null, replacing the
                // earlier item.
                val json = gs.toJson(moduleData)
                gs.fromJson<V2Item>(json, object : TypeToken<V2Item>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
        // Called even when data is null, so the view is then bound with null.
        show()
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Unlike a reused view, each holder gets a new SingleTestView, and apply logs that holder.
        return object : RecyclerView.ViewHolder(SingleTestView(context!!)) {}.apply {
            DebugConfig.log("legolego", "-onCreateViewHolder, PureSingleLayoutTest," +
                    "- $this")
        }
    }

    /**
     * The safe cast makes bind do nothing for a holder whose view is not a SingleTestView.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        (holder.itemView as? SingleTestView)?.show(data)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        DebugConfig.log("legolego", "-onViewAttachedToWindow, PureSingleLayoutTest," +
                "- $holder")
    }
}
