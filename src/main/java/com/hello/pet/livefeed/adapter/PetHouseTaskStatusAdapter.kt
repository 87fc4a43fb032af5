/*
 * Draws a vertical progress timeline of task steps. Each row has a top line, a node and a bottom
 * line whose sizes, margins and colours depend on whether the row is first, in the middle or last.
 * The last row's bottom line is yellow or gray according to the header's `taskFinishFlag`. Besides
 * the timeline, each row fills optional avatar, nickname and service text, and switches by step
 * type between a plain description, a leave-message view and a clock-in view. Header, activity, ad
 * source and the owning list are injected through setters, which PetHouseTaskCardHolder calls
 * before attaching the adapter, so they must be set before rows bind.
 */
package com.hello.pet.livefeed.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.ConditonHeader
import com.hello.pet.livefeed.repo.response.TaskProcessInfo
import com.hello.pet.livefeed.widget.NestedRecyclerView
import com.hello.pet.livefeed.widget.PetHouseTaskCatHeroFinishView
import com.hello.pet.livefeed.widget.PetHouseTaskCatHeroLeaveMsgView
import com.hello.pet.support.utils.DensityUtils
import com.makeramen.roundedimageview.RoundedImageView

/**
 * The list passed to the constructor is used as is, and row count and content always follow
 * `processList`.
 */
class PetHouseTaskStatusAdapter(dataList: List<TaskProcessInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var processList = dataList
    private var activity: Activity? = null
    private var adSource: String? = null
    /**
     * Held only to be handed to the clock-in view of type 2 rows.
     */
    private var recyclerView: NestedRecyclerView? = null

    fun getProcessList(): List<TaskProcessInfo> {
        return processList
    }

    /**
     * Only swaps the reference. No notify call is made here, so the RecyclerView shows the new
     * list only after the caller notifies or rebinds it.
     */
    fun setProcessList(dataList: List<TaskProcessInfo>) {
        this.processList = dataList
    }

    /**
     * Read while binding: its `taskFinishFlag` colours the last row's bottom line, and the whole
     * header goes to the leave-message view.
     */
    private var header: ConditonHeader? = null

    /**
     * A bare holder: every child view is looked up again from `itemView` on each bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.pet_house_task_status_item_layout, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return processList.size
    }

    /**
     * Worked example for three steps. Row 0 gets top-line margins of 8 dp above and 4 dp below,
     * plus a yellow bottom line and a resized node. Row 1 gets a 3 dp yellow top line and the same
     * yellow bottom line. Row 2 gets the 3 dp top line and a bottom line that is yellow only if
     * `taskFinishFlag` is true, and it also shows `view_bottom`.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = processList[position]

        // With a single step, row 0 is both first and last and neither line is touched, so the
        // layout's defaults apply.
        if (position == 0) {
            if (processList.size > 1) {
                var params = holder.itemView.findViewById<View?>(R.id.view_top_line)?.layoutParams
                if (params != null) {
                    (params as ConstraintLayout.LayoutParams).setMargins(0, DensityUtils.dpToPx(8), 0, DensityUtils.dpToPx(4))
                }
                updateProgressLine(holder)
            }
        } else {
            // Layout params are changed in place on the existing object, so the new width and
            // margins apply when the view is next laid out.
            var params = holder.itemView.findViewById<View?>(R.id.view_top_line)?.layoutParams
            if (params != null) {
                params.width = DensityUtils.dpToPx(3)
                (params as ConstraintLayout.LayoutParams).setMargins(0, 0, 0, DensityUtils.dpToPx(7))
            }
            holder.itemView.findViewById<View?>(R.id.view_top_line)?.background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.pet_house_status_progress_yellow_no_radius_bg)
            // 到最后一位了，线的颜色取决于任务是否完成
            if (position != processList.size - 1) {
                updateProgressLine(holder)
            } else {
                // Only the last row passes `withBottom`, so only its bottom line reflects
                // completion. A null `taskFinishFlag` or header counts as unfinished and gives
                // gray.
                updateProgressLine(holder, header?.taskFinishFlag, true)
            }
        }

        // Both branches set the visibility because rows are recycled; a former last row would
        // otherwise keep the footer.
        if (position == processList.size - 1) {
            holder.itemView.findViewById<View?>(R.id.view_bottom)?.visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<View?>(R.id.view_bottom)?.visibility = View.GONE
        }

        // Each optional field sets both VISIBLE and GONE for the same recycling reason, and a null
        // or empty value hides its view.
        if (item.avatar.isNullOrEmpty()) {
            holder.itemView.findViewById<RoundedImageView?>(R.id.iv_header)?.visibility = View.GONE
        } else {
            holder.itemView.findViewById<RoundedImageView?>(R.id.iv_header)?.visibility = View.VISIBLE
            Glide.with(holder.itemView.context).load(item.avatar).dontAnimate().into(holder.itemView.findViewById<RoundedImageView>(R.id.iv_header))
        }

        if (item.nickname.isNullOrEmpty()) {
            holder.itemView.findViewById<TextView?>(R.id.tv_nick_name)?.visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView?>(R.id.tv_nick_name)?.visibility = View.VISIBLE
            holder.itemView.findViewById<TextView?>(R.id.tv_nick_name)?.text = item.nickname
        }


        if (item.nameTial.isNullOrEmpty()) {
            holder.itemView.findViewById<TextView?>(R.id.tv_service_desc)?.visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView?>(R.id.tv_service_desc)?.visibility = View.VISIBLE
            holder.itemView.findViewById<TextView?>(R.id.tv_service_desc)?.text = item.nameTial
        }

        holder.itemView.findViewById<TextView?>(R.id.tv_title)?.text = item.title
        holder.itemView.findViewById<TextView?>(R.id.tv_time)?.text = item.processTime
        holder.itemView.findViewById<TextView?>(R.id.tv_desc)?.text = item.tips

        // Type 1 swaps the description for the leave-message view and type 2 for the clock-in
        // view. Any other value, including null, shows the plain description and hides both.
        when (item.type) {
            1 -> {
                // 留言
                holder.itemView.findViewById<TextView?>(R.id.tv_desc)?.visibility = View.GONE
                holder.itemView.findViewById<PetHouseTaskCatHeroLeaveMsgView?>(R.id.view_leave_msg)?.visibility = View.VISIBLE
                holder.itemView.findViewById<PetHouseTaskCatHeroFinishView?>(R.id.view_finish)?.visibility = View.GONE

                // Receives the activity and header stored through the setters, so these must be
                // set before binding.
                holder.itemView.findViewById<PetHouseTaskCatHeroLeaveMsgView?>(R.id.view_leave_msg)?.loadView(activity, item, header, item.userId)
            }

            2 -> {
                // 完成打卡
                holder.itemView.findViewById<TextView?>(R.id.tv_desc)?.visibility = View.GONE
                holder.itemView.findViewById<PetHouseTaskCatHeroFinishView?>(R.id.view_finish)?.visibility = View.VISIBLE
                holder.itemView.findViewById<PetHouseTaskCatHeroLeaveMsgView?>(R.id.view_leave_msg)?.visibility = View.GONE
                // Ad source and list view are handed over before `loadView`, so they are already
                // set when it runs.
                holder.itemView.findViewById<PetHouseTaskCatHeroFinishView?>(R.id.view_finish)?.setAdSource(adSource)
                holder.itemView.findViewById<PetHouseTaskCatHeroFinishView?>(R.id.view_finish)?.setRecyclerView(recyclerView)
                holder.itemView.findViewById<PetHouseTaskCatHeroFinishView?>(R.id.view_finish)?.loadView(item.taskClockDetail)
            }

            else -> {
                holder.itemView.findViewById<TextView?>(R.id.tv_desc)?.visibility = View.VISIBLE
                holder.itemView.findViewById<PetHouseTaskCatHeroLeaveMsgView?>(R.id.view_leave_msg)?.visibility = View.GONE
                holder.itemView.findViewById<PetHouseTaskCatHeroFinishView?>(R.id.view_finish)?.visibility = View.GONE
            }
        }
    }

    /**
     * Both flags are nullable and are tested with `== true`, so null behaves like the false
     * defaults. Every call first sets the bottom line to 3 dp wide with a 4 dp top margin.
     */
    private fun updateProgressLine(holder: RecyclerView.ViewHolder, isFinished: Boolean? = false, withBottom: Boolean? = false) {
        val params = holder.itemView.findViewById<View?>(R.id.view_bottom_line)?.layoutParams
        if (params != null) {
            params.width = DensityUtils.dpToPx(3)
            (params as ConstraintLayout.LayoutParams).setMargins(0, DensityUtils.dpToPx(4), 0, 0)
        }

        // The last-row path: only the colour changes, and the node keeps its layout size.
        if (withBottom == true) {
            if (isFinished == true) {
                holder.itemView.findViewById<View?>(R.id.view_bottom_line)?.background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.pet_house_status_progress_yellow_bg)
            } else {
                holder.itemView.findViewById<View?>(R.id.view_bottom_line)?.background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.pet_house_status_progress_gray_bg)
            }
        } else {
            // Non-last rows always get a yellow bottom line, and their node is set to 8 by 8 dp
            // with a 21 dp top margin.
            holder.itemView.findViewById<View?>(R.id.view_bottom_line)?.background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.pet_house_status_progress_yellow_bg)
            var params = holder.itemView.findViewById<ImageView?>(R.id.iv_node)?.layoutParams
            if (params != null) {
                params.width = DensityUtils.dpToPx(8)
                params.height = DensityUtils.dpToPx(8)
                (params as ConstraintLayout.LayoutParams).setMargins(0, DensityUtils.dpToPx(21), 0, 0)
            }
        }
    }

    /**
     * This and the three setters below only store references; rows already bound pick up new
     * values only when they are bound again.
     */
    fun setHeader(header: ConditonHeader?) {
        this.header = header
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun setAdSource(adSource: String?) {
        this.adSource = adSource
    }

    fun setRecyclerView(recyclerView: NestedRecyclerView?) {
        this.recyclerView = recyclerView
    }
}
