/*
 * Lists online users with an avatar and a name per row, and passes debounced row taps to an
 * optional listener. The holder keeps no view references, so each bind looks up its views with
 * `findViewById`. `appendUsers` adds entries to the same `dataList` in place and notifies only the
 * inserted range.
 */
package com.hello.pet.livefeed.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.repo.model.PetOnlineUserInfo
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.hello.pet.support.utils.ImageUrls
import com.makeramen.roundedimageview.RoundedImageView

class PetMoviesOnlineUserListAdapter(private var dataList: MutableList<PetOnlineUserInfo>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This holder has no fields; `onBindViewHolder` finds the avatar and name views by id on each
     * bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.pet_movies_online_user_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val userInfo = dataList[position]
        //头像
        Glide.with(holder.itemView.context)
            .load(
                ImageUrls.buildImageUrl(
                    url = userInfo?.avatar ?: "", width = 100, height = 100
                )
            ).dontAnimate().into(holder.itemView.findViewById<RoundedImageView>(R.id.riv_avatar))

        holder.itemView.findViewById<TextView>(R.id.tv_nick_name).text = userInfo.name
        //点击事件
        holder.itemView.setDebouncedClickListener {
            itemClickListener?.invoke(it, userInfo)
        }
    }

    private var itemClickListener: ((View, PetOnlineUserInfo) -> Unit)? = null

    /**
     * Passing null clears the listener.
     */
    fun setOnItemClickListener(listener: ((View, PetOnlineUserInfo) -> Unit)?) {
        itemClickListener = listener
    }

    /**
     * For example, with 4 users, appending 2 notifies an insert at position 4 with count 2.
     */
    fun appendUsers(data: List<PetOnlineUserInfo>) {
        val positionStart = dataList.size
        dataList.addAll(data)
        notifyItemRangeInserted(positionStart, data.size)
    }

}
