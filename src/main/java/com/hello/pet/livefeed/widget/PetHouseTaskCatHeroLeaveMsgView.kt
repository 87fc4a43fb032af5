/*
 * Fills a task status card with the task's tips and up to three message rows, each showing a
 * sub-process tip and its time, and controls a "more" link. loadView is the single entry point and
 * can be called again with new data, because it clears the row container before adding rows. When
 * the sub-process list holds three or more entries, the link is shown and an exposure event is
 * logged. Tapping it opens a dialog for the header's task id and the user id, and logs a click
 * event.
 */
package com.hello.pet.livefeed.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.pet.R
import com.hello.pet.livefeed.dialog.PetCatHeroLeaveMsgDialog
import com.hello.pet.livefeed.repo.response.ConditonHeader
import com.hello.pet.livefeed.repo.response.TaskProcessInfo
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import java.util.HashMap

/**
 * @Desc：猫英雄留言view
 */
class PetHouseTaskCatHeroLeaveMsgView : ConstraintLayout {
    /**
     * This is the only constructor, so code can create the view only with an attribute set, as
     * layout inflation does; the layout is inflated straight into this ConstraintLayout.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context)
            .inflate(R.layout.pet_house_task_cat_hero_leave_msg_view, this)
    }

    fun loadView(
        activity: Activity?,
        processInfo: TaskProcessInfo?,
        header: ConditonHeader?,
        userId: String?
    ) {
        findViewById<TextView>(R.id.tv_desc)?.text = processInfo?.tips ?: ""
        findViewById<LinearLayout>(R.id.ll_leave_msg)?.removeAllViews()
        // Only the first three entries become rows. A null process info or a null list adds none.
        processInfo?.subProcessList?.take(3)?.forEach {
            LayoutInflater.from(context)
                .inflate(R.layout.pet_house_task_leave_msg_item_layout, null).apply {
                    val timeText = findViewById<TextView>(R.id.tv_leave_time)
                    val descText = findViewById<TextView>(R.id.tv_leave_msg)
                    descText.text = it.tips
                    timeText.text = it.processTime
                    this@PetHouseTaskCatHeroLeaveMsgView.findViewById<LinearLayout>(R.id.ll_leave_msg)?.addView(this)
                }
        }
        // Example: five entries give three rows and a visible link, while two entries give two
        // rows and a hidden link. The exposure event fires on every call that reaches this branch.
        if ((processInfo?.subProcessList?.size ?: 0) >= 3) {
            findViewById<TextView>(R.id.tv_more)?.visibility = VISIBLE
            val ubtMap = HashMap<String, String>()
            PetUbt.trackExposeHash(
                PetExposeEvent(
                "miaowa_homepage",
                    "miaowa_app_live_cathouse_status_see_more"
                ),
                ubtMap
            )
        } else {
            findViewById<TextView>(R.id.tv_more)?.visibility = GONE
        }

        // The click lambda captures this call's activity, header and userId, and it is attached
        // whether or not the link is visible.
        findViewById<TextView>(R.id.tv_more)?.let {
            // click with a 1000 ms interval between triggers
            it.setDebouncedClickListener(1000L) {
                PetCatHeroLeaveMsgDialog(header?.taskId, userId).show(activity)
                val ubtMap = HashMap<String, String>()
                PetUbt.trackClickHash(
                    PetClickEvent(
                        "miaowa_app_live_cathouse_status_see_more",
                        "miaowa_homepage"
                    ),
                    ubtMap
                )
            }
        }
    }
}
