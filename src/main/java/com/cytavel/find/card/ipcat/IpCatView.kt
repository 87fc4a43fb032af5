/*
 * Shows a card with a title animation, an optional subtitle and a horizontal list of cat items,
 * and plays item videos one at a time. Playback starts only while playEnable is true:
 * playFirstItem picks the first completely visible item, playItemAt records it in playingPosition
 * and currentHolder and attaches this view as the holder's listener, and the holder calls
 * reqPlayNext when its video ends or fails or when it has no video. playingPosition and
 * currentHolder are cleared together whenever playback stops, whether by the flag, by scrolling,
 * or by reaching the last fully visible item. Exposure events go to the visible holders when
 * inVisual turns true and after each scroll comes to rest while inVisual is true.
 */
package com.cytavel.find.card.ipcat

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.cytavel.find.bean.IpCatBean
import com.cytavel.find.bean.IpCatItem
import com.cytavel.find.card.BaseCardAdapter
import com.cytavel.pet.AniHolder
import com.cytavel.pet.model.AniCommandBuilder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IpCatView(
    context: Context, attributeSet: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr), IpCatViewHolder.PlayEventListener {

    /**
     * Setting the same value again does nothing. Turning it on starts the first completely visible
     * item if nothing is held, or re-attaches the held holder; turning it off drops the playing
     * position and releases the holder.
     */
    @Volatile
    var playEnable = false
        set(value) {
            if (field == value) return
            field = value
            if (value) {
                if (currentHolder == null) {
                    playFirstItem()
                } else {
                    currentHolder?.attachPlayListener(this)
                }
            } else {
                playingPosition = -1
                currentHolder?.releasePlayer()
                currentHolder = null
            }
        }

    /**
     * refreshVisibleRange returns early unless inVisual is true, so only the change from false to
     * true sends exposure events.
     */
    var inVisual: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            refreshVisibleRange()
        }

    private var layoutManager: LinearLayoutManager? = null

    /**
     * Kept in step with playingPosition: every path that stops playback releases this holder and
     * nulls it, and sets the position back to NO_POSITION.
     */
    @Volatile
    private var currentHolder: IpCatViewHolder? = null
    private var adapter: BaseCardAdapter<IpCatItem, IpCatViewHolder>? = null

    /**
     * NO_POSITION (-1) means nothing is playing; the scroll listener uses it to decide whether to
     * start playback again.
     */
    @Volatile
    private var playingPosition = RecyclerView.NO_POSITION

    private var titleLayout: FrameLayout?
    private var subtitleView: TextView?
    private var recyclerView: RecyclerView?

    init {
        LayoutInflater.from(context)?.inflate(R.layout.card_ip_cat, this, true)
        titleLayout = findViewById(R.id.iv_ip_cat_title)
        subtitleView = findViewById(R.id.tv_subtitle)
        recyclerView = findViewById(R.id.rv_ip_cat_list)
        initLiveList()
    }

    private fun initLiveList() {
        layoutManager =
            LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
        recyclerView?.layoutManager = layoutManager
        adapter = BaseCardAdapter { parent, _ ->
            val binding =
                LayoutInflater.from(parent.context).inflate(R.layout.item_ip_cat, parent, false)
            IpCatViewHolder(binding)
        }
        recyclerView?.adapter = adapter

        // Once scrolling settles, playback restarts if nothing is playing, and the now-visible
        // holders are reported as exposed.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (playingPosition == RecyclerView.NO_POSITION) {
                        playFirstItem()
                    }
                    refreshVisibleRange()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (playingPosition == RecyclerView.NO_POSITION) {
                    return
                }
                layoutManager?.let {
                    val firstVisibleItemPosition = it.findFirstVisibleItemPosition()
                    val lastVisibleItemPosition = it.findLastVisibleItemPosition()

                    // Stop playback once the playing item has left the visible range
                    if (firstVisibleItemPosition > playingPosition || playingPosition > lastVisibleItemPosition) {
                        playingPosition = RecyclerView.NO_POSITION
                        currentHolder?.releasePlayer()
                        currentHolder = null
                    } else {
                        // The item is still inside the visible range, so it stops only when more
                        // than half of it has left the list. For example, with an item 200 px wide
                        // in a list 1000 px wide, it stops when left < -100 or right > 1100.
                        val itemView = it.findViewByPosition(playingPosition)
                        // If the view is not found, every value is 0, and the check below cannot
                        // stop playback.
                        val itemViewWidth = itemView?.width ?: 0
                        val rvWidth = this@IpCatView.recyclerView?.width ?: 0
                        val itemViewLeft = itemView?.left ?: 0
                        val itemViewRight = itemView?.right ?: 0
                        if (itemViewLeft < -itemViewWidth / 2 || itemViewRight > rvWidth + itemViewWidth / 2) {
                            playingPosition = RecyclerView.NO_POSITION
                            currentHolder?.releasePlayer()
                            currentHolder = null
                        }
                    }
                }
            }
        })
    }

    fun onResume() {
    }

    fun onPause() {
    }

    fun onStop() {
    }

    fun onDestroy() {

    }

    /**
     * Runs as a coroutine on the dispatcher from Dispatchers.Main. Null data changes nothing, and null
     * records keep the current items.
     */
    fun refreshView(data: IpCatBean?): Job = GlobalScope.launch(Dispatchers.Main) {
        if (data == null) return@launch
        // The pending auto-play is dropped first, so repeated refreshes leave only one scheduled
        // start.
        recyclerView?.removeCallbacks(autoPlayRunnable)
        loadAni(titleLayout, data.titleUrl)
        subtitleView?.visibility = if (data.subTitle.isNullOrEmpty()) View.GONE else {
            subtitleView?.text = data.subTitle
            View.VISIBLE
        }
        data.records?.let {
            adapter?.setItems(recyclerView, it)
        }
        // Auto-play runs 200 ms later on the list's message queue and then does nothing unless
        // playEnable is true at that time.
        recyclerView?.postDelayed(autoPlayRunnable, 200L)
    }

    private val autoPlayRunnable = Runnable {
        playFirstItem()
    }

    /**
     * Rejects positions outside 0..itemCount-1, the position already playing, and any call while
     * playEnable is false. For example, with 5 items only 0 to 4 pass, and NO_POSITION (-1) never
     * does. It returns true once the position is recorded, even when no holder is currently laid
     * out at it.
     */
    private fun playItemAt(position: Int): Boolean {
        if (position < 0 || position > (recyclerView?.adapter?.itemCount ?: 0) - 1 || position == playingPosition || !playEnable) {
            return false
        }
        playingPosition = position
        currentHolder?.releasePlayer()
        recyclerView?.findViewHolderForAdapterPosition(playingPosition)?.let {
            if (it is IpCatViewHolder) {
                currentHolder = it
                it.attachPlayListener(this@IpCatView)
            }
        }
        return true
    }

    /**
     * When no item is completely visible, the layout manager gives NO_POSITION, which playItemAt
     * rejects.
     */
    private fun playFirstItem() {
        if (!playEnable) {
            return
        }
        val firstCompletelyVisibleItemPosition = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: RecyclerView.NO_POSITION
        playItemAt(firstCompletelyVisibleItemPosition)
    }

    /**
     * Builds and resumes the title animation inside layout. The view's context must be an Activity
     * for the cast to succeed.
     */
    private fun loadAni(layout: FrameLayout?, url: String?) {
        if (layout == null || url.isNullOrEmpty()) return
        AniCommandBuilder().uri(url).viewContainer(layout)
            .build(context as Activity).also {
                it.imageAdjustViewBounds = true
                AniHolder(it).resume()
            }
    }

    /**
     * Advances only onto completely visible items. For example, if the last completely visible
     * item is 3, a request from 2 plays 3, while a request from 3 stops playback and clears the
     * state.
     */
    override fun reqPlayNext(position: Int) {
        val nextPosition = position + 1
        val lastVisibleItemPosition = layoutManager?.findLastCompletelyVisibleItemPosition()
        if (lastVisibleItemPosition != null && nextPosition <= lastVisibleItemPosition) {
            playItemAt(nextPosition)
        } else {
            playingPosition = RecyclerView.NO_POSITION
            currentHolder?.releasePlayer()
            currentHolder = null
        }
    }

    private fun refreshVisibleRange() {
        if (!inVisual) return
        layoutManager?.let {
            exposeRange(
                it.findFirstVisibleItemPosition(), it.findLastVisibleItemPosition()
            )
        }
    }

    /**
     * Both ends are inclusive. Positions with no laid-out IpCatViewHolder are skipped.
     */
    private fun exposeRange(first: Int, last: Int) {
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            return
        }
        (first..last).forEach {
            recyclerView?.findViewHolderForAdapterPosition(it)?.let { holder ->
                if (holder is IpCatViewHolder) {
                    holder.trackExpose()
                }
            }
        }
    }

}
