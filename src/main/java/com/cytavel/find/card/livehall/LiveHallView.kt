/*
 * Shows a title animation, an optional subtitle and a horizontal list of live items, and keeps at
 * most one item playing. playPosition and currentHolder record the playing item: updatePlayingCard
 * moves playback to the first completely visible item, and hidePlayingCard stops it and clears
 * both. Playback starts only while playEnable is true, which is set from outside. The scroll
 * listener stops playback once the playing item leaves view and picks a new one when scrolling
 * settles, and inVisual gates exposure tracking for the visible items.
 */
package com.cytavel.find.card.livehall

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
import com.cytavel.find.bean.LiveHallBean
import com.cytavel.find.bean.LiveHallItem
import com.cytavel.find.card.BaseCardAdapter
import com.cytavel.pet.AniHolder
import com.cytavel.pet.model.AniCommandBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LiveHallView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int = 0) :
    FrameLayout(context, attributeSet, defStyle) {

    private var layoutManager: LinearLayoutManager? = null//设置布局

    private var titleView: FrameLayout? = null//主标题

    private var subtitleView: TextView? = null//副标题

    private var liveList: RecyclerView? = null//直播列表

    private var adapter: BaseCardAdapter<LiveHallItem, LiveHallCardViewHolder>? = null

    @Volatile
    private var playPosition: Int = RecyclerView.NO_POSITION //正在播放的item在列表中的位置

    @Volatile
    private var currentHolder: LiveHallCardViewHolder? = null

    /**
     * Turning on resumes the recorded holder if there is one, otherwise selects a new item;
     * turning off stops and forgets it. The equality check keeps repeated broadcasts from
     * restarting playback.
     */
    @Volatile
    var playEnable = false
        set(value) {
            if (field == value) return
            field = value
            if (value) {
                if (currentHolder == null) updatePlayingCard()
                else currentHolder?.refreshPlayback()
            } else {
                hidePlayingCard()
            }
        }

    /**
     * Each change to true reports exposure for the items on screen; a change to false does nothing
     * more, because notifyVisibleItems returns early.
     */
    var inVisual = false
        set(value) {
            if (field == value) return
            field = value
            notifyVisibleItems()
        }

    private val playRunnable = Runnable { updatePlayingCard() }

    init {
        LayoutInflater.from(context)?.inflate(R.layout.card_live_hall, this, true)
        titleView = findViewById(R.id.iv_main_title)
        subtitleView = findViewById(R.id.tv_subtitle)
        liveList = findViewById(R.id.rv_live_list)
        initLiveList()
    }

    private fun initLiveList() {
        layoutManager = LinearLayoutManager(context)
        layoutManager?.orientation = LinearLayoutManager.HORIZONTAL
        liveList?.layoutManager = layoutManager
        adapter = BaseCardAdapter({ parent, viewType ->
            LiveHallCardViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_live_hall, parent, false),
                parent.context
            )
        })
        liveList?.adapter = adapter
        LeftHorizontalSnapHelper(14F).attachToRecyclerView(liveList)
        liveList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // With nothing playing there is nothing to hide. The playing item counts as gone
                // once it is outside the visible range or more than half its width past either
                // edge: for a 300px item in a 1000px list, gap is 150, so left -160 or right 1151
                // stops playback.
                if (playPosition == RecyclerView.NO_POSITION) return
                layoutManager?.let { manager ->
                    val first = manager.findFirstVisibleItemPosition()
                    val last = manager.findLastVisibleItemPosition()
                    if (first <= playPosition && playPosition <= last) {
                        val view = manager.findViewByPosition(playPosition)
                        val viewWidth = view?.width ?: 0
                        val rvWidth = liveList?.width ?: 0
                        val left = view?.left ?: 0
                        val right = view?.right ?: 0
                        val gap = viewWidth / 2
                        if (left < -gap || right > rvWidth + gap) {
                            hidePlayingCard()
                        }
                    } else {
                        hidePlayingCard()
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // A new item is chosen only once scrolling settles, so players are not started and
                // stopped during a scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updatePlayingCard()
                    notifyVisibleItems()
                }
            }
        })
    }

    /**
     * Runs on the main thread in a coroutine; a null bean leaves the view untouched. Removing the
     * pending playRunnable first means several refreshes within 200 ms lead to one playback
     * update, and the delay gives the list time to lay out the new items before updatePlayingCard
     * looks up their holders.
     */
    fun refreshView(data: LiveHallBean?) = GlobalScope.launch(Dispatchers.Main) {
        if (data == null) return@launch
        liveList?.removeCallbacks(playRunnable)
        loadAni(titleView, data.title)
        subtitleView?.let {
            if (data.subTitle.isNullOrEmpty()) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.text = data.subTitle
            }
        }
        data.records?.let { records ->
            adapter?.setItems(liveList, records)
        }
        liveList?.postDelayed(playRunnable, 200)
    }

    private fun updatePlayingCard() {
        if (!playEnable) return
        // If no item is fully visible, or the same item is still first, the current holder is only
        // asked to replay if its content changed. A different position stops the old player, and
        // the new item is recorded only if its holder is already bound. refreshLiveState runs in
        // every case that reaches the end.
        val position = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: RecyclerView.NO_POSITION
        if (position != RecyclerView.NO_POSITION && position != playPosition) {
            currentHolder?.stopPlayer()
            val holder = liveList?.findViewHolderForAdapterPosition(position)
            if (holder is LiveHallCardViewHolder) {
                playPosition = position
                currentHolder = holder
                currentHolder?.refreshPlayback()
            }
        } else {
            currentHolder?.replayIfChanged()
        }
        currentHolder?.refreshLiveState()
    }

    private fun hidePlayingCard() {
        playPosition = RecyclerView.NO_POSITION
        currentHolder?.stopPlayer()
        currentHolder = null
    }

    private fun loadAni(layout: FrameLayout?, url: String?) {
        // Does nothing without a container or a non-empty url.
        if (layout == null || url.isNullOrEmpty()) return
        AniCommandBuilder().uri(url)
            .viewContainer(layout)
            .build(context as Activity)
            .also { it.imageAdjustViewBounds = true }
            .let(::AniHolder)
            .resume()
    }

    private fun notifyVisibleItems() {
        if (!inVisual) return
        // Uses partially visible positions, so items only partly on screen also report exposure.
        layoutManager?.let { lm ->
            val firstFullPos = lm.findFirstVisibleItemPosition()
            val lastFullPos = lm.findLastVisibleItemPosition()
            refreshVisibleHolders(firstFullPos, lastFullPos)
        }
    }

    private fun refreshVisibleHolders(first: Int, last: Int) {
        // An empty or not yet laid out list yields NO_POSITION and skips tracking; positions
        // without a bound LiveHallCardViewHolder are passed over.
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) return
        for (i in first..last) {
            val holder = liveList?.findViewHolderForAdapterPosition(i)
            if (holder is LiveHallCardViewHolder) {
                holder.trackExposure()
            }
        }
    }

    fun onPause() {
    }

    fun onResume() {
    }

    fun onStop() {
    }

    fun onDestroy() {
    }
}
