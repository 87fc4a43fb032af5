package com.pet.circle.main

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ActivityUtils
import com.hello.pet.R
import com.pet.circle.main.api.PetCircleReportService
import com.pet.circle.main.entity.PetCircleReportRequest
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.circle.main.adapter.PetCircleItemHelper
import com.pet.circle.main.adapter.PetCircleVideoViewHolder
import com.pet.circle.main.adapter.PetCircleViewHolder
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.PetCircleCancelFeedPreferRequest
import com.pet.circle.main.entity.PetCircleDeleteFeedRequest
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.entity.PetCircleFeedListRequest
import com.pet.circle.main.entity.PetCircleFeedListResp
import com.pet.circle.main.entity.PetCircleFeedPreferRequest
import com.pet.circle.main.entity.PetCircleFollowFeedListRequest
import com.pet.circle.main.entity.PetCircleFollowRequest
import com.pet.circle.main.entity.PetCircleQueryFeedCommentRecord
import com.pet.circle.main.entity.PetCircleRecommendListRequest
import com.pet.circle.main.entity.PetCircleRecord
import com.pet.circle.main.entity.PetCircleUnReadNumRequest
import com.pet.circle.main.entity.PetTopicFeedListRequest
import com.pet.circle.main.fragment.PetCircleCommentAndLikeTabFragment
import com.pet.circle.main.utils.PetCircleUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A circle feed: the recommended posts (type 5), the posts of followed users (6, with the count of
 * new ones and, when the user follows nobody, users to follow), one user's posts (7) or a topic's
 * (8, 9); pull to refresh, more at the end, and each post's like, follow, comments, share and delete.
 */
class PetCircleFragment : BaseFragment(), PetCircleUIListener {

    /** Hears the posts of each first page (a user's moments tab shows its empty state from them). */
    interface PetCircleCallBack {
        fun getCircleData(data: List<PetCircleRecord>?)
    }

    var mRootView: View? = null
    var mFollowRedNum: Int = 0

    private var userId: String = ""
    private var circleType: Int = 5
    private var circleMode: String = "0"
    private var topicId: String = ""
    private var callBack: PetCircleCallBack? = null
    private var lastId: String? = null
    private val records = ArrayList<PetCircleFeedListRecord>()
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private val adapter = FeedAdapter()

    fun setUserId(userId: String) {
        this.userId = userId
    }

    fun setCricleType(type: Int) {
        circleType = type
    }

    fun setCircleMode(mode: String) {
        circleMode = mode
    }

    fun setTopicId(topicId: String) {
        this.topicId = topicId
    }

    fun setCircleDataCallBack(callBack: PetCircleCallBack) {
        this.callBack = callBack
    }

    override fun getContentViewId(): Int = R.layout.pet_circle_fragment

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView
        recyclerView = rootView.findViewById(R.id.recyclerView)
        refreshLayout = rootView.findViewById(R.id.smartRefreshLayout)
        recyclerView?.layoutManager = LinearLayoutManager(rootView.context)
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    PetCircleScrollListener().playerTargetVideo(recyclerView)
                }
            }
        })
        refreshLayout?.setRefreshFooter(ClassicsFooter(rootView.context))
        refreshLayout?.setOnRefreshListener { loadData(true) }
        refreshLayout?.setOnLoadMoreListener { loadData(false) }
        loadData(true)
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        playerPause()
    }

    /** Stops the video that plays in the list. */
    fun playerPause() {
        val list = recyclerView ?: return
        for (i in 0 until list.childCount) {
            (list.getChildViewHolder(list.getChildAt(i)) as? PetCircleVideoViewHolder)?.stopPlay()
        }
    }

    /** Scrolls back to the top and loads the first page again. */
    fun refreshDataToTop() {
        recyclerView?.scrollToPosition(0)
        if (view != null) loadData(true)
    }

    /** Slides the "N new posts" tip in, or out. */
    fun showNotifyView(view: View, show: Boolean) {
        view.visibility = View.VISIBLE
        val height = view.height.toFloat().coerceAtLeast(1f)
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, if (show) -height else 0f, if (show) 0f else -height)
            .setDuration(250).start()
    }

    /** The tip has been seen: it slides out and the count is spent. */
    fun applyNewDynamicNotifyOnMain() {
        mFollowRedNum = 0
        mRootView?.findViewById<LinearLayout>(R.id.ll_dynamic_notify)?.let { showNotifyView(it, false) }
    }

    private fun loadData(first: Boolean) {
        if (first) lastId = ""
        val context = context ?: return
        val loginUserId = PetCircleUtils.userId(context) ?: ""
        lifecycleScope.launch {
            val api = PetCircleApiService.instance()
            val response = withContext(Dispatchers.IO) {
                when (circleType) {
                    6 -> api.getFollowFeedList(PetCircleFollowFeedListRequest(loginUserId, PAGE_SIZE, lastId)).awaitHiResponse()
                    8, 9 -> api.getTopicFeedList(PetTopicFeedListRequest(loginUserId, topicId, PAGE_SIZE, lastId)).awaitHiResponse()
                    else -> api.getFeedList(PetCircleFeedListRequest(loginUserId, userId, circleMode, PAGE_SIZE, lastId)).awaitHiResponse()
                }
            }
            if (first) refreshLayout?.finishRefresh() else refreshLayout?.finishLoadMore()
            if (!response.isSuccess) {
                Toast.makeText(context, response.msg ?: "网络开小差，请稍后再试", Toast.LENGTH_SHORT).show()
                return@launch
            }
            showPage(first, response.data)
            if (first && circleType == 6) {
                loadFollowExtras(loginUserId, response.data?.records.isNullOrEmpty())
            }
        }
    }

    private fun showPage(first: Boolean, page: PetCircleFeedListResp?) {
        val list = page?.records.orEmpty()
        if (first) {
            records.clear()
            callBack?.getCircleData(list)
        }
        records.addAll(list)
        lastId = page?.page?.lastId
        refreshLayout?.setEnableLoadMore(page?.page?.hasNext == 1)
        mRootView?.findViewById<View>(R.id.view_empty)?.visibility = if (records.isEmpty() && circleType != 6) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
    }

    /** The followed list's new-post count and, when it is empty, users to follow. */
    private suspend fun loadFollowExtras(loginUserId: String, empty: Boolean) {
        val api = PetCircleApiService.instance()
        val unread = withContext(Dispatchers.IO) { api.getFollowRedNum(PetCircleUnReadNumRequest(loginUserId)).awaitHiResponse() }
        mFollowRedNum = unread.data?.followRedNum ?: 0
        if (unread.isSuccess && mFollowRedNum > 0) {
            NewDynamicNotifyAction(this, mFollowRedNum).execute()
        }
        val noFollow = mRootView?.findViewById<View>(R.id.include_no_follow_layout)
        noFollow?.visibility = if (empty) View.VISIBLE else View.GONE
        if (empty) {
            val recommend = withContext(Dispatchers.IO) {
                api.getRecommendList(PetCircleRecommendListRequest(loginUserId)).awaitHiResponse()
            }
            if (recommend.isSuccess) {
                RecommendListLoadAction(recommend.data?.records.orEmpty(), this).execute()
            }
        }
    }

    override fun starPosts(postsId: String, postsUserId: String, position: Int, callBack: () -> Unit) {
        PetCircleUIHelper.checkUserLogin(context) {
            lifecycleScope.launch {
                val response = withContext(Dispatchers.IO) {
                    PetCircleApiService.instance().ugcCreateFeedPrefer(PetCircleFeedPreferRequest(postsId, postsUserId)).awaitHiResponse()
                }
                if (response.isSuccess) {
                    callBack()
                    records.getOrNull(position)?.let {
                        it.prefer = 1
                        it.preferCount = (it.preferCount ?: 0) + 1
                        it.preferInfo = response.data
                    }
                    adapter.notifyItemChanged(position)
                } else {
                    Toast.makeText(context, response.msg ?: "网络开小差，请稍后再试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun unStarPosts(postsId: String, postsUserId: String, position: Int, callBack: () -> Unit) {
        PetCircleUIHelper.checkUserLogin(context) {
            lifecycleScope.launch {
                val response = withContext(Dispatchers.IO) {
                    PetCircleApiService.instance().ugcCancelFeedPrefer(PetCircleCancelFeedPreferRequest(postsId, postsUserId)).awaitHiResponse()
                }
                if (response.isSuccess) {
                    callBack()
                    records.getOrNull(position)?.let {
                        it.prefer = 0
                        it.preferCount = ((it.preferCount ?: 0) - 1).coerceAtLeast(0)
                        it.preferInfo = response.data
                    }
                    adapter.notifyItemChanged(position)
                } else {
                    Toast.makeText(context, response.msg ?: "网络开小差，请稍后再试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun follow(userId: String, followUserId: String, type: Int, position: Int, callBack: (Int, () -> Unit) -> Unit) {
        PetCircleUIHelper.checkUserLogin(context) {
            lifecycleScope.launch {
                val response = withContext(Dispatchers.IO) {
                    PetCircleApiService.instance().follow(PetCircleFollowRequest(userId, followUserId, type.toString())).awaitHiResponse()
                }
                if (response.isSuccess) {
                    callBack(type) {
                        records.forEachIndexed { index, record ->
                            if (record.sendUserId == followUserId) {
                                record.followFlag = type == 1
                                adapter.notifyItemChanged(index)
                            }
                        }
                    }
                } else {
                    Toast.makeText(context, response.msg ?: "网络开小差，请稍后再试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun showCommentInput(
        position: Int, childPosition: Int?, postsId: String, postsUserId: String, commentType: Int,
        replyUserId: String?, replyCommentId: String?, originCommentId: String?, replyUserName: String?
    ) {
        records.getOrNull(position)?.let { showMoreCommentView(it, position, "", "1") }
    }

    override fun deleteComment(postsId: String, postsUserId: String, commentId: String, commentType: Int) {
    }

    override fun showMoreCommentView(record: PetCircleFeedListRecord, position: Int, fromSource: String, commentFrom: String) {
        val context = context ?: return
        PetCircleUIHelper.checkUserLogin(context) {
            PetCircleCommentAndLikeTabFragment.show(
                childFragmentManager, record.commentCount ?: 0L, record.id ?: "", circleType, "",
                mapOf(
                    "key_ad_source" to PetCircleUtils.getAdSource(context, circleType, userId),
                    "postsUserId" to record.sendUserId.orEmpty(),
                    "from_source" to fromSource,
                    "comment_from" to commentFrom,
                    "target_user_id" to userId,
                    "extra_info" to (record.extra_info ?: ""),
                    "topic_id_json_list" to JSON.toJSONString(PetCircleUtils.getTopicIdList(record))
                ),
                object : PetCircleCommentListener {
                    override fun successComment(commentList: ArrayList<PetCircleQueryFeedCommentRecord>) {
                        record.commentCount = (record.commentCount ?: 0L) + 1
                        record.feedCommentList = PetCircleCommentAndLikeTabFragment.toFeedComments(commentList)
                        adapter.notifyItemChanged(position)
                    }

                    override fun deleteComment(count: Long, commentList: ArrayList<PetCircleQueryFeedCommentRecord>) {
                        record.commentCount = count
                        record.feedCommentList = PetCircleCommentAndLikeTabFragment.toFeedComments(commentList)
                        adapter.notifyItemChanged(position)
                    }
                },
                null, null, 0
            )
        }
    }

    override fun preViewVideo(position: Int, videoUrl: String, postId: String, adSource: String, extraInfo: String) {
        context?.let { PetCircleUIHelper.preViewVideo(it, videoUrl, postId, 1, adSource, extraInfo) }
    }

    override fun share(entity: PetCircleFeedListRecord) {
    }

    override fun deletePosts(postsId: String, position: Int) {
        val context = context ?: return
        AlertDialog.Builder(context)
            .setMessage("确定删除这条猫友圈吗？")
            .setNegativeButton("取消", null)
            .setPositiveButton("删除") { _, _ ->
                lifecycleScope.launch {
                    val response = withContext(Dispatchers.IO) {
                        PetCircleApiService.instance().deleteFeed(PetCircleDeleteFeedRequest(postsId)).awaitHiResponse()
                    }
                    if (response.isSuccess) {
                        if (position in records.indices && records[position].id == postsId) {
                            records.removeAt(position)
                            adapter.notifyItemRemoved(position)
                            adapter.notifyItemRangeChanged(position, records.size - position)
                        }
                    } else {
                        Toast.makeText(context, response.msg ?: "网络开小差，请稍后再试", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            .show()
    }

    override fun onUnReadMsgClickListener(unReadMsgNum: Int) {
        context?.let { PetCircleUIHelper.jumpUnReadMessageMPassPage(it) }
        PetCircleUIHelper.cleanUnReadMsgRedPoint()
    }

    private inner class FeedAdapter : RecyclerView.Adapter<PetCircleViewHolder>() {
        override fun getItemViewType(position: Int): Int {
            val record = records[position]
            return when (record.contentType) {
                0, 2 -> if (record.videos.isNullOrEmpty()) 1 else 0
                3 -> 2
                4 -> 10
                5 -> 13
                else -> 1
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PetCircleViewHolder =
            PetCircleItemHelper.newViewHolder(
                viewType,
                LayoutInflater.from(parent.context).inflate(PetCircleItemHelper.getItemLayoutId(viewType), parent, false)
            )

        override fun onBindViewHolder(holder: PetCircleViewHolder, position: Int) {
            holder.circleType = circleType
            holder.targetUserid = userId
            holder.mBelongTopIdId = topicId
            holder.imgMaxWidth = recyclerView?.width ?: 0
            holder.bind(position, records[position], this@PetCircleFragment, ArrayList())
        }

        override fun onViewRecycled(holder: PetCircleViewHolder) = holder.release(holder)

        override fun getItemCount(): Int = records.size
    }

    companion object {
        private const val PAGE_SIZE = 10

        /**
         * Offers to report a post or comment whose text was long-pressed: [params] name its author
         * (userId), kind (type) and id (businessId).
         */
        fun showIssueReportDialog(params: HashMap<String, Any>) {
            val activity = ActivityUtils.getTopActivity() ?: return
            AlertDialog.Builder(activity)
                .setItems(arrayOf("举报", "取消")) { _, which ->
                    if (which != 0) return@setItems
                    val request = PetCircleReportRequest().apply {
                        reportedId = params["businessId"]?.toString() ?: ""
                        message = "type=${params["type"] ?: ""}&userId=${params["userId"] ?: ""}"
                        userId = PetCircleUtils.userId(activity)
                    }
                    kotlinx.coroutines.GlobalScope.launch(Dispatchers.Main) {
                        val response = withContext(Dispatchers.IO) {
                            PetCircleReportService.instance().report(request).awaitHiResponse()
                        }
                        Toast.makeText(activity, if (response.isSuccess) "举报成功" else (response.msg ?: "举报失败"), Toast.LENGTH_SHORT).show()
                    }
                }
                .show()
        }
    }
}
