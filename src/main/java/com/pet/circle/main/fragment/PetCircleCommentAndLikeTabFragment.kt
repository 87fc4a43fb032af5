/*
 * Shows a post's comments and likes in a bottom sheet. show() puts the post id, comment count,
 * params and start tab into the arguments and sets the listeners on the instance; onCreate reads
 * the arguments back, and onViewCreated builds both lists and loads the first comment page. The
 * comment adapter calls back into the overrides here to delete, like, page replies and arm a
 * reply. Each request runs on the IO dispatcher inside the view's lifecycle scope and updates
 * views back on the main thread. The reply that send() makes is shared state: showCommentInput
 * sets it and a successful createComment clears it.
 */
package com.pet.circle.main.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.hello.pet.R
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.circle.main.PetCircleCommentListener
import com.pet.circle.main.PetCircleCommentPageUIListener
import com.pet.circle.main.PetCircleLikeListener
import com.pet.circle.main.adapter.PetCircleCommentAdapter
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.CommentPreferRequest
import com.pet.circle.main.entity.PetCircleCancelFeedCommentRequest
import com.pet.circle.main.entity.PetCircleCreateFeedCommentRequest
import com.pet.circle.main.entity.PetCircleFeedCommentEntity
import com.pet.circle.main.entity.PetCircleFeedStarEntity
import com.pet.circle.main.entity.PetCircleQueryFeedCommentPageRequest
import com.pet.circle.main.entity.PetCircleQueryFeedCommentRecord
import com.pet.circle.main.entity.PetCircleQueryFeedCommentReplyPageRequest
import com.pet.circle.main.request.PetCircleLikePageRequest
import com.pet.circle.main.utils.PetCircleUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The sheet of a post's comments and likes: the comments page by page with their replies, a line
 * to comment or reply, likes of comments, deleting one's own, and the users who liked the post.
 */
class PetCircleCommentAndLikeTabFragment : BottomSheetDialogFragment(), PetCircleCommentPageUIListener {

    /** Told when the sheet shows and when it goes. */
    interface DialogCommentListener {
        fun onShow()

        fun onDismiss(dialog: DialogInterface)
    }

    /**
     * Post whose comments and likes the sheet shows; every request goes out with it.
     */
    private var postsId: String = ""
    /**
     * Count in the comment tab's title: one more after each sent top-level comment, one less after
     * each deleted one.
     */
    private var commentCount: Long = 0
    private var params: Map<String, Any?> = emptyMap()
    private var commentListener: PetCircleCommentListener? = null
    private var likeListener: PetCircleLikeListener? = null
    private var dialogListener: DialogCommentListener? = null
    /**
     * 0 shows comments and the input row, 1 shows the likers.
     */
    private var tabIndex = 0
    /**
     * Paging state of loadComments: the last page the server confirmed, and whether a later page
     * exists.
     */
    private var curPage = 0
    private var hasMore = true
    /**
     * Latest comment-page load: it stops overlapping next-page loads and lets send() wait for its
     * reload.
     */
    private var loadJob: Job? = null
    private var adapter: PetCircleCommentAdapter? = null
    /**
     * Backs LikeAdapter; each successful loadLikes replaces its contents.
     */
    private val likes = ArrayList<PetCircleFeedStarEntity>()
    private var input: EditText? = null
    /** What the next send makes: a comment on the post, or the reply the user picked. */
    private var pendingReply: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read from the arguments, so the sheet the system re-creates keeps its post.
        val args = requireArguments()
        postsId = args.getString(KEY_POSTS_ID).orEmpty()
        commentCount = args.getLong(KEY_COMMENT_COUNT)
        @Suppress("UNCHECKED_CAST")
        params = args.getSerializable(KEY_PARAMS) as Map<String, Any?>
        tabIndex = args.getInt(KEY_TAB_INDEX)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.pet_circle_comment_like_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val comments = view.findViewById<RecyclerView>(R.id.rv_comments)
        val likeList = view.findViewById<RecyclerView>(R.id.rv_likes)
        val commentTab = view.findViewById<TextView>(R.id.tv_tab_comment)
        val likeTab = view.findViewById<TextView>(R.id.tv_tab_like)
        input = view.findViewById(R.id.et_comment)
        // The adapter gets this sheet as its UI listener, so its deletes, likes, reply paging and
        // reply taps come back to the overrides below; missing params become empty strings.
        adapter = PetCircleCommentAdapter(postsId, this).apply {
            setExtraInfo(params["extra_info"]?.toString() ?: "")
            setAdSource(params["key_ad_source"]?.toString() ?: "")
            setTopicIdListJson(params["topic_id_json_list"]?.toString() ?: "")
        }
        comments.layoutManager = LinearLayoutManager(view.context)
        comments.adapter = adapter
        comments.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the list reaches its bottom; loadComments
                // ignores the call while a load runs or no page is left.
                if (!recyclerView.canScrollVertically(1)) loadComments(false)
            }
        })
        likeList.layoutManager = LinearLayoutManager(view.context)
        likeList.adapter = LikeAdapter()
        commentTab.text = "评论 ${PetCircleUtils.likeCountConvert(commentCount)}"
        // Switches tabs; the input row shows only with the comment list.
        val select = { index: Int ->
            tabIndex = index
            comments.visibility = if (index == 0) View.VISIBLE else View.GONE
            view.findViewById<View>(R.id.layout_input).visibility = if (index == 0) View.VISIBLE else View.GONE
            likeList.visibility = if (index == 1) View.VISIBLE else View.GONE
            commentTab.isSelected = index == 0
            likeTab.isSelected = index == 1
        }
        commentTab.setOnClickListener { select(0) }
        likeTab.setOnClickListener {
            select(1)
            // Likes load lazily on the first visit, and again on each visit while the list is
            // still empty.
            if (likes.isEmpty()) loadLikes()
        }
        view.findViewById<View>(R.id.tv_send).setOnClickListener { send() }
        select(tabIndex)
        loadComments(true)
        // Comments load even when the sheet opens on the likes tab, so the comment tab is filled
        // when chosen.
        if (tabIndex == 1) loadLikes()
    }

    override fun onStart() {
        super.onStart()
        dialogListener?.onShow()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dialogListener?.onDismiss(dialog)
    }

    /**
     * Empty string when the sheet is detached from its context.
     */
    private fun userId(): String = context?.let { PetCircleUtils.userId(it) } ?: ""

    private fun toast(msg: String?) {
        // A generic network message stands in when the server sends none.
        context?.let { Toast.makeText(it, msg ?: "网络开小差，请稍后再试", Toast.LENGTH_SHORT).show() }
    }

    private fun loadComments(first: Boolean) {
        // A first load always runs and replaces loadJob; a next-page load needs hasMore and no
        // active load.
        if (!first && (!hasMore || loadJob?.isActive == true)) return
        // First load asks for page 1, otherwise the page after the confirmed one: curPage 2 asks
        // for 3.
        val page = if (first) 1 else curPage + 1
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) {
                PetCircleApiService.instance().queryFeedCommentPage(
                    PetCircleQueryFeedCommentPageRequest(userId(), postsId, page, PAGE_SIZE)
                ).awaitHiResponse()
            }
            if (!response.isSuccess) {
                toast(response.msg)
                return@launch
            }
            // Keeps the page the server reports, falling back to the requested one; with curPage 3
            // and pages 3, hasMore becomes false, and missing pages counts as 0, so nothing more
            // loads.
            curPage = response.data?.page?.curPage ?: page
            hasMore = curPage < (response.data?.page?.pages ?: 0)
            // The list is cleared only after a successful first page, so a failed refresh keeps
            // the old comments.
            if (first) adapter?.clearData()
            adapter?.append(response.data?.records)
            // The empty hint follows the adapter's count after appending.
            view?.findViewById<View>(R.id.tv_empty)?.visibility =
                if (adapter?.itemCount == 0) View.VISIBLE else View.GONE
        }
    }

    private fun loadLikes() {
        viewLifecycleOwner.lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) {
                PetCircleApiService.instance().queryPetCircleLikePage(
                    PetCircleLikePageRequest(PAGE_SIZE, postsId, "", userId(), params["postsUserId"]?.toString())
                ).awaitHiResponse()
            }
            if (response.isSuccess) {
                likes.clear()
                likes.addAll(response.data?.records.orEmpty())
                view?.findViewById<RecyclerView>(R.id.rv_likes)?.adapter?.notifyDataSetChanged()
            } else {
                toast(response.msg)
            }
        }
    }

    private fun send() {
        // Trimmed text; blank input sends nothing.
        val text = input?.text?.toString()?.trim().orEmpty()
        if (text.isEmpty()) return
        // An armed reply takes the text instead of a new comment on the post.
        val reply = pendingReply
        if (reply != null) {
            reply(text)
            return
        }
        // Type 4 is the top-level comment type, the same value deleteComment checks before
        // lowering the count.
        createComment(text, 4, null, null, null) {
            commentCount++
            view?.findViewById<TextView>(R.id.tv_tab_comment)?.text = "评论 ${PetCircleUtils.likeCountConvert(commentCount)}"
            // Reloads from page 1 so the new comment shows; the listener is told once that reload
            // job ends, with whatever list the adapter then holds.
            loadComments(true)
            loadJob?.invokeOnCompletion { commentListener?.successComment(adapter?.dataList ?: arrayListOf()) }
        }
    }

    /**
     * Posts a comment or reply; on success it empties the input, restores the hint, disarms the
     * reply and runs done, while on failure the text and armed reply stay for another send.
     */
    private fun createComment(
        content: String, commentType: Int, replyUserId: String?, replyCommentId: String?, originCommentId: String?,
        done: () -> Unit
    ) {
        viewLifecycleOwner.lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) {
                PetCircleApiService.instance().createFeedComment(
                    PetCircleCreateFeedCommentRequest(
                        postsId, params["postsUserId"]?.toString(), content, commentType, replyUserId, replyCommentId, originCommentId
                    )
                ).awaitHiResponse()
            }
            if (response.isSuccess) {
                input?.setText("")
                input?.hint = "说点什么吧"
                pendingReply = null
                done()
            } else {
                toast(response.msg)
            }
        }
    }

    /**
     * Deletes through the sheet's own post id (the qualified this), then lets the adapter remove
     * the row through done before the count changes.
     */
    override fun deleteComment(position: Int, postsId: String?, postsUserId: String?, commentId: String?, commentType: Int, done: () -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) {
                PetCircleApiService.instance().cancelFeedComment(
                    PetCircleCancelFeedCommentRequest(this@PetCircleCommentAndLikeTabFragment.postsId, postsUserId, commentId, commentType)
                ).awaitHiResponse()
            }
            if (response.isSuccess) {
                done()
                // Only top-level comments (type 4) change the count, and it never goes below zero:
                // 0 stays 0.
                if (commentType == 4) {
                    commentCount = (commentCount - 1).coerceAtLeast(0)
                    view?.findViewById<TextView>(R.id.tv_tab_comment)?.text = "评论 ${PetCircleUtils.likeCountConvert(commentCount)}"
                    commentListener?.deleteComment(commentCount, adapter?.dataList ?: arrayListOf())
                }
            } else {
                toast(response.msg)
            }
        }
    }

    /**
     * done gets whether the server accepted the like change, so the adapter can keep or undo its
     * change.
     */
    override fun commentPrefer(userId: String?, commentId: String?, type: Int, done: (Boolean) -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) {
                PetCircleApiService.instance().commentPrefer(CommentPreferRequest(userId, commentId, type)).awaitHiResponse()
            }
            if (!response.isSuccess) toast(response.msg)
            done(response.isSuccess)
        }
    }

    /**
     * Loads one page of replies to a comment and merges them into that row's reply list.
     */
    override fun loadMoreComment(commentId: String?, page: Int, position: Int) {
        viewLifecycleOwner.lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) {
                PetCircleApiService.instance().queryFeedCommentReplyPage(
                    PetCircleQueryFeedCommentReplyPageRequest(userId(), commentId, page, PAGE_SIZE)
                ).awaitHiResponse()
            }
            if (!response.isSuccess) {
                toast(response.msg)
                return@launch
            }
            // The row remembers which reply page it has reached, for its next request.
            adapter?.setViewHolderCurPage(position, page)
            adapter?.notifyItemChanged(position) { record ->
                val replies = record.commentReplyList ?: java.util.ArrayList<PetCircleFeedCommentEntity>().also { record.commentReplyList = it }
                // The first page holds the replies shown with the comment too.
                response.data?.records.orEmpty().forEach { reply -> if (replies.none { it.id == reply.id }) replies.add(reply) }
            }
        }
    }

    /**
     * Sends nothing itself: it points the input at the reply target and arms pendingReply, so the
     * next send posts the reply.
     */
    override fun showCommentInput(
        postsId: String?, postsUserId: String?, commentType: Int, replyUserId: String?, replyCommentId: String?,
        originCommentId: String?, replyUserName: String?, isPost: Boolean, topicIdListJson: String?,
        done: (PetCircleFeedCommentEntity) -> Unit
    ) {
        input?.hint = "回复 ${replyUserName ?: ""}"
        input?.requestFocus()
        pendingReply = { text ->
            createComment(text, commentType, replyUserId, replyCommentId, originCommentId ?: replyCommentId) {
                // Builds the shown reply locally from the user's own name and avatar, marked as
                // theirs with no likes and the device's time, so the adapter can show it without a
                // reload.
                done(PetCircleFeedCommentEntity().apply {
                    userFeedId = this@PetCircleCommentAndLikeTabFragment.postsId
                    feedUserId = postsUserId
                    commentUserId = userId()
                    userName = context?.let { PetCircleUtils.userName(it) }
                    avatar = context?.let { PetCircleUtils.userAvatarUrl(it) }
                    content = text
                    this.replyUserName = replyUserName
                    this.originCommentId = originCommentId ?: replyCommentId
                    createTime = System.currentTimeMillis()
                    self = 1
                    preferCount = 0
                })
            }
        }
    }

    /**
     * Liker rows; it reads likes directly and shows each user's nickname.
     */
    private inner class LikeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.pet_circle_like_item, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val like = likes[position]
            holder.itemView.findViewById<TextView>(R.id.tvUserName).text = like.nickname ?: ""
            holder.itemView.setOnClickListener {
                // Opens the liker's page; a missing user id is passed as an empty string.
                com.pet.circle.main.PetCircleUIHelper.jumpNativeMyCatPage(it.context, like.userId ?: "")
            }
        }

        override fun getItemCount(): Int = likes.size
    }

    companion object {
        /**
         * Page size for comments, replies and likes alike.
         */
        private const val PAGE_SIZE = 10
        private const val TAG = "PetCircleCommentAndLikeTabFragment"
        private const val KEY_POSTS_ID = "postsId"
        private const val KEY_COMMENT_COUNT = "commentCount"
        private const val KEY_PARAMS = "params"
        private const val KEY_TAB_INDEX = "tabIndex"

        /**
         * Shows the sheet of post [postsId] on [tabIndex] (0 comments, 1 likes). [params] carry the
         * post's author (postsUserId), ad source (key_ad_source), extra info and topic ids
         * (topic_id_json_list).
         */
        fun show(
            fragmentManager: FragmentManager,
            commentCount: Long,
            postsId: String,
            layoutType: Int,
            tag: String?,
            params: Map<String, Any?>,
            commentListener: PetCircleCommentListener?,
            likeListener: PetCircleLikeListener?,
            dialogListener: DialogCommentListener? = null,
            tabIndex: Int = 0
        ) {
            val fragment = PetCircleCommentAndLikeTabFragment()
            // Post data goes into the arguments so a re-created sheet gets it back; params are
            // copied into a HashMap so the Bundle can hold them.
            fragment.arguments = Bundle().apply {
                putString(KEY_POSTS_ID, postsId)
                putLong(KEY_COMMENT_COUNT, commentCount)
                putSerializable(KEY_PARAMS, HashMap(params))
                putInt(KEY_TAB_INDEX, tabIndex)
            }
            // The listeners are kept only on this instance, not in the arguments.
            fragment.commentListener = commentListener
            fragment.likeListener = likeListener
            fragment.dialogListener = dialogListener
            // Falls back to the class's own tag when none or an empty one is given.
            fragment.show(fragmentManager, if (tag.isNullOrEmpty()) TAG else tag)
        }

        /** The first two comments as a post shows them under itself. */
        fun toFeedComments(records: List<PetCircleQueryFeedCommentRecord>?): List<PetCircleFeedCommentEntity> =
            records.orEmpty().take(2).map { record ->
                PetCircleFeedCommentEntity().apply {
                    /**
                     * Only id, user name and content are copied; the other fields keep their
                     * defaults.
                     */
                    id = record.id
                    userName = record.userName
                    content = record.content
                }
            }
    }
}
