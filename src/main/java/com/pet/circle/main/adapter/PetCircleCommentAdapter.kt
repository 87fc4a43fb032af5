/*
 * Shows the top-level comments of one post as RecyclerView rows, each with avatar, name, time and
 * region, expandable text, delete, like and reply controls, and a nested list of replies. Records
 * enter through append and clearData. Row actions go to the optional
 * PetCircleCommentPageUIListener, and its completion lambdas change the record in dataList and
 * then refresh the row. Reply paging per row is kept in viewHolderCurPage, which the host updates
 * through setViewHolderCurPage. The extra info and topic list JSON are read during binding, so
 * they should be set before rows are bound.
 */
package com.pet.circle.main.adapter

import android.text.TextUtils
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.alert.wukong.TrackParamsBuilder
import com.hello.pet.support.widget.PetRoundedPendantView
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.pet.circle.main.PetCircleCommentPageUIListener
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.entity.PetCircleFeedCommentEntity
import com.pet.circle.main.entity.PetCircleQueryFeedCommentRecord
import com.pet.circle.main.ubt.PetCommentUbt
import com.pet.circle.main.utils.PetCircleUtils
import com.hello.pet.support.widget.SupportExpandTextView as ExpandTextView

class PetCircleCommentAdapter(
    private val postsId: String,
    private val uiListener: PetCircleCommentPageUIListener? = null,
) : RecyclerView.Adapter<PetCircleCommentAdapter.Companion.ViewHolder>() {
    @JvmField
    val TAG = "PetCircleCommentAdapter"
    /**
     * Index in this list equals adapter position, so any outside change to it must be followed by
     * a notify call.
     */
    val dataList = ArrayList<PetCircleQueryFeedCommentRecord>()
    /**
     * Maps a row position to the reply page already loaded for it; an absent key reads as 0, which
     * bind treats as nothing loaded yet.
     */
    private val viewHolderCurPage = SparseIntArray()
    private var mExtraInfo: String = ""
    private var mAdSource: String = ""
    private var mTopicIdListJson: String = ""

    fun setExtraInfo(extraInfo: String) {
        this.mExtraInfo = extraInfo
    }

    fun setAdSource(adSource: String) {
        this.mAdSource = adSource
    }

    fun setTopicIdListJson(topicIdList: String) {
        this.mTopicIdListJson = topicIdList
    }

    /**
     * A null list is ignored; otherwise the records are added at the end and every row is rebound.
     */
    fun append(itemList: List<PetCircleQueryFeedCommentRecord>?) {
        itemList ?: return
        dataList.addAll(itemList)
        notifyDataSetChanged()
    }

    fun clearData() {
        dataList.clear()
        notifyDataSetChanged()
    }

    /**
     * After the removal, the rows that follow are rebound so their click listeners capture their
     * new positions. For example, deleting index 2 of 5 leaves 4 rows and rebinds indexes 2 and 3.
     * An index out of range throws inside the try, so nothing changes.
     */
    internal fun deletePosition(position: Int) {
        try {
            dataList.removeAt(position)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, dataList.size - position)
        } catch (e: Exception) {
        }
    }

    fun setViewHolderCurPage(position: Int, curPage: Int) {
        viewHolderCurPage.put(position, curPage)
    }

    /**
     * Only positions below the list size are used: the action changes the record, then that single
     * row is rebound.
     */
    fun notifyItemChanged(position: Int, action: (PetCircleQueryFeedCommentRecord) -> Unit) {
        if (position < dataList.size) {
            dataList[position]?.let {
                action(it)
            }
            notifyItemChanged(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.pet_circle_comment_item, null, false)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Every listener set here captures this position and record at bind time, so a row must be
     * rebound whenever its index or data changes.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val commentEntity = dataList[position]
        // avatar header
        if (TextUtils.isEmpty(commentEntity.avatar)) {
            holder.itemView.findViewById<PetRoundedPendantView>(R.id.imgUserPhoto).avatarImageView
                .setImageResource(R.drawable.pet_circle_default_photo)
        } else {
            // Glide loads the avatar as a bitmap and shows the default photo both while loading
            // and when loading fails.
            val targetImgView = holder.itemView.findViewById<PetRoundedPendantView>(R.id.imgUserPhoto).avatarImageView
            if (targetImgView != null) {
                Glide.with(holder.itemView.context)
                    .asBitmap()
                    .load(commentEntity.avatar)
                    .error(R.drawable.pet_circle_default_photo)
                    .placeholder(R.drawable.pet_circle_default_photo)
                    .into(targetImgView)
            }
        }
        holder.itemView.findViewById<PetRoundedPendantView>(R.id.imgUserPhoto)
            ?.setPendant(commentEntity.pendantUrl)
        holder.itemView.findViewById<PetRoundedPendantView>(R.id.imgUserPhoto).setOnClickListener {
            PetCircleUIHelper.jumpNativeMyCatPage(
                it.context,
                commentEntity.commentUserId.toString(),
            )
        }
        holder.itemView.findViewById<TextView>(R.id.tvUserName).text = commentEntity.userName
        // comment content
        val content: String = commentEntity.content ?: ""
        // The region is appended after a middle dot only when it is not empty; otherwise only the
        // converted creation time is shown.
        holder.itemView.findViewById<TextView>(R.id.tvTimeRegion).text = if (TextUtils.isEmpty(commentEntity.region)) {
            "${PetCircleUtils.convertCreateTime(commentEntity.createTime)}"
        } else {
            "${PetCircleUtils.convertCreateTime(commentEntity.createTime)}·${commentEntity.region}"
        }

        holder.itemView.findViewById<TextView>(R.id.tv_reply).setOnClickListener {
            itemClick(commentEntity, position)
        }

        // A long press copies the comment text to the clipboard together with tracking parameters
        // built from the commenter and comment id.
        holder.itemView.findViewById<ExpandTextView>(R.id.tvContent).setOnLongClickListener {
            EasyBikeLog.warn(this@PetCircleCommentAdapter.TAG + " ---> onBindViewHolder --->beforeText " + content + " ")
            val params = TrackParamsBuilder.buildTrackParams(
                commentEntity.commentUserId,
                "3",
                commentEntity.id
            )
            PetCircleUtils.copyToClipBoard(holder.itemView.context, content, params)
            // Returning true consumes the long press, so no click follows the copy.
            true
        }

        // The expand state is stored on the record, so a rebound row opens with the text expanded
        // or collapsed as the user left it.
        holder.itemView.findViewById<ExpandTextView>(R.id.tvContent).setClickOptionListener(object :
            ExpandTextView.ClickOptionListener {
            override fun onExpandClick() {
                commentEntity.isExpand = true
            }

            override fun onCollapseClick() {
                commentEntity.isExpand = false
            }
        })

        holder.itemView.findViewById<ExpandTextView>(R.id.tvContent).setContent(content, commentEntity.isExpand ?: false)
        // delete op
        holder.itemView.findViewById<TextView>(R.id.tvDelete).visibility = if (commentEntity.isSelf == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
        holder.itemView.findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            // The row is removed only when the listener runs the completion lambda, which then
            // calls deletePosition with the bound position.
            uiListener?.deleteComment(position, postsId, commentEntity.feedUserId, commentEntity.id, 4) {
                deletePosition(position)
            }
        }
        // 评论人是本条动态的发起人时显示
        holder.itemView.findViewById<TextView>(R.id.tvSelf).visibility = if (commentEntity.commentUserId == commentEntity.feedUserId) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Each bind creates a new layout manager and child adapter, and hands the adapter this
        // record's reply list.
        holder.itemView.findViewById<RecyclerView>(R.id.commentChildrenRecycleView).layoutManager = LinearLayoutManager(holder.itemView.context, LinearLayoutManager.VERTICAL, false)
        val adapter = PetCircleCommentItemAdapter(postsId, commentEntity.commentReplyList, uiListener)
        adapter.setExtraInfo(mExtraInfo)
        adapter.setTopicIdListJson(mTopicIdListJson)
        holder.itemView.findViewById<RecyclerView>(R.id.commentChildrenRecycleView).adapter = adapter

        // The more row appears only when the reply count is above 1. Before any page is loaded,
        // the label shows the replies not yet listed: a count of 5 with 1 reply in the list gives
        // 展开4条回复.
        holder.itemView.findViewById<RelativeLayout>(R.id.rlMore).visibility = if ((commentEntity.commentReplyCount ?: 0) > 1) {
            holder.itemView.findViewById<TextView>(R.id.tvMore).text = if (viewHolderCurPage.get(position) == 0) {
                "展开${(commentEntity.commentReplyCount ?: 0) - (commentEntity.commentReplyList?.size ?: 0)}条回复"
            } else {
                "展开更多"
            }
            View.VISIBLE
        } else {
            View.GONE
        }

        setLikeCount(commentEntity, holder)

        if (commentEntity.isPrefer != 1) {
            holder.itemView.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.pet_circle_icon_unlike)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_comment_like_selected)
        }

        // The icon, count and isPrefer change only when the callback reports true; the tracking
        // event is sent at once, whatever the result. A null preferCount stays null.
        holder.itemView.findViewById<RelativeLayout>(R.id.rl_like).setOnClickListener {
            if (commentEntity.isPrefer != 1) { //点赞
                uiListener?.commentPrefer(PetCircleUtils.userId(holder.itemView.context), commentEntity.id, 1) {
                    if (it) {
                        holder.itemView.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_comment_like_selected)
                        commentEntity.preferCount = commentEntity.preferCount?.plus(1)
                        commentEntity.isPrefer = 1
                        setLikeCount(commentEntity, holder)
                    }
                }

                // 评论点赞成功事件
                PetCommentUbt.clickButtonCommentLike("comment", "success", commentEntity.id, postsId, mExtraInfo)

            } else { //取消点赞
                uiListener?.commentPrefer(PetCircleUtils.userId(holder.itemView.context), commentEntity.id, 2) {
                    if (it) {
                        holder.itemView.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.pet_circle_icon_unlike)
                        commentEntity.preferCount = commentEntity.preferCount?.minus(1)
                        commentEntity.isPrefer = 0
                        setLikeCount(commentEntity, holder)
                    }
                }
                // 评论点赞取消事件
                PetCommentUbt.clickButtonCommentLike("comment", "cancel", commentEntity.id, postsId, mExtraInfo)
            }
        }
        holder.itemView.findViewById<TextView>(R.id.tvMore).setOnClickListener {
            // The next page is the stored page plus one, so the first tap asks for page 1.
            uiListener?.loadMoreComment(commentEntity.id, viewHolderCurPage.get(position) + 1, position)
        }
        // 暴露事件
        PetCommentUbt.exposeCircleComment(postsId, commentEntity.id)
    }

    /**
     * The count is hidden only when preferCount is exactly zero; a null count still shows the text
     * from likeCountConvert.
     */
    internal fun setLikeCount(commentEntity: PetCircleQueryFeedCommentRecord, holder: ViewHolder) {
        if (commentEntity.preferCount == 0L) {
            holder.itemView.findViewById<TextView>(R.id.tv_like_count).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_like_count).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_like_count).text = PetCircleUtils.likeCountConvert(commentEntity.preferCount)
        }
    }

    /**
     * Opens the reply input aimed at this comment and its author, using type 5. The entity it
     * returns is added to the record's reply list, if that list is not null, and the row is then
     * rebound so the nested list shows it.
     */
    private fun itemClick(itemData: PetCircleQueryFeedCommentRecord, position: Int) {
        uiListener?.showCommentInput(
            postsId,
            itemData.feedUserId,
            5,
            itemData.commentUserId,
            itemData.id,
            null,
            itemData.userName,
            false,
            mTopicIdListJson
        ) { entity: PetCircleFeedCommentEntity ->
            notifyItemChanged(position) { record ->
                record.commentReplyList?.add(entity)
            }
        }
    }

    companion object {
        /**
         * Holds no view references, so bind looks up every view with findViewById each time.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
