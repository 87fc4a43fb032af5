/*
 * Binds a list of reply comments into RecyclerView rows, each inflated from one layout and showing
 * avatar, pendant, name, expandable content, time and region, like state and a delete action.
 * Deleting, liking and replying are passed to the page listener, and the adapter changes its rows
 * only from that listener's callbacks. The list given to the constructor is changed in place, so
 * the caller holding the same list sees removals and new replies. The extra-info and topic-id
 * setters are read only when a like or reply is clicked, so calls made after binding still apply.
 */
package com.pet.circle.main.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.alert.wukong.TrackParamsBuilder
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.pet.circle.main.PetCircleCommentPageUIListener
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.entity.PetCircleFeedCommentEntity
import com.pet.circle.main.ubt.PetCommentUbt
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.utils.setNoDoubleClickListener
import com.hello.pet.support.widget.SupportExpandTextView as ExpandTextView
import kotlinx.android.synthetic.main.pet_circle_comment_item_child_other.view.*

/**
 * Description：二级评论适配器
 */
class PetCircleCommentItemAdapter(
    private val postId: String?,
    private val commentReplyList: java.util.ArrayList<PetCircleFeedCommentEntity>?,
    private val uiListener: PetCircleCommentPageUIListener?
) : RecyclerView.Adapter<PetCircleCommentItemAdapter.ViewHolder>() {

    // Sent with each like tracking event. It stays empty until setExtraInfo is called.
    private var mExtraInfo: String = ""
    private var mAdSource: String = ""
    // Passed to the reply input opened by itemClick.
    private var mTopicIdListJson = ""

    fun setExtraInfo(extraInfo: String) {
        mExtraInfo = extraInfo
    }

    fun setAdSource(adSource: String) {
        mAdSource = adSource
    }

    fun setTopicIdListJson(topicIdIdList: String) {
        mTopicIdListJson = topicIdIdList
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.pet_circle_comment_item_child_other, parent, false)
        )
    }

    // Each listener set here keeps the entity and the position from this bind. Later changes
    // depend on rows being rebound after the list changes.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val commentEntity = commentReplyList?.get(position)
        // With a null list or null element, the recycled row keeps whatever it showed before.
        if (commentEntity == null) return
        // A null or empty avatar shows the default drawable directly. Glide also uses that
        // drawable as placeholder and on load error.
        if (TextUtils.isEmpty(commentEntity.avatar)) {
            holder.itemView.imgUserPhoto.avatarImageView
                .setImageResource(R.drawable.pet_circle_default_photo)
        } else {
            holder.itemView.imgUserPhoto?.avatarImageView?.let {
                Glide.with(holder.itemView.context)
                    .asBitmap()
                    .load(commentEntity.avatar)
                    .error(R.drawable.pet_circle_default_photo)
                    .placeholder(R.drawable.pet_circle_default_photo)
                    .into(it)
            }
        }
        holder.itemView.imgUserPhoto?.setPendant(commentEntity.pendantUrl)
        holder.itemView.imgUserPhoto.setNoDoubleClickListener {
            PetCircleUIHelper.jumpNativeMyCatPage(it.context, commentEntity.commentUserId.toString())
        }
        holder.itemView.tvUserName.text = commentEntity.userName
        val beforeText = commentEntity.content ?: ""

        // Gives the converted creation time alone, or that time joined to the region by a middle
        // dot.
        val endText = if (TextUtils.isEmpty(commentEntity.region)) {
            "${PetCircleUtils.convertCreateTime(commentEntity.createTime)}"
        } else {
            "${PetCircleUtils.convertCreateTime(commentEntity.createTime)}·${commentEntity.region}"
        }
        // A null isExpand counts as collapsed. The expand listener below stores the state in the
        // entity, so a recycled row restores it on the next bind.
        holder.itemView.tvContent.setContent(beforeText, commentEntity.isExpand ?: false)
        holder.itemView.tvTimeRegion.text = endText
        holder.itemView.tv_reply.setOnClickListener { itemClick(commentEntity) }

        holder.itemView.tvContent.setOnLongClickListener {
            EasyBikeLog.warn("PetCircleCommentItemAdapter ---> onBindViewHolder --->beforeText $beforeText ")
            // A long press copies the content (empty when null) through the clipboard helper. The
            // tracking params come from the commenter id, the literal "3" and the comment id.
            val trackParamsBuilder = TrackParamsBuilder.buildTrackParams(commentEntity.commentUserId, "3", commentEntity.id)
            PetCircleUtils.copyToClipBoard(holder.itemView.context, beforeText, trackParamsBuilder)
            // Returning true consumes the long press, so no click follows the copy.
            true
        }
        holder.itemView.tvContent.setClickOptionListener(object : ExpandTextView.ClickOptionListener {
            override fun onExpandClick() {
                commentEntity.isExpand = true
            }

            override fun onCollapseClick() {
                commentEntity.isExpand = false
            }
        })

        // The delete action is visible only when self is exactly 1.
        holder.itemView.tvDelete.visibility = if (commentEntity.self == 1) View.VISIBLE else View.GONE

        // The listener gets the bound position, the ids and the code 6. Its callback then removes
        // that row through deletePosition.
        holder.itemView.tvDelete.setNoDoubleClickListener {
            uiListener?.deleteComment(
                position,
                commentEntity.userFeedId,
                commentEntity.feedUserId,
                commentEntity.id,
                6
            ) { deletePosition(position) }
        }
        setLikeCount(commentEntity, holder)
        if (commentEntity.prefer == 1) {
            holder.itemView.iv_like.setImageResource(R.drawable.ic_comment_like_selected)
        } else {
            holder.itemView.iv_like.setImageResource(R.drawable.pet_circle_icon_unlike)
        }
        // Request code 2 removes a like and 1 adds one. The icon, prefer flag and count change
        // only when the callback reports true. The tracking event is sent right away, whatever the
        // outcome.
        holder.itemView.rl_like.setOnClickListener {
            if (commentEntity.prefer == 1) {
                // 点赞 -> 取消点赞
                uiListener?.commentPrefer(
                    PetCircleUtils.userId(holder.itemView.context),
                    commentEntity.id,
                    2
                ) {
                    if (it) {
                        holder.itemView.iv_like.setImageResource(R.drawable.pet_circle_icon_unlike)
                        commentEntity.prefer = 0
                        // A null count stays null because of the safe call, so the label keeps
                        // whatever likeCountConvert makes of null.
                        commentEntity.preferCount = commentEntity.preferCount?.minus(1)
                        setLikeCount(commentEntity, holder)
                    }

                }
                PetCommentUbt.clickButtonCommentLike(
                    "commentReply",
                    "cancel",
                    commentEntity.id,
                    postId,
                    mExtraInfo
                )
            } else {
                // 取消点赞 -> 点赞
                uiListener?.commentPrefer(
                    PetCircleUtils.userId(holder.itemView.context),
                    commentEntity.id,
                    1
                ) {
                    if (it) {
                        holder.itemView.iv_like.setImageResource(R.drawable.ic_comment_like_selected)
                        commentEntity.prefer = 1
                        commentEntity.preferCount = commentEntity.preferCount?.plus(1)
                        setLikeCount(commentEntity, holder)
                    }

                }
                PetCommentUbt.clickButtonCommentLike(
                    "commentReply",
                    "success",
                    commentEntity.id,
                    postId,
                    mExtraInfo
                )
            }
        }
        holder.itemView.tvReplyUserName.text = commentEntity.replyUserName

        // Marks the reply when its commenter is also the feed's author.
        holder.itemView.tvSelf.visibility =
            if (commentEntity.commentUserId == commentEntity.feedUserId) View.VISIBLE else View.GONE
    }

    // Removes the entry from the shared list and then animates the removal. Any exception, such as
    // an out-of-range position, is swallowed and nothing changes. Example: deleting position 1
    // from 5 items leaves 4, so the range update rebinds positions 1 to 3 with fresh captured
    // positions.
    fun deletePosition(position: Int) {
        try {
            commentReplyList?.removeAt(position)
            notifyItemRemoved(position)
            // rebind the following items so their captured positions stay current
            notifyItemRangeChanged(position, itemCount - position)
        } catch (e: Exception) {

        }
    }

    // Only a count of exactly 0 hides the label. Both null and non-zero counts show the text from
    // likeCountConvert.
    fun setLikeCount(commentEntity: PetCircleFeedCommentEntity, holder: ViewHolder) {
        if (commentEntity.preferCount == null || commentEntity.preferCount != 0L) {
            holder.itemView.tv_like_count.visibility = View.VISIBLE
            holder.itemView.tv_like_count.text =
                PetCircleUtils.likeCountConvert(commentEntity.preferCount)
        } else {
            holder.itemView.tv_like_count.visibility = View.GONE
        }
    }

    // Opens the reply input with code 5 and false, targeting this comment's user and ids.
    private fun itemClick(commentEntity: PetCircleFeedCommentEntity) {
        uiListener?.showCommentInput(
            commentEntity.userFeedId,
            commentEntity.feedUserId,
            5,
            commentEntity.commentUserId,
            commentEntity.id,
            commentEntity.originCommentId,
            commentEntity.userName,
            false,
            mTopicIdListJson){
            // Puts the new reply first: from [a, b] this builds [new, a, b]. The shared list is
            // then cleared and refilled, not replaced, so the caller keeps the same list object.
            // Finally every row is rebound.
            val ll: java.util.ArrayList<PetCircleFeedCommentEntity> = ArrayList()
            ll.add(it)
            if (commentReplyList != null) {
                ll.addAll(commentReplyList)
            }
            commentReplyList?.clear()
            commentReplyList?.addAll(ll)
            notifyDataSetChanged()
        }
    }

    // Zero when the list is null, so onBindViewHolder is never reached without a list.
    override fun getItemCount(): Int = commentReplyList?.size ?: 0
}
