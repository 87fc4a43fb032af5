/*
 * A horizontal card list with a title animation, an optional subtitle and a "more" area that opens
 * actionUrl, which plays at most one item at a time and reports item exposure. refreshView binds
 * the data on the main thread, then posts autoPlayTask, which forces playback of the first
 * completely visible item. Item holders call back through playOver to advance to the next fully
 * visible item, and through requestPlay to jump to an item. The scroll listener stops playback
 * once the playing item leaves the list during a drag, and restarts it when the drag settles.
 * playingPosition and currentHolder are shared by all of these paths, with -1 and null meaning
 * nothing plays; playEnable gates playback, and inVisual gates exposure reports.
 */
package com.cytavel.find.card.dailywonderful

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.support.utils.PetPageLauncher
import com.cytavel.find.bean.DailyWonderfulBean
import com.cytavel.find.bean.DailyWonderfulItem
import com.cytavel.find.card.BaseCardAdapter
import com.cytavel.pet.AniHolder
import com.cytavel.pet.model.AniCommandBuilder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * description：精彩绝伦
 */
class DailyWonderfulView constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attributeSet, defStyleAttr),
    View.OnClickListener,
    DailyWonderfulViewHolder.PlayEventListener {

    private var layoutManager: LinearLayoutManager? = null

    /**
     * The holder that was last told to play; it is stopped before any other holder starts.
     */
    @Volatile
    private var currentHolder: DailyWonderfulViewHolder? = null
    private var adapter: BaseCardAdapter<DailyWonderfulItem, DailyWonderfulViewHolder>? = null
    /**
     * Becomes true only on a user drag, not on settling, and is cleared at the next idle state;
     * onScrolled checks the playing item only while it is set.
     */
    private var dragging: Boolean = false

    /**
     * Adapter position of the item meant to be playing, or -1 when none is.
     */
    @Volatile
    private var playingPosition: Int = -1

    /**
     * Turning playback on resumes the current holder, or starts the first completely visible item
     * if there is none; turning it off stops and forgets the current holder.
     */
    @Volatile
    var playEnable: Boolean = false
        set(value) {
            // Setting the same value again is ignored, so it neither restarts nor stops playback.
            if (field == value) {
                return
            }
            field = value
            if (field) {
                if (currentHolder == null) {
                    playFirstVisibleItem()
                } else {
                    currentHolder?.play(this)
                }
            } else {
                playingPosition = -1
                currentHolder?.stop()
                currentHolder = null
            }
        }

    /**
     * Each change triggers refreshVisibleHolders, which reports exposure only while this is true.
     */
    var inVisual: Boolean = false
        set(value) {
            if (field == value) {
                return
            }
            field = value
            refreshVisibleHolders()
        }

    private var mainTitleView: FrameLayout? = null
    private var subtitleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var moreArea: ConstraintLayout? = null
    /**
     * Target page for the "more" area; it stays empty until refreshView supplies one.
     */
    private var actionUrl: String

    init {
        val inflate = LayoutInflater.from(context)
        inflate?.inflate(R.layout.card_daily_wonderful, this, true)
        mainTitleView = findViewById(R.id.iv_main_title)
        subtitleView = findViewById(R.id.tv_subtitle)
        recyclerView = findViewById(R.id.rv_daily_wonderful_list)
        moreArea = findViewById(R.id.cl_area_more_click)
        moreArea?.setOnClickListener(this)
        initRecyclerView()
        actionUrl = ""
    }

    private fun initRecyclerView() {
        layoutManager = LinearLayoutManager(context)
        layoutManager?.orientation = RecyclerView.HORIZONTAL
        recyclerView?.layoutManager = layoutManager
        // The factory ignores viewType, so every item is inflated from the same layout.
        adapter = BaseCardAdapter({ parent, viewType ->
            val view = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_daily_wonderful,
                    parent, false
                )
            DailyWonderfulViewHolder(
                view
            )
        })

        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!dragging && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    dragging = true
                }
                // When a drag comes to rest and nothing is playing, playback resumes from the
                // first completely visible item.
                if (dragging && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    dragging = false
                    if (playingPosition == -1) {
                        playFirstVisibleItem()
                    }
                }
                // Any idle state, including the end of a fling that was not a drag, reports
                // exposure for the visible items.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshVisibleHolders()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (playingPosition != -1 && dragging) {
                    layoutManager?.let { lm ->
                        val firstCompletelyVisibleItemPosition =
                            lm.findFirstVisibleItemPosition()
                        val lastCompletelyVisibleItemPosition =
                            lm.findLastVisibleItemPosition()
                        // Despite the variable names, these bounds include partly visible items,
                        // so this branch only catches an item that has scrolled fully out of view.
                        if (playingPosition < firstCompletelyVisibleItemPosition || playingPosition > lastCompletelyVisibleItemPosition) {
                            playingPosition = -1
                            currentHolder?.stop()
                            currentHolder = null
                        } else {
                            // stop once more than half of the playing item has left the list
                            val view = lm.findViewByPosition(playingPosition)
                            val itemWidth = view?.width ?: 0
                            val total = this@DailyWonderfulView.recyclerView?.width ?: 0
                            val left = view?.left ?: 0
                            val right = view?.right ?: 0
                            // With itemWidth = 300 and a list 1000 wide, playback stops when left < -150
                            // or right > 1150.
                            if (left < -itemWidth / 2 || right > total + itemWidth / 2) {
                                playingPosition = -1
                                currentHolder?.stop()
                                currentHolder = null
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Runs on the main thread in a job that is not tied to the view's lifecycle; null data leaves
     * the card unchanged.
     */
    fun refreshView(data: DailyWonderfulBean?) = GlobalScope.launch(Dispatchers.Main) {
        data ?: return@launch
        // Cancels a pending autoplay, so several refreshes within 200 ms schedule only one.
        recyclerView?.removeCallbacks(autoPlayTask)
        actionUrl = data.actionUrl ?: ""
        loadAni(mainTitleView, data.titleUrl)
        subtitleView?.let {
            if (data.subTitle.isNullOrEmpty()) {
                it.visibility = GONE
            } else {
                subtitleView?.text = data.subTitle
                it.visibility = VISIBLE
            }
        }
        data.records?.let { recordList ->
            adapter?.setItems(recyclerView, recordList)
        }
        // The delay lets the new items be laid out before the visible-position lookup runs.
        recyclerView?.postDelayed(autoPlayTask, 200)
    }

    /**
     * Forced, so the first item restarts even if its position equals the playingPosition left over
     * from earlier data.
     */
    private val autoPlayTask: Runnable = Runnable {
        playFirstVisibleItem(true)
    }

    private fun playFirstVisibleItem(force: Boolean = false) {
        if (!playEnable) return
        // This is -1 when no item is completely visible, and playByPosition then rejects it.
        val position = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: -1
        playByPosition(position, force)
    }

    /**
     * @param force 是否强制播放该位置
     */
    private fun playByPosition(position: Int, force: Boolean = false): Boolean {
        if (!playEnable) return false
        val count = recyclerView?.adapter?.itemCount ?: 0
        // Rejects -1 and anything past the end; with 5 items, only positions 0 to 4 pass.
        if (position !in 0 until count) {
            return false
        }
        // Without force, a request for the position already playing returns false and does not
        // restart it.
        if (force || position != playingPosition) {
            playingPosition = position
            currentHolder?.stop()
            // If the item has no attached holder, the position is still recorded but nothing new
            // starts playing.
            val viewHolder = recyclerView?.findViewHolderForAdapterPosition(playingPosition)
            if (viewHolder is DailyWonderfulViewHolder) {
                currentHolder = viewHolder
                viewHolder.play(this)
            }
            return true
        }
        return false
    }

    /**
     * Does nothing without a container or a non-empty url; otherwise the animation is built and
     * resumed inside the given container, which requires the context to be an Activity.
     */
    private fun loadAni(layout: FrameLayout?, url: String?) {

        layout ?: return
        if (url.isNullOrEmpty()) {
            return
        }
        AniCommandBuilder()
            .uri(url)
            .viewContainer(layout)
            .build(context as Activity)
            .let {
                it.imageAdjustViewBounds = true
                AniHolder(it).resume()
            }
    }

    fun onPause() {
    }

    fun onDestroy() {
    }

    fun onResume() {
    }

    fun onStop() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cl_area_more_click -> {
                PetPageLauncher.openPage(context, actionUrl)
            }
        }
    }

    /**
     * Chains to the next item only if it is completely visible: if item 2 finishes and the last
     * completely visible position is 3, item 3 plays; if it is 2, playback stops.
     */
    override fun playOver(position: Int) {
        val next = position + 1
        val lastCompletelyVisible = layoutManager?.findLastCompletelyVisibleItemPosition()
        if (lastCompletelyVisible == null || next > lastCompletelyVisible) {
            playingPosition = -1
            currentHolder?.stop()
            currentHolder = null
        } else {
            playByPosition(next)
        }

    }

    /**
     * Goes through playByPosition without force, so it has no effect when that position is already
     * playing or playback is disabled.
     */
    override fun requestPlay(position: Int) {
        playByPosition(position)
    }

    private fun refreshVisibleHolders() {
        if (!inVisual) return
        layoutManager?.let { lm ->
            val first = lm.findFirstVisibleItemPosition()
            val last = lm.findLastVisibleItemPosition()
            refreshHoldersInRange(first, last)
        }
    }

    private fun refreshHoldersInRange(from: Int, to: Int) {
        // -1 means the layout manager found no visible items, so there is nothing to report.
        if (from == -1 || to == -1) return
        for (i in from..to) {
            val viewHolder = recyclerView?.findViewHolderForAdapterPosition(i)
            if (viewHolder is DailyWonderfulViewHolder) {
                viewHolder.reportExposure()
            }
        }
    }
}
