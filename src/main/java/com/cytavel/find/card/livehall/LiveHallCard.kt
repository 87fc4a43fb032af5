/*
 * Hosts a single LiveHallView as a one-item card and feeds it data and playback signals.
 * onDataRefresh converts the incoming module data into a LiveHallBean, stores it and posts show(),
 * after which onBindViewHolder hands the stored bean to the view. Between onCreate and onDestroy a
 * local broadcast receiver listens for the "hotPlayArea" and "visual" actions and sets the view's
 * playEnable and inVisual flags by whether the broadcast names this card's key.
 */
package com.cytavel.find.card.livehall

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.find.bean.LiveHallBean
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.LegoDataSource

class LiveHallCard : SimpleCard() {

    private var data: LiveHallBean? = null

    private var liveHallView: LiveHallView? = null

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Intents without an action are ignored. For both actions the payload is read from the
            // string extra named after the action itself: "hotPlayArea" needs an exact match with
            // key, while "visual" only needs key to appear inside the string. Broadcasts that
            // arrive before onCreateViewHolder find no view and change nothing.
            val action = intent?.action ?: return
            when (action) {
                "hotPlayArea" -> liveHallView?.playEnable =
                    intent.getStringExtra(intent.action) == key
                "visual" -> liveHallView?.inVisual =
                    intent.getStringExtra(intent.action)?.contains(key) == true
            }
        }
    }

    /**
     * 布局类型
     * @see LayoutType
     */
    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    /**
     * 卡片总数
     */
    override fun getItemCount(): Int {
        return 1
    }

    /**
     * 构造卡片视图布局
     */
    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // The view is built once and returned for every holder request, so its playback state
        // survives rebinding.
        if (liveHallView == null) liveHallView = LiveHallView(context!!, null)
        return object : RecyclerView.ViewHolder(liveHallView!!) {}
    }

    /**
     * 把数据绑定到 viewHolder
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        (holder.itemView as? LiveHallView)?.refreshView(data)
    }

    /**
     * 卡片被 attach 到页面时调用
     */
    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
    }

    override fun onCreate() {
        super.onCreate()
        LocalBroadcastManager.getInstance(context!!).registerReceiver(broadcastReceiver, IntentFilter().apply {
            addAction("hotPlayArea")
            addAction("visual")
        })
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Any conversion failure is logged and leaves data null, which refreshView then ignores.
        data = try {
            if (moduleData != null) {
                gs.fromJson<LiveHallBean>(gs.toJson(moduleData), object : TypeToken<LiveHallBean>() {}.type)
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        parent?.post { show() }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

}
