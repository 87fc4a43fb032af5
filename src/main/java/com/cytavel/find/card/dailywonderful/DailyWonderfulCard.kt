/*
 * Wraps a DailyWonderfulView as a single-item card. Module data is converted into a
 * DailyWonderfulBean, the card reports one item only when that bean has records, and binding hands
 * the bean to the view. Local broadcasts are registered in onCreate and removed in onDestroy, and
 * they toggle the view's playEnable and inVisual flags. Those flags only take effect once
 * onCreateViewHolder has built the view.
 */
package com.cytavel.find.card.dailywonderful

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.find.bean.DailyWonderfulBean
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.LegoDataSource

class DailyWonderfulCard : SimpleCard(){

    private var dailyWonderfulView : DailyWonderfulView? = null
    private var data : DailyWonderfulBean? = null

    override fun getItemCount(): Int {
        // Elvis binds tighter than >, so a null bean or null records counts as 0. No records gives
        // 0 items, and any number of records gives exactly 1.
        return if(data?.records?.size?:0 > 0) 1 else 0
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, itemViewType: Int) {
        val view = holder.itemView
        if (view is DailyWonderfulView) {
            view.refreshView(data)
        }
    }

    override fun onDataRefresh(moduleData: Any?, dataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, dataSource)
        // Any conversion error is printed and leaves data null, which makes getItemCount return 0
        // and hides the card's content.
        data = try {
            if (moduleData != null) {
                gs.fromJson<DailyWonderfulBean>(gs.toJson(moduleData), object : TypeToken<DailyWonderfulBean>() {}.type)
            } else {
                null
            }
        } catch (e : Exception){
            e.printStackTrace()
            null
        }
        // show() is posted to parent rather than called directly; when parent is null it is not
        // called at all.
        parent?.post {
            show()
        }
    }


    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Only one view is built per card, and every holder created after it wraps that same
        // instance, so the receiver's flag changes reach whatever holder is on screen.
        if (dailyWonderfulView == null) {
            dailyWonderfulView = DailyWonderfulView(context!!, null)
        }
        return object : RecyclerView.ViewHolder(dailyWonderfulView!!) {}
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
    }

    override fun onCreate() {
        super.onCreate()
        val intentFilter = IntentFilter("hotPlayArea").apply {
            addAction("visual")
        }
        LocalBroadcastManager.getInstance(context!!).registerReceiver(
            broadcastReceiver,
            intentFilter
        )
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    private var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // playEnable is true only when the extra exactly equals key. inVisual is true when the
            // extra contains key as a substring; for example, extra "a,b" with key "b" gives true,
            // and a missing extra gives false. Both broadcasts do nothing until the view exists.
            when (intent?.action) {
                "hotPlayArea" -> {
                    dailyWonderfulView?.playEnable = intent.getStringExtra("hotPlayArea") == key
                }
                "visual" -> {
                    dailyWonderfulView?.inVisual =
                        intent.getStringExtra("visual")?.contains(key)?:false
                }
            }

        }
    }

}
