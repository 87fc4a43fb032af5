package com.pet.circle.main

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pet.circle.main.adapter.PetCircleVideoViewHolder

/**
 * Plays the circle video that the list rests on: once scrolling stops, the first video row whose
 * player sits between a quarter and three quarters down the screen plays, and the others stop.
 */
class PetCircleScrollListener {

    fun playerTargetVideo(recyclerView: RecyclerView) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = manager.findFirstVisibleItemPosition()
        val last = manager.findLastVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) return
        var target: PetCircleVideoViewHolder? = null
        for (position in first..last) {
            val holder = recyclerView.findViewHolderForAdapterPosition(position) as? PetCircleVideoViewHolder ?: continue
            val ratio = holder.calcPlayerViewVisibleRatio2()
            // The player's top is above three quarters of the screen and its bottom below a quarter.
            if (target == null && ratio[0] > 0 && ratio[1] < 1) {
                target = holder
            } else if (holder.isPlaying()) {
                holder.stopPlay()
            }
        }
        target?.let { if (!it.isPlaying()) it.startPlay() }
    }
}
