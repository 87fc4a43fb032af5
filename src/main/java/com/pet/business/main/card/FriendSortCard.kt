package com.pet.business.main.card

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * The home page's ranking of friends: the module's "list" of names and scores, highest score
 * first, one numbered row each.
 */
class FriendSortCard : SimpleCard() {

    private val ranks = ArrayList<Pair<String, Double>>()

    override fun getItemCount(): Int = ranks.size

    override fun layout() = LayoutModel(LayoutType.LINEAR)

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        ranks.clear()
        ((moduleData as? Map<*, *>)?.get("list") as? List<*>)?.forEach { item ->
            val friend = item as? Map<*, *> ?: return@forEach
            ranks.add(Pair(friend["name"]?.toString() ?: "", (friend["score"] as? Number)?.toDouble() ?: 0.0))
        }
        ranks.sortByDescending { it.second }
        show()
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(TextView(context)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        val (name, score) = ranks[position]
        (holder.itemView as TextView).text = "${position + 1}. $name ${score.toLong()}"
    }
}
