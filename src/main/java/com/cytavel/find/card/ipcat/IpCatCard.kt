/*
 * Feeds a single IpCatView from module data and switches its playback and visibility flags from
 * local broadcasts. onCreate registers a receiver for the "hotPlayArea" and "visual" actions, and
 * onDestroy unregisters it, so the two must come in that order. onDataRefresh turns the incoming
 * data into an IpCatBean and posts show(). getItemCount then reports at most one item,
 * onCreateViewHolder hands out one cached view, and onBindViewHolder pushes the bean into it.
 */
package com.cytavel.find.card.ipcat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.ViewGroup

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.cytavel.find.bean.IpCatBean
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.LegoDataSource

class IpCatCard : SimpleCard() {

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Each action carries its payload in an extra named after the action itself. For
            // "hotPlayArea", playEnable is true only when that extra equals key, so any other
            // value or a missing extra turns playback off.
            when (intent?.action) {
                "hotPlayArea" -> ipCatView?.playEnable = intent.getStringExtra(intent.action) == key
                "visual" -> {
                    // For "visual", inVisual is true when the extra contains key; a missing extra
                    // gives false.
                    ipCatView?.inVisual = intent.getStringExtra(intent.action)?.contains(key) ?: false
                }
            }
        }
    }

    private var data: IpCatBean? = null
    private var ipCatView: IpCatView? = null
    /**
     * The card shows one item or none. Three records give 1, while a null bean, null records or an
     * empty list give 0.
     */
    override fun getItemCount(): Int =
        data?.records?.size.let { if ((it ?: 0) > 0) 1 else 0 }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        (holder.itemView as? IpCatView)?.refreshView(data)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // data is cleared first, so null moduleData or a failed conversion leaves the card empty
        // instead of showing stale content. The Gson round trip reshapes whatever object arrives
        // into an IpCatBean.
        this@IpCatCard.runCatching {
            this.data = null
            moduleData?.let {
                this.data = gs.fromJson(gs.toJson(it), object : TypeToken<IpCatBean>() {}.type)
            }
        }.onFailure { it.printStackTrace() }
        // show() runs later on the parent's message queue; with no parent it is not called.
        parent?.post { show() }
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // One IpCatView is created per card and reused by every holder, and the broadcast receiver
        // updates that same instance.
        if (ipCatView == null) {
            ipCatView = IpCatView(context!!, null)
        }
        return IpCatViewHolder(ipCatView!!)
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
    }

    override fun onCreate() {
        super.onCreate()
        val intentFilter = IntentFilter("hotPlayArea")
        intentFilter.addAction("visual")
        // context!! throws if the card has no context when it is created.
        LocalBroadcastManager.getInstance(context!!).registerReceiver(broadcastReceiver, intentFilter)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    private class IpCatViewHolder(view: IpCatView) : RecyclerView.ViewHolder(view)
}
