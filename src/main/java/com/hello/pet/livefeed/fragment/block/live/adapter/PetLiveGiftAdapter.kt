/*
 * Binds the reward panel's gift list and tracks one selected gift; only that gift's row shows a
 * send button. Tapping a row moves the selection and redraws just the old and new rows. Tapping
 * send adds one to the gift's own counter, tells the give listener at once, and restarts a
 * three-second timer keyed by that gift. When the timer fires, the combo count goes to the send
 * listener and the counter resets. setGiftList drops every pending timer and the selection, so a
 * combo still running on the old list is never reported.
 */
package com.hello.pet.livefeed.fragment.block.live.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.LiveRondaGiftDTOS
import com.hello.pet.livefeed.fragment.block.live.ubt.PetLiveGiftModuleUbt

/**
 * 打赏面板的礼物列表：点选礼物，点“赠送”送出一个；连送停下 [COMBO_END_MS] 后把这一轮送出的个数报给发送监听
 */
class PetLiveGiftAdapter(private val context: Context) : RecyclerView.Adapter<PetLiveGiftAdapter.GiftViewHolder>() {

    private val giftList = arrayListOf<LiveRondaGiftDTOS>()
    private var giftModuleUbt: PetLiveGiftModuleUbt? = null
    private var onGiveGiftListener: ((LiveRondaGiftDTOS, Int?) -> Unit)? = null
    private var onGiftSelectListener: ((LiveRondaGiftDTOS, Int) -> Unit)? = null
    private var onSendGiftListener: ((LiveRondaGiftDTOS, Int, Int) -> Unit)? = null
    /**
     * -1 means no gift is selected; every row then hides its send button.
     */
    private var selectedPosition = -1
    private val handler = Handler(Looper.getMainLooper())

    fun setGiftModuleUbt(ubt: PetLiveGiftModuleUbt) {
        giftModuleUbt = ubt
    }

    fun setOnGiveGiftListener(listener: (LiveRondaGiftDTOS, Int?) -> Unit) {
        onGiveGiftListener = listener
    }

    fun setOnGiftSelectListener(listener: (LiveRondaGiftDTOS, Int) -> Unit) {
        onGiftSelectListener = listener
    }

    fun setOnSendGiftListener(listener: (LiveRondaGiftDTOS, Int, Int) -> Unit) {
        onSendGiftListener = listener
    }

    fun getOnSendGiftListener(): ((LiveRondaGiftDTOS, Int, Int) -> Unit)? = onSendGiftListener

    fun setGiftList(list: List<LiveRondaGiftDTOS>) {
        handler.removeCallbacksAndMessages(null)
        giftList.clear()
        giftList.addAll(list)
        selectedPosition = -1
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = giftList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder =
        GiftViewHolder(LayoutInflater.from(context).inflate(R.layout.pet_live_gift_item_layout, parent, false))

    override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
        val gift = giftList[position]
        holder.name.text = gift.giftName.orEmpty()
        holder.coin.text = gift.coinNumStr.orEmpty()
        Glide.with(context).load(gift.giftImage.orEmpty()).into(holder.image)
        holder.itemView.isSelected = position == selectedPosition
        holder.send.visibility = if (position == selectedPosition) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            val index = holder.adapterPosition
            // Ignores taps on a row being removed and on the row already selected, so the select
            // listener fires only when the selection changes.
            if (index == RecyclerView.NO_POSITION || index == selectedPosition) return@setOnClickListener
            val old = selectedPosition
            selectedPosition = index
            // No old row to redraw when nothing was selected before.
            if (old >= 0) notifyItemChanged(old)
            notifyItemChanged(index)
            onGiftSelectListener?.invoke(giftList[index], index)
        }
        holder.send.setOnClickListener {
            val index = holder.adapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            sendGift(giftList[index], index)
        }
    }

    /** 送出一个：计入本轮连送，连送停下后报出本轮个数 */
    private fun sendGift(gift: LiveRondaGiftDTOS, position: Int) {
        gift.sendNumber += 1
        onGiveGiftListener?.invoke(gift, position)
        // The gift itself is the message token, so only this gift's pending report is cancelled
        // and each gift keeps its own combo. For example, three taps each within three seconds of
        // the last give three give calls and, three seconds after the final tap, one send report
        // of 3.
        handler.removeCallbacksAndMessages(gift)
        handler.postAtTime({
            val times = gift.sendNumber
            gift.sendNumber = 0
            // The reported position is the one from the last tap of the combo.
            onSendGiftListener?.invoke(gift, times, position)
        }, gift, android.os.SystemClock.uptimeMillis() + COMBO_END_MS)
    }

    class GiftViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_gift_image)
        val name: TextView = view.findViewById(R.id.tv_gift_name)
        val coin: TextView = view.findViewById(R.id.tv_gift_coin)
        val send: TextView = view.findViewById(R.id.tv_gift_send)
    }

    companion object {
        const val COMBO_END_MS = 3000L
    }
}
