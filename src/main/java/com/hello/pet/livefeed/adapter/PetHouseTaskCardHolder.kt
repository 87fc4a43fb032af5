/*
 * Binds one task-status card inside a RecyclerView row: it shows the header's task name and picks
 * a normal or exception background, then rebuilds the row of action buttons from the header's tab
 * list. The comparison `header.status == targetStatus` chooses the branch. Only the exception
 * branch, and only when a process list is present, shows the nested progress list, which a new
 * PetHouseTaskStatusAdapter fills. `setActivity` and `setAdSource` must be called before `bind`,
 * because their values are handed to that adapter when it is created. Each tab reports an exposure
 * event when it is drawn and a click event when it is tapped, keyed by its type string.
 */
package com.hello.pet.livefeed.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.ConditonContent
import com.hello.pet.livefeed.repo.response.ConditonHeader
import com.hello.pet.livefeed.repo.response.ConditonTabInfo
import com.hello.pet.livefeed.repo.response.TaskProcessInfo
import com.hello.pet.livefeed.widget.NestedRecyclerView
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.setDebouncedClickListener
import com.hello.pet.support.widget.RadiusCardView
import com.cytavel.bundlelibrary.util.RouterBuilder

/**
 * Every view lookup goes through `findViewById` on each bind, so the holder keeps no cached views
 * and no state from the previous item other than the three fields below.
 */
class PetHouseTaskCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Stored only to be passed on to the nested adapter in `setupProcessList`; a value set after
     * `bind` reaches no list until the next bind.
     */
    private var activity: Activity? = null
    private var adSource: String? = null
    /**
     * Nothing in this class assigns this, so it stays 0. A header whose status is 0 gets the
     * normal card, and any other status, or a null header or data, gets the exception card.
     */
    private var targetStatus = 0

    fun bind(data: ConditonContent?) {
        val header = data?.header

        // Hidden first on every bind because the holder is recycled; without this, a card that
        // showed the progress list would keep it when rebound to a normal item.
        itemView.findViewById<RadiusCardView>(R.id.rcv_card_view)?.visibility = View.GONE

        // 状态与目标状态一致时为正常状态，否则显示异常卡片和进度列表
        if (header?.status == targetStatus) {
            itemView.findViewById<TextView>(R.id.tv_task_status)?.text = header?.taskName ?: ""

            itemView.findViewById<ConstraintLayout>(R.id.cl_task_layout)?.background =
                ContextCompat.getDrawable(itemView.context, R.drawable.pet_house_task_card_normal_bg)
        } else {
            itemView.findViewById<TextView>(R.id.tv_task_status)?.text = header?.taskName ?: ""

            // Exception styling is applied even when the data is null, since a null status never
            // equals 0.
            itemView.findViewById<ConstraintLayout>(R.id.cl_task_layout)?.background =
                ContextCompat.getDrawable(itemView.context, R.drawable.pet_house_task_card_exception_bg)

            // The list reappears only in the exception branch with a non-null processList. An
            // empty list still makes the card visible, with zero rows.
            if (data != null && data.processList != null) {
                itemView.findViewById<RadiusCardView>(R.id.rcv_card_view)?.visibility = View.VISIBLE
                setupProcessList(data.processList!!, data.header)
            }
        }

        // Tabs are rendered in both branches, and a null tab list just clears the old buttons.
        renderTabs(header?.tabList)
    }

    /**
     * Builds a fresh adapter on every bind instead of updating an existing one. The header,
     * activity and ad source are all set before the adapter is attached, so they are in place when
     * its rows first bind.
     */
    private fun setupProcessList(processList: List<TaskProcessInfo>, header: ConditonHeader?) {
        // 配置RecycleView

        val adapter = PetHouseTaskStatusAdapter(processList).apply {
            setHeader(header)
            setActivity(this@PetHouseTaskCardHolder.activity)
            setAdSource(this@PetHouseTaskCardHolder.adSource)
            // Passes the same nested list view that the adapter is attached to below, so views
            // inside its rows can reach their own RecyclerView.
            setRecyclerView(itemView.findViewById(R.id.rv_task_info_list))
        }

        itemView.findViewById<NestedRecyclerView>(R.id.rv_task_info_list)?.layoutManager = LinearLayoutManager(itemView.context)
        itemView.findViewById<NestedRecyclerView>(R.id.rv_task_info_list)?.adapter = adapter
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun setAdSource(adSource: String?) {
        this.adSource = adSource
    }

    private fun renderTabs(tabList: List<ConditonTabInfo>?) {
        // When the context is reported finishing, the method returns before clearing, so the
        // buttons from the previous bind stay in place.
        if (ActivityUtils.isFinishing(itemView.context)) {
            return
        }
        // Cleared before adding so that rebinding a recycled holder does not stack a second set of
        // buttons onto the first.
        itemView.findViewById<LinearLayout>(R.id.ll_task_btn)?.removeAllViews()

        // 添加一个新的按钮
        tabList?.forEach { tabInfo ->
            val tabView = LayoutInflater.from(itemView.context).inflate(R.layout.pet_house_task_btn_layout, null)

            val btnIcon = tabView.findViewById<ImageView>(R.id.iv_btn_icon)
            val btnName = tabView.findViewById<TextView>(R.id.tv_btn_name)
            val btnTag = tabView.findViewById<ImageView>(R.id.iv_btn_tag)

            // A missing icon or tag URL is passed to Glide as an empty string rather than null.
            Glide.with(btnIcon.context).load(tabInfo.icon ?: "").into(btnIcon)
            btnName.text = tabInfo.text ?: ""
            Glide.with(btnTag.context).load(tabInfo.tag ?: "").into(btnTag)

            // Exposure is reported on every bind, so scrolling a card back into view reports its
            // buttons again; only types "2" to "5" produce an event.
            trackExpose(tabInfo.type ?: "")

            // Taps within 1000 ms of the previous one are dropped, which keeps a double tap from
            // opening the route and logging the click twice.
            tabView.setDebouncedClickListener(1000L) { view ->
                RouterBuilder.create(view.context).url(tabInfo.actionUrl ?: "").open()

                trackClick(tabInfo.type ?: "")
            }

            itemView.findViewById<LinearLayout>(R.id.ll_task_btn).addView(tabView)
        }
    }

    /**
     * Maps the tab type string "0" to "5" to a click event on the "miaowa_homepage" page; any
     * other string, including the empty default, logs nothing.
     */
    private fun trackClick(type: String) {
        when (type) {
            "0" -> {
                PetUbt.trackClickHash(PetClickEvent("miaowa_app_live_cathouse_status_progress_state_cli", "miaowa_homepage"), HashMap())
            }

            "1" -> {
                PetUbt.trackClickHash(PetClickEvent("miaowa_app_live_cathouse_status_report_abnormal_cli", "miaowa_homepage"), HashMap())
            }

            "2" -> {
                PetUbt.trackClickHash(PetClickEvent("miaowa_app_live_cathouse_status_apply_mman", "miaowa_homepage"), HashMap())
            }

            "3" -> {
                PetUbt.trackClickHash(PetClickEvent("miaowa_app_live_cathouse_status_maintain", "miaowa_homepage"), HashMap())
            }

            "4" -> {
                PetUbt.trackClickHash(PetClickEvent("miaowa_app_live_cathouse_status_handle", "miaowa_homepage"), HashMap())
            }

            "5" -> {
                PetUbt.trackClickHash(PetClickEvent("miaowa_app_live_cathouse_status_apply_civilmman", "miaowa_homepage"), HashMap())
            }
        }
    }

    /**
     * Covers only types "2" to "5", so types "0" and "1" are tracked on click but never on
     * exposure. The page name is the first argument here, while PetClickEvent takes the event name
     * first.
     */
    private fun trackExpose(type: String) {
        when (type) {
            "2" -> {
                PetUbt.trackExposeHash(PetExposeEvent("miaowa_homepage", "miaowa_app_live_cathouse_status_apply_mman"), HashMap())
            }

            "3" -> {
                PetUbt.trackExposeHash(PetExposeEvent("miaowa_homepage", "miaowa_app_live_cathouse_status_maintain"), HashMap())
            }

            "4" -> {
                PetUbt.trackExposeHash(PetExposeEvent("miaowa_homepage", "miaowa_app_live_cathouse_status_handle"), HashMap())
            }

            "5" -> {
                PetUbt.trackExposeHash(PetExposeEvent("miaowa_homepage", "miaowa_app_live_cathouse_status_apply_civilmman"), HashMap())
            }
        }
    }
}
