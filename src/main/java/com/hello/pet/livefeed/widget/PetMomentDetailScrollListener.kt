/*
 * A RecyclerView scroll listener that chooses which row's video plays once scrolling settles, and
 * passes every scroll callback on to an optional second listener. Each time scrolling goes idle,
 * playerTargetVideo scans the visible rows and picks the topmost one whose player meets the
 * visibility-ratio test. It starts that row unless the row already has the same id and is playing.
 * lastPlayVideoUUID records the id last started. When no row qualifies and that id is non-empty,
 * the shared current player is paused and rewound.
 */
package com.hello.pet.livefeed.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.livefeed.adapter.PetMomentDetailAdapter

class PetMomentDetailScrollListener : RecyclerView.OnScrollListener() {

    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Starting at "-1" rather than "" means a first idle pass with no qualifying row still pauses
     * and rewinds the shared player.
     */
    private var lastPlayVideoUUID = "-1"

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Forwarding happens before target selection, so the wrapped listener sees every state
        // change, not only idle.
        scrollListener?.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            playerTargetVideo(recyclerView)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        scrollListener?.onScrolled(recyclerView, dx, dy)
    }

    /**
     * This method can also be called directly outside scrolling. It returns without effect if the
     * layout manager is not a LinearLayoutManager.
     */
    fun playerTargetVideo(recyclerView: RecyclerView) {
        val linearManager =
            recyclerView.layoutManager as? LinearLayoutManager ?: return
        var targetViewHolder: PetMomentDetailAdapter.ViewHolder? = null
        var targetUUID = ""

        val firstItem = linearManager.findFirstVisibleItemPosition()
        val lastItem = linearManager.findLastVisibleItemPosition()
        // 从后往前遍历，最终取最靠前的满足条件的条目
        for (i in lastItem downTo firstItem) {
            // Each qualifying row overwrites the earlier pick. For example, with rows 3 to 6
            // visible and rows 6 and 4 qualifying, 6 is picked first and then replaced by 4.
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(i)
            if (viewHolder is PetMomentDetailAdapter.ViewHolder) {
                // If the row lacks the item view, the ratios default to 0.0 and 0.0, which fails
                // the first test, so that row is never chosen.
                val visibleRatio =
                    viewHolder.itemView.findViewById<PetFeedMomentDetailItemView>(R.id.item_view)
                        ?.calcPlayerViewVisibleRatio() ?: doubleArrayOf(
                        0.0,
                        0.0
                    )

                //可见比例满足条件，作为播放目标
                if (visibleRatio[0] >= 0.5 && visibleRatio[1] <= 0.5) {
                    // The pick requires the first ratio to be at least 0.5 and the second at most
                    // 0.5. For example, [0.8, 0.2] qualifies, while [0.4, 0.1] and [0.9, 0.6] do
                    // not.
                    targetViewHolder = viewHolder
                    targetUUID =
                        viewHolder.itemView.findViewById<PetFeedMomentDetailItemView>(R.id.item_view)?.getUUID() ?: ""
                }
            }
        }


        if (targetViewHolder == null) {
            // lastPlayVideoUUID is left unchanged here, so every later idle pass with no target
            // repeats the pause and the seek to 0.
            if ("" != lastPlayVideoUUID) {
                PetFeedMomentDetailItemView.curPlayer?.pause()
                PetFeedMomentDetailItemView.curPlayer?.seekTo(0)
            }
        } else {
            // A restart happens only if the target id differs from the last one or its player is
            // not playing. The same row that is already playing is left alone.
            if (this.lastPlayVideoUUID != targetUUID || !(targetViewHolder?.itemView?.findViewById<PetFeedMomentDetailItemView>(
                    R.id.item_view
                )?.isPlaying() ?: false)
            ) {
                this.lastPlayVideoUUID = targetUUID
                targetViewHolder.itemView.findViewById<PetFeedMomentDetailItemView>(R.id.item_view)?.startPlay()
            }
        }
    }

    /**
     * Setting "" stops the pause and rewind when no row qualifies. Setting the current target's id
     * skips its restart while it is playing.
     */
    fun setLastPlayVideoUUID(uuid: String) {
        this.lastPlayVideoUUID = uuid
    }

    /**
     * Passing null turns off forwarding.
     */
    fun setScrollListener(listener: RecyclerView.OnScrollListener?) {
        scrollListener = listener
    }

}
