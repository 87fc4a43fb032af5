/*
 * Binds one hot-topic entry to a list row, filling in its title, recommendation, watcher count,
 * position-based artwork, up to three stacked watcher avatars and a click handler that opens the
 * topic detail route and logs a click event. Subclasses supply the header, footer,
 * stroke-background and content-background views, and bind reads all of them, so they must resolve
 * before bind runs. bind stores the item in mItem, which onViewAttachedToWindow later reads to log
 * an exposure event. Avatar, border and background choices depend on layoutPosition, not on the
 * item, so the same topic can look different in different rows.
 */
package com.pet.circle.main.adapter.topic

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.DensityUtils
import com.hello.pet.support.utils.setDebouncedClickListener
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.router.HelloRouter
import com.makeramen.roundedimageview.RoundedImageView
import com.pet.circle.main.entity.PetHotTopicInfoV2
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.view.RoundImageView
import kotlin.math.min

abstract class PetHotTopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Last item passed to bind; while it is null, the attach hook logs no exposure.
     */
    private var mItem: PetHotTopicInfoV2? = null
    /**
     * Starts at 5 and changes only through setCricleType or direct assignment.
     */
    var circleType: Int = 5

    open fun bind(item: PetHotTopicInfoV2, lastPosition: Int) {
        mItem = item
        EasyBikeLog.debug("topic----> bind topic=${item.topic}")
        // The header shows only at layoutPosition 0 and the footer only when layoutPosition equals
        // lastPosition, so a one-row list shows both.
        setViewHeaderShow(headerView)
        setViewFooterShow(footerView, lastPosition)
        setTopicAvatar()
        setHotTopicBg()
        setWatchAvatar(item)
        setContentBgView()
        itemView.findViewById<TextView>(R.id.tv_topic).text = item.topic ?: ""
        if (item.recommendation.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.tv_recommend).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.tv_recommend).text = item.recommendation
            itemView.findViewById<TextView>(R.id.tv_recommend).visibility = View.VISIBLE
        }
        // A null or zero count leaves the watch tag's text untouched here; the string suffix reads
        // as "people are watching".
        if ((item.viewCount ?: 0L) > 0L) {
            val formatWCount = PetCircleUtils.getFormatWCount(item.viewCount ?: 0L)
            itemView.findViewById<TextView>(R.id.tv_watch_tag).text = "${formatWCount}人正在围观"
        }
        // The lambda captures this bind's item; navigation runs before the click event is logged.
        itemView.setDebouncedClickListener {
            goToTopicDetailPage(item)
            itemTrackClick(item)
        }
    }

    /**
     * Sends the topic id, or an empty string when the id is null, with the type fixed to
     * "newcard".
     */
    fun itemTrackClick(item: PetHotTopicInfoV2) {
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_app_friends_hottopicclick",
                "miaowa_app_friends"
            ),
            hashMapOf<String, String>().apply {
                put("topicId", item.id ?: "")
                put("type", "newcard")
            }
        )
    }

    /**
     * Exposure counterpart of itemTrackClick, with the same topicId and type parameters.
     */
    private fun itemTrackExPose(entity: PetHotTopicInfoV2) {
        PetUbt.trackExposeHash(
            PetExposeEvent(
                "miaowa_app_friends",
                "miaowa_app_friends_hottopicexpo"
            ),
            hashMapOf(
                "topicId" to "${entity.id ?: ""}",
                "type" to "newcard"
            )
        )
    }


    fun setCricleType(type: Int) {
        circleType = type
    }

    private fun setContentBgView() {
        Glide.with(contentBgView.context)
            .load("https://resource.cdn.example/pet_circle_hot_topic_gray_bg.png")
            .into(contentBgView)
    }

    abstract val headerView: View

    abstract val footerView: View

    open fun onViewRecycled(holder: PetHotTopicViewHolder) {

    }

    open fun onViewDetachedFromWindow(holder: PetHotTopicViewHolder) {

    }

    /**
     * Reads the item of the holder passed in, not this one's own, and skips logging when that
     * holder has not been bound yet.
     */
    open fun onViewAttachedToWindow(holder: PetHotTopicViewHolder) {
        EasyBikeLog.debug("topic----> onViewAttachedToWindow topic=${holder.mItem?.topic}")
        holder.mItem?.let {
            itemTrackExPose(it)
        }

    }

    open fun onPause() {

    }

    open fun onStart() {

    }

    abstract val hotTopicBgStroke: ImageView

    /**
     * The topic id goes into the route extra as is, even when it is null.
     */
    fun goToTopicDetailPage(item: PetHotTopicInfoV2) {
        HelloRouter.buildPathRequest(itemView.context, "/pet/topic/detail")
            .putExtra("topicId", item.id)
            .start()
    }


    private fun setViewHeaderShow(headerView: View) {
        if (layoutPosition == 0) {
            headerView.visibility = View.VISIBLE
        } else {
            headerView.visibility = View.GONE
        }
    }

    /**
     * The parameter named headerView receives the footer view from bind.
     */
    private fun setViewFooterShow(headerView: View, lastPosition: Int) {
        if (layoutPosition == lastPosition) {
            headerView.visibility = View.VISIBLE
        } else {
            headerView.visibility = View.GONE
        }
    }

    abstract val contentBgView: ImageView

    private fun setTopicAvatar() {
        // Positions from 5 up fold back by five, so position 7 uses avatar 2. Only indexes 0 to 4
        // set a background; any other index leaves it as it was.
        val index = if (layoutPosition >= 5) {
            layoutPosition - 5
        } else {
            layoutPosition
        }
        when (index) {
            0 -> {
                itemView.findViewById<ImageView>(R.id.iv_topic_avatar).background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.pet_circle_hot_topic_avatar0)
            }
            1 -> {
                itemView.findViewById<ImageView>(R.id.iv_topic_avatar).background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.pet_circle_hot_topic_avatar1)
            }
            2 -> {
                itemView.findViewById<ImageView>(R.id.iv_topic_avatar).background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.pet_circle_hot_topic_avatar2)
            }
            3 -> {
                itemView.findViewById<ImageView>(R.id.iv_topic_avatar).background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.pet_circle_hot_topic_avatar3)
            }
            4 -> {
                itemView.findViewById<ImageView>(R.id.iv_topic_avatar).background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.pet_circle_hot_topic_avatar4)
            }
        }
    }

    /**
     * Uses the same fold-by-five index as setTopicAvatar. The width of 2 is set every time, but a
     * colour is set only for indexes 0 to 4, so position 11 (index 6) keeps whatever border colour
     * the view already had. bind does not call this method.
     */
    fun setImgBorder(imageView: RoundImageView) {
        imageView.setBorderWidth(2)
        val index = if (layoutPosition >= 5) {
            layoutPosition - 5
        } else {
            layoutPosition
        }
        EasyBikeLog.debug("topic--> setImgBorder layoutPosition=$layoutPosition index=$index")
        when (index) {
            0 -> {
                imageView.setBorderColor(ContextCompat.getColor(imageView.context, R.color.color_FFCE0C))
            }
            1 -> {
                imageView.setBorderColor(ContextCompat.getColor(imageView.context, R.color.color_15B3E2))
            }
            2 -> {
                imageView.setBorderColor(ContextCompat.getColor(imageView.context, R.color.color_FF8F30))
            }
            3 -> {
                imageView.setBorderColor(ContextCompat.getColor(imageView.context, R.color.color_55E555))
            }
            4 -> {
                imageView.setBorderColor(ContextCompat.getColor(imageView.context, R.color.color_FF4D4D))
            }
        }
    }


    private fun setHotTopicBg() {
        Glide.with(hotTopicBgStroke.context).load(getHotTopicBgUrl()).into(hotTopicBgStroke)
    }

    private fun getHotTopicBgUrl(): String {
        // The test here is strictly greater than 5, so position 5 keeps index 5 and falls to the
        // else branch (bg0), the same as position 0. Position 6 maps to 1, and any position above
        // 9 gives 5 or more and also gets bg0.
        val index = if (layoutPosition > 5) {
            layoutPosition - 5
        } else {
            layoutPosition
        }
        return when (index) {
            1 -> {
                "https://resource.cdn.example/pet_circle_hot_topic_bg1.png"
            }
            2 -> {
                "https://resource.cdn.example/pet_circle_hot_topic_bg2.png"
            }
            3 -> {
                "https://resource.cdn.example/pet_circle_hot_topic_bg3.png"
            }
            4 -> {
                "https://resource.cdn.example/pet_circle_hot_topic_bg4.png"
            }
            else -> {
                "https://resource.cdn.example/pet_circle_hot_topic_bg0.png"
            }
        }
    }

    private fun setWatchAvatar(entity: PetHotTopicInfoV2) {
        // Clears the container first, so a recycled row does not pile up avatars from earlier
        // binds.
        itemView.findViewById<LinearLayout>(R.id.layout_watch_avatar).removeAllViews()
        val context = itemView.context ?: return
        // Both sizes come from DensityUtils.toPx, and the same values are used for every avatar.
        val avatarSize = DensityUtils.toPx(12)
        val margin = DensityUtils.toPx(5)
        // Caps the loop at three; a null list gives zero. Null entries are skipped but still use a
        // slot, so [null, a, b, c] shows only a and b.
        val num = min(3, entity.userAvatarUrls?.size ?: 0)
        for (i in 0 until num) {
            entity.userAvatarUrls?.get(i)?.let { url ->
                val imageView = RoundedImageView(context)
                val layoutParams = LinearLayout.LayoutParams(avatarSize, avatarSize)
                if (i != 0) {
                    // Every avatar after the first gets a negative left margin, so it overlaps the
                    // previous one by margin pixels.
                    layoutParams.leftMargin = -margin
                }

                imageView.layoutParams = layoutParams
                imageView.setBorderColor(Color.WHITE)
                imageView.setBorderWidth(2f)
                // A corner radius equal to the full size makes each avatar fully round.
                imageView.cornerRadius = avatarSize.toFloat()
                // Each later avatar sits lower in z, so where two overlap the earlier one draws on
                // top: index 0 is at 0, index 2 at -2.
                imageView.translationZ = -i.toFloat()
                Glide.with(context).load(url).dontAnimate().into(imageView)
                itemView.findViewById<LinearLayout>(R.id.layout_watch_avatar).addView(imageView)
            }
        }
    }
}
