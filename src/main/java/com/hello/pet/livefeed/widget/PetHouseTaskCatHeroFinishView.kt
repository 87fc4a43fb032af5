/*
 * A ConstraintLayout that shows a task clock's text and a row of square thumbnails for its images.
 * loadView sets the text at once but builds the thumbnails in a block posted to the picture
 * container, because that is where the container's laid-out width is read. Each thumbnail's side
 * is a third of that width minus 8dp. Tapping a thumbnail opens the image preview at its index,
 * passing the source set by setAdSource. setRecyclerView supplies the list whose parent is told
 * not to intercept touches that begin on a thumbnail.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.TaskClockDetail
import com.hello.pet.support.utils.setDebouncedClickListener
import com.hello.pet.support.utils.ActivityUtils
import com.pet.circle.main.PetCirclePreImageActivity
import com.pet.circle.main.entity.PetCircleFeedPictureEntity

class PetHouseTaskCatHeroFinishView
@JvmOverloads
constructor(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet) {

    private var mRecyclerView: NestedRecyclerView? = null
    private var mAdSource: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.pet_house_task_cat_hero_finish_view, this)
    }

    fun loadView(taskClockDetail: TaskClockDetail?) {
        findViewById<TextView>(R.id.tv_content)?.let {
            it.text = taskClockDetail?.content
        }
        findViewById<LinearLayout>(R.id.ll_pic)?.let {
            // Cleared at once so the old thumbnails disappear before the posted rebuild runs.
            it.removeAllViews()
        }
        findViewById<LinearLayout>(R.id.ll_pic)?.post {
            // The posted block can run after the hosting activity has finished; the rebuild is
            // then skipped.
            if (ActivityUtils.isActivityFinished(context)) return@post
            // Cleared again here so only the last posted call's thumbnails remain.
            findViewById<LinearLayout>(R.id.ll_pic)?.removeAllViews()
            val parentWidth = findViewById<LinearLayout>(R.id.ll_pic)?.width ?: 0 //3列+1间隙
            // For example, a 330px container on a screen where 8dp is 24px gives 110 - 24 = 86px
            // square thumbnails.
            val width = parentWidth / 3 - com.hello.pet.support.utils.DensityUtils.dp2px(8)
            val imageList = arrayListOf<PetCircleFeedPictureEntity>()
            taskClockDetail?.imageList?.forEachIndexed { index, picUrl ->
                val finishViewItem = LayoutInflater.from(context).inflate(R.layout.pet_house_task_finish_item_layout, null)
                val ivFinishPic = finishViewItem.findViewById<ImageView>(R.id.iv_finish_pic)
                ivFinishPic.layoutParams.width = width
                ivFinishPic.layoutParams.height = width
                Glide.with(context).load(picUrl).dontAnimate().into(ivFinishPic)
                val pictureEntity = PetCircleFeedPictureEntity().apply {
                    url = picUrl
                }
                // One imageList is shared by every click lambda and is complete before any tap, so
                // each preview gets the whole set plus the tapped index.
                imageList.add(pictureEntity)
                ivFinishPic?.setDebouncedClickListener(1000L) {
                    PetCirclePreImageActivity.start(context, index, imageList, "", mAdSource ?: "", "")
                }
                ivFinishPic?.setOnTouchListener { v, event ->
                    mRecyclerView?.parent?.requestDisallowInterceptTouchEvent(true)
                    // Returning false leaves the touch unconsumed, so the debounced click listener
                    // still fires.
                    false
                }
                findViewById<LinearLayout>(R.id.ll_pic)?.addView(finishViewItem)
            }
        }

    }

    fun setAdSource(source: String?) {
        mAdSource = source
    }

    fun setRecyclerView(recyclerView: NestedRecyclerView?) {
        mRecyclerView = recyclerView
    }

}
