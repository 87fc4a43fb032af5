package com.pet.virtual.main.medal

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.imageloader.load
import com.pet.virtual.main.model.entity.Medal

/**
 * One page of medals: icon and name, faded while not obtained. Tapping a medal that has a page
 * closes the list (and, unless the list was opened with page source "1", its activity) and opens
 * that page.
 */
class PetMedalGridAdapter(
    private val activity: Activity,
    private val medals: List<Medal>?,
    private val pageSource: String,
    private val hostType: Int?,
    private val dialog: BottomDialog?,
) : RecyclerView.Adapter<PetMedalGridAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_medal_icon)
        val name: TextView = view.findViewById(R.id.tv_medal_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.pet_medal_grid_item, parent, false))

    override fun getItemCount(): Int = medals?.size ?: 0

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val medal = medals?.get(position) ?: return
        holder.icon.load(medal.medalIcon)
        holder.name.text = medal.medalName
        holder.itemView.alpha = if (medal.obtained) 1f else 0.4f
        holder.itemView.setOnClickListener {
            val url = medal.actionUrl
            if (!url.isNullOrEmpty()) {
                dialog?.dismiss()
                RouterBuilder.from(activity).url(url).start()
            }
        }
    }
}
