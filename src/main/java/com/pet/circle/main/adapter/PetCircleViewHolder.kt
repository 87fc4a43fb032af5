/*
 * The list runs [bind] with the row's position, record, shared PetCircleUIListener and
 * RecyclerView payloads, and subclasses call or override it. When payloads are present, only the
 * like state is rebound and the rest of the row is left as it is. A full bind sets every part from
 * the record and routes follow, like, delete, comments and share back through the listener or
 * action objects, each given the bound position. [circleType] and [targetUserid] are set by the
 * list and feed the ad source, share source and exposure codes.
 */
package com.pet.circle.main.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.cytavel.easy.expose.ExposureFrameLayout
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.ubt.PetCircleHomeUbt
import com.pet.circle.main.utils.CircleConstants
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.utils.setNoDoubleClickListener

/**
 * A row of the circle feed: the author (avatar, name, time and place, follow), the cat house and
 * challenge topic, the like, comment and share bar, the first comments, delete for one's own posts,
 * and the exposure report. Subclasses add the post's pictures or video. [itemType] 1 is the Discover
 * tab's style.
 */
open class PetCircleViewHolder(itemView: View, val itemType: Int = 0) : RecyclerView.ViewHolder(itemView) {

    val CONFIG_INVITED_FEEDFIRST = "configInvitedFeedFirst"

    /** The widest a picture may be shown, px. */
    var imgMaxWidth: Int = 0

    /** Which list the row is in: 5 recommended, 6 followed, 7 a user's, 8 and 9 a topic's. */
    var circleType: Int = 5

    /** The user whose list this is. */
    var targetUserid: String = ""

    /** The topic whose list this is. */
    var mBelongTopIdId: String = ""

    /**
     * Computed on each read from the current [circleType] and [targetUserid], so it uses whatever
     * the list set before the tap.
     */
    val adSource: String
        get() = PetCircleUtils.getAdSource(itemView.context, circleType, targetUserid)

    /** The share source of the list: 4 recommended, 5 followed, 6 a user's. */
    val covertSource: String
        get() = when (PetCircleUtils.getCliSource(circleType)) {
            "1" -> "4"
            "2" -> "5"
            "3" -> "6"
            else -> ""
        }

    open fun bind(
        position: Int,
        entity: PetCircleFeedListRecord,
        uiCommentListener: PetCircleUIListener,
        payloads: MutableList<Any>
    ) {
        // Bound before the payload check so both full and partial binds refresh the like state.
        bindLike(position, entity, uiCommentListener)
        // Any payload means a partial update: only the like views change, and the other listeners
        // from the last full bind stay in place.
        if (payloads.isNotEmpty()) return
        val context = itemView.context
        val userId = PetCircleUtils.userId(context) ?: ""
        // A post is one's own when the server marks it (isSelf == 1) or the current user id
        // matches the sender. An empty id never matches, so without a user id only the server flag
        // can hide follow and show delete.
        val isSelf = entity.isSelf == 1 || (!userId.isEmpty() && userId == entity.sendUserId)

        itemView.findViewById<ImageView>(R.id.imgUserPhoto)?.let { avatar ->
            Glide.with(context).load(PetCircleUtils.convertPreUserAvatar(entity.avatar))
                .placeholder(R.drawable.pet_circle_default_photo)
                .error(R.drawable.pet_circle_default_photo)
                .into(avatar)
            avatar.setNoDoubleClickListener {
                PetCircleUIHelper.jumpNativeMyCatPage(it.context, entity.sendUserId ?: "")
            }
        }
        itemView.findViewById<TextView>(R.id.tvUserName)?.text = entity.nickname ?: ""
        // With region "A", the text is the converted time, then "·A"; with no region, only the
        // time is shown.
        itemView.findViewById<TextView>(R.id.tvTimeRegion)?.text =
            if (TextUtils.isEmpty(entity.region)) PetCircleUtils.convertCreateTime(entity.createTime)
            else "${PetCircleUtils.convertCreateTime(entity.createTime)}·${entity.region}"

        bindFollow(position, entity, uiCommentListener, isSelf)

        itemView.findViewById<TextView>(R.id.tvDelete)?.apply {
            visibility = if (isSelf) View.VISIBLE else View.GONE
            setNoDoubleClickListener { uiCommentListener.deletePosts(entity.id ?: "", position) }
        }

        itemView.findViewById<TextView>(R.id.tv_tag)?.apply {
            // Both name and id are needed; if either is missing the tag is hidden, so a tap never
            // opens a cat house page with an empty id.
            if (entity.catHouseName.isNullOrEmpty() || entity.catHouseId.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = entity.catHouseName
                setNoDoubleClickListener {
                    PetCircleUIHelper.jumpCatHousePage(it.context, entity.catHouseId ?: "", adSource)
                }
            }
        }

        itemView.findViewById<TextView>(R.id.tv_challenge_topic)?.apply {
            val topic = entity.challengeTopic
            if (topic == null) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = "#${topic.topic ?: ""}"
                // Reported on every full bind of a row with a challenge topic, so a rebound row
                // reports again.
                PetCircleHomeUbt.Expose.trackExposeChallenge(entity)
                setNoDoubleClickListener {
                    PetCircleHomeUbt.Click.trackClickChallenge(entity)
                    PetCircleGoToPublishAction(it.context, topic).invoke()
                }
            }
        }

        // One handler for the comment button and each comment line, so both open the same comment
        // sheet with the comment source.
        val openComments = { _: View ->
            PetCircleHomeUbt.Expose.commentExpose()
            uiCommentListener.showMoreCommentView(entity, position, CircleConstants.FROM_SOURCE_COMMENT, "1")
        }
        itemView.findViewById<View>(R.id.ll_comment)?.setNoDoubleClickListener(openComments)
        // A count above zero shows the converted number; null or zero shows the plain comment
        // label.
        itemView.findViewById<TextView>(R.id.tv_comment_count)?.text =
            if ((entity.commentCount ?: 0L) > 0L) PetCircleUtils.likeCountConvert(entity.commentCount) else "评论"
        bindComments(entity, openComments)

        itemView.findViewById<View>(R.id.ll_share)?.setNoDoubleClickListener {
            // Sharing needs an Activity; if the view's context is not one, the tap does nothing.
            val activity = it.context as? Activity ?: return@setNoDoubleClickListener
            PetCircleUIHelper.checkUserLogin(activity) {
                // The Discover tab's card shares by itself; the circle lists share through the row.
                if (itemType == 1) uiCommentListener.share(entity) else PetCircleShareAction(entity, this, activity).invoke()
            }
        }

        // The callback captures this bind's position, post id, topic ids, client source and extra
        // info, so each full bind replaces it.
        itemView.findViewById<ExposureFrameLayout>(R.id.layout_expose)?.setExposureCallback(
            PetCircleExposeCallback(
                itemView.findViewById(R.id.layout_expose),
                this,
                position,
                entity.id ?: "",
                PetCircleUtils.getTopicIdList(entity),
                PetCircleUtils.getCliSource(circleType),
                entity.extra_info ?: ""
            )
        )
    }

    private fun bindLike(position: Int, entity: PetCircleFeedListRecord, uiCommentListener: PetCircleUIListener) {
        // Only prefer == 1 counts as liked; null or any other value shows the unliked state.
        val liked = entity.prefer == 1
        itemView.findViewById<ImageView>(R.id.iv_like)?.isSelected = liked
        itemView.findViewById<TextView>(R.id.tv_like_count)?.text =
            if ((entity.preferCount ?: 0) > 0) PetCircleUtils.likeCountConvert(entity.preferCount?.toLong()) else "喜欢"
        itemView.findViewById<View>(R.id.rl_like)?.setNoDoubleClickListener {
            // Reads entity.prefer at tap time rather than the value captured at bind, so a like
            // changed since the last bind decides whether this tap likes or unlikes.
            if (entity.prefer == 1) {
                uiCommentListener.unStarPosts(entity.id ?: "", entity.sendUserId ?: "", position) {}
            } else {
                // The trailing lambda reports the like exposure with the post id; the listener
                // decides when it runs.
                uiCommentListener.starPosts(entity.id ?: "", entity.sendUserId ?: "", position) {
                    PetCircleHomeUbt.Expose.starExpose(hashMapOf("businessId" to (entity.id ?: "")))
                }
            }
        }
    }

    private fun bindFollow(position: Int, entity: PetCircleFeedListRecord, uiCommentListener: PetCircleUIListener, isSelf: Boolean) {
        // A layout without the follow block skips follow binding entirely.
        val follow = itemView.findViewById<LinearLayout>(R.id.ll_fllow) ?: return
        if (isSelf) {
            follow.visibility = View.GONE
            return
        }
        follow.visibility = View.VISIBLE
        if (entity.followFlag == true) {
            // The followed state: the same look as after a follow from this row.
            follow.isEnabled = false
            follow.isActivated = true
            itemView.findViewById<ImageView>(R.id.iv_follow)?.visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_follow)?.apply {
                isActivated = true
                text = "已关注"
            }
        } else {
            follow.isEnabled = true
            follow.isActivated = false
            itemView.findViewById<ImageView>(R.id.iv_follow)?.apply {
                isActivated = false
                visibility = View.VISIBLE
            }
            itemView.findViewById<TextView>(R.id.tv_follow)?.apply {
                isActivated = false
                text = "关注"
            }
            follow.setNoDoubleClickListener {
                val userId = PetCircleUtils.userId(it.context) ?: ""
                uiCommentListener.follow(userId, entity.sendUserId ?: "", 1, position,
                    PetCircleResolveUserAction(this, entity))
            }
        }
    }

    /** The first two comments under the post, "name: text". */
    private fun bindComments(entity: PetCircleFeedListRecord, open: (View) -> Unit) {
        val box = itemView.findViewById<LinearLayout>(R.id.ll_comments) ?: return
        // Rows are recycled and lines are added anew on each bind, so the previous bind's lines
        // are cleared first.
        box.removeAllViews()
        // A missing list counts as empty and hides the box; with more than two comments, only the
        // first two are shown.
        val comments = entity.feedCommentList.orEmpty().take(2)
        box.visibility = if (comments.isEmpty()) View.GONE else View.VISIBLE
        comments.forEach { comment ->
            val line = TextView(box.context)
            line.text = PetCircleUtils.setSpannableStringComment("${comment.userName ?: ""}：", comment.content ?: "")
            line.maxLines = 2
            line.setNoDoubleClickListener(open)
            box.addView(line)
        }
    }

    /** The source code of the exposure report: 5 one's own list, 4 another's, else the list's. */
    fun getSourceCode(isSelf: Boolean): String = when (circleType) {
        // Only a user's list (7) splits by owner; every other type maps through the scene source.
        7 -> if (isSelf) "5" else "4"
        else -> PetCircleUtils.getSceneSource(circleType)
    }

    /**
     * Empty when there are no pictures; otherwise the first picture's url as text.
     */
    fun getFirstImageUrl(entity: PetCircleFeedListRecord): String =
        if ((entity.picture?.size ?: 0) > 0) "${entity.picture?.get(0)?.url}" else ""

    /**
     * The first video's url passed through convertPreVideoUrl, or empty when there are no videos.
     */
    fun getCoverUrl(entity: PetCircleFeedListRecord): String? =
        if ((entity.videos?.size ?: 0) > 0) PetCircleUtils.convertPreVideoUrl("${entity.videos?.get(0)?.url}") else ""

    /** Lets go of what the row loads when the list recycles it. */
    open fun release(holder: PetCircleViewHolder) {
        // Only the avatar request is cleared here; the method is open so rows that load more can
        // release it too.
        itemView.findViewById<ImageView>(R.id.imgUserPhoto)?.let { Glide.with(itemView.context).clear(it) }
    }

    companion object {
        /** A row that only shows the given view (a footer). */
        fun createViewHolder(view: View): PetCircleViewHolder = PetCircleViewHolder(view)
    }
}
