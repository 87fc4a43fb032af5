/*
 * Shows a paginated feed of pet-circle posts as a linear load-more card, handing row creation,
 * binding and per-row data to a PetFindCircleAdapter that is built in init together with a
 * PetCircleUIListener for the row actions. onAttachFragment stores the host fragment and hooks the
 * host's refresh layout so that reaching the end calls onLoadMore. onCreate creates
 * PetCirclePresenterImpl, gives the adapter the target user and image width, and asks for the
 * first page. The presenter then answers through resetData, addData or noMoreData. Row actions
 * pass a login check and a presenter request, then update the adapter's record and redraw its
 * position.
 */
package com.cytavel.find.card

import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.circle.SupportCircleOptionDialog
import com.hello.pet.support.alert.wukong.DynamicShareAlert
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.share.PetShareConfig
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.find.PetChannelFindFragment
import com.cytavel.find.card.petcircle.PetCirclePresenter
import com.cytavel.find.card.petcircle.PetCirclePresenterImpl
import com.cytavel.gateway.GatewayEnvironment
import com.cytavel.library.lego.LoadMoreCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.library.lego.utils.DisplayUtils
import com.pet.circle.main.PetCircleCommentListener
import com.pet.circle.main.PetCircleLikeListener
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.entity.PetCircleQueryFeedCommentRecord
import com.pet.circle.main.entity.PetFindCircleEntity
import com.pet.circle.main.entity.PreferInfo
import com.pet.circle.main.fragment.PetCircleCommentAndLikeTabFragment
import com.pet.circle.main.service.PetFindCircleAdapter
import com.pet.circle.main.utils.PetCircleUtils
import io.rong.imkit.share.PetShareService
import io.rong.imkit.utils.ChatUbtUtils

/**
 * @desc 猫圈动态内容展示
 */
class PetFindCircleCard : LoadMoreCard(), PetCirclePresenter.View {

    private var mIsCanPlay = false

    /**
     * Set in onCreate from the card's context, so it is null before then or when there is no
     * context; safe calls on it then do nothing.
     */
    var mPresenter: PetCirclePresenter? = null

    /**
     * Passed to PetCircleUtils.getCliSource when the share source is built; nothing in this class
     * reassigns it.
     */
    private var circleType: Int = 5

    /**
     * SharedPrefs key read while building share data; the value defaults to "10" when the key is
     * absent.
     */
    val CONFIG_INVITED_FEEDFIRST = "configInvitedFeedFirst"

    /**
     * Holds the feed records and builds and binds the row views; it is created once in init, so it
     * is set for the card's whole life even though it is declared nullable.
     */
    var adapterHelper: PetFindCircleAdapter? = null

    /**
     * Set by onAttachFragment; the load-more hooks cast it to PetChannelFindFragment, and the
     * share and delete actions need its activity.
     */
    private var parentFragment: Fragment? = null

    init {
        adapterHelper = PetFindCircleAdapter(object : PetCircleUIListener {
            override fun share(entity: PetCircleFeedListRecord) {
                // Nothing happens when there is no fragment or the fragment has no activity; the
                // share data is built only after the login check passes.
                parentFragment?.activity?.let {
                    PetCircleUIHelper.checkUserLogin(it) {
                        var data = DynamicShareData()
                        data.shareUrl = PetShareConfig.getInstance().getConfigValue("domainFormat")//公用domain
                        data.catHouseName = entity.catHouseName?:"街猫"
                        data.shareUserId = "${PetCircleUtils.userId(it)}"
                        val picture = entity.picture
                        val videos = entity.videos
                        // A post with neither pictures nor videos is shared as text only, with an
                        // empty block type and image path; a null list counts as empty.
                        if ((picture == null || picture.isEmpty()) && (videos == null || videos.isEmpty())) {
                            //纯文本（没有图/视频）
                            data.shareType = "0"
                            data.blockType = ""
                            data.imgPath = ""
                        } else {
                            // Otherwise contentType picks the preview: 1 uses the first picture
                            // URL and 2 the converted cover of the first video; any other value
                            // leaves blockType and imgPath unset.
                            data.shareType = "${entity.contentType}" //是否有视频  1代表有图片  2代表有短视频
                            if (entity.contentType != null && entity.contentType == 1) {//图片
                                data.blockType = "2" //图片类型  1代表纯文本  2代表图文  3代表短视频
                                data.imgPath = getFirstImageUrl(entity)
                            } else if (entity.contentType != null && entity.contentType == 2) {//视频
                                data.blockType = "3" //图片类型  1代表纯文本  2代表图文  3代表短视频
                                data.imgPath = "${getCoverUrl(entity)}"
                            }
                        }
                        EasyBikeLog.debug("share--> imgPath=${data.imgPath}")
                        data.businessId = "${entity.id}"//动态id
                        data.title = entity.shareInfo?.title ?: PetShareConfig.getInstance().getDefaultTitle()//title
                        // Falls back to the post content when shareInfo or its subtitle is null; a
                        // null content becomes the text "null" through the string template before
                        // trimming.
                        data.desc = entity.shareInfo?.subTitle?: "${entity.content}".trim()
                        data.appVersion = AppUtils.getVersionName(it)//app版本
                        data.miniProgramType =
                            if (GatewayEnvironment.getInstance().environment == "pro") "0" else "2"
                        data.shareSwitchType = PetShareConfig.getInstance().getShareSwitchType()
                        data.source = getCovertSource()//来源
                        data.configInvitedFeedFirst = SharedPrefs.getInstance(it)
                            .getString(CONFIG_INVITED_FEEDFIRST, "10")//从邀请您发布第几条动态起
                        data.mainSubtitleSwitch = "0"//主副标题开关
                        var petFeedDynamicShareAlert = DynamicShareAlert(it, data)
                        // The trace manager is looked up by the fixed key from getAdSource(); when
                        // none is found, the alert's traceId is set to null.
                        var recTraceManager     =
                            PetRecTraceManager.getRecTraceManager(getAdSource())
                        petFeedDynamicShareAlert?.traceId = recTraceManager?.traceId
                        petFeedDynamicShareAlert.onAlertClickCallback(object : IPetAlertCallback {

                            override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
                                // Only the group-chat action is handled: it records a tracking
                                // event, passes the house id, the current user id and the post id
                                // to PetShareService, and dismisses the alert when that service
                                // calls back.
                                if (action == "feed.doShareGroupChat") {
                                    // 融云的埋点文件
                                    ChatUbtUtils.trackButtonChatShareEvent("2", "${entity.contentType}")
                                    var shareService = PetShareService()
                                    shareService.doShare(
                                        it,
                                        entity.catHouseId,
                                        "${PetCircleUtils.userId(it)}",
                                        5,
                                        entity.id,
                                        4
                                    ) {
                                        //分享回调
                                        petFeedDynamicShareAlert?.dismiss()
                                    }
                                }
                                // Returns false for every action, the handled one included.
                                return false
                            }

                        })
                        petFeedDynamicShareAlert.show()
                        // Makes Unit the value of the login-check lambda, so the lambda does not
                        // end with the result of show().
                        Unit
                    }
                }
            }

            override fun showMoreCommentView(record: PetCircleFeedListRecord, position: Int,fromSource: String ,commentFrom:String) {
                // record.contentType must be non-null here because of the !!; with no presenter,
                // the layout type falls back to 13.
                val layType = mPresenter?.getLayoutType(record.contentType!!) ?: 13
                parentFragment?.let { fragment ->
                    val context =parent?.context
                    // Opens the comment and like tab sheet in the fragment's child fragment
                    // manager once the login check passes.
                    PetCircleUIHelper.checkUserLogin(context) {
                        PetCircleCommentAndLikeTabFragment.show(
                            fragment.childFragmentManager,
                            record.commentCount ?: 0,
                            record.id ?: "",
                            layType,
                            "",
                            mutableMapOf<String, Any?>()
                                .apply {
                                    // These keys are added only when the parent view has a
                                    // context, while the next apply block always adds its keys;
                                    // the !! calls on getUserId and getLastId need a live
                                    // presenter.
                                    parent?.context?.let { context ->
                                        this["key_ad_source"] = PetCircleUtils.getAdSource(context, layType, mPresenter?.getUserId()!!)
                                        this["postsUserId"] = record.sendUserId.orEmpty()
                                        this["from_source"] = fromSource
                                        this["comment_from"] = commentFrom
                                        this["lastUserFeedId"] = mPresenter?.getLastId()!!
                                    }
                                }.apply {
                                    put("target_user_id", mPresenter?.getUserId()!!)
                                    put("extra_info", record.extra_info ?: "")
                                    put(
                                        "topic_id_json_list",
                                        JSON.toJSONString(PetCircleUtils.getTopicIdList(record))
                                    )
                                }, object : PetCircleCommentListener {
                                // After a new comment the count goes up by one (for example 4
                                // becomes 5) unless it was null. The row's preview comments are
                                // then rebuilt from the returned list, and the row is redrawn.
                                override fun successComment(commentList: java.util.ArrayList<PetCircleQueryFeedCommentRecord>) {
                                    if (record.commentCount != null) record.commentCount = (record.commentCount!! + 1)
                                    record.feedCommentList = mPresenter?.toCommentEntities(commentList)
                                    notifyChange(position)
                                }

                                override fun deleteComment(
                                    commentCount: Long,
                                    commentList: java.util.ArrayList<PetCircleQueryFeedCommentRecord>
                                ) {
                                    // Deletion uses the count reported by the sheet instead of
                                    // subtracting locally; a null count is again left untouched.
                                    if (record.commentCount != null) record.commentCount = commentCount
                                    record.feedCommentList = mPresenter?.toCommentEntities(commentList)
                                    notifyChange(position)
                                }

                            }, object : PetCircleLikeListener {
                                override fun starPosts(data: PreferInfo?) {

                                }
                            }, null,
                            1
                        )
                    }
                }
            }

            override fun deletePosts(postsId: String, position: Int) {
                // On a confirmed delete: if it succeeds, the row is removed from the adapter and
                // the whole card is redrawn. If it fails, the server message, or a default
                // network-error text, is shown in a toast.
                val dialog = SupportCircleOptionDialog()
                dialog.deleteClick = {
                    mPresenter?.deleteFeed(postsId ?: "") { isSuccess, msg ->
                        if (isSuccess) {
                            adapterHelper?.removePosition(position)
                            notifyRemove()
                        } else {
                            Toast.makeText(parent?.context, msg ?: "网络开小差，请稍后再试", Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                }
                // The dialog is shown only when the fragment and its activity exist; without it
                // the delete request is never sent.
                if (parentFragment != null && parentFragment?.activity != null) {
                    dialog.show(
                        parentFragment?.activity!!.supportFragmentManager,
                        "SupportCircleOptionDialog"
                    )
                }
            }

            override fun deleteComment(
                postsId: String,
                postsUserId: String,
                commentId: String,
                commentType: Int
            ) {
            }

            override fun showCommentInput(
                position: Int,
                childPosition: Int?,
                postsId: String,
                postsUserId: String,
                commentType: Int,
                replyUserId: String?,
                replyCommentId: String?,
                originCommentId: String?,
                replyUserName: String?
            ) {
            }

            override fun onUnReadMsgClickListener(unReadMsgNum: Int) {
            }

            override fun starPosts(
                postsId: String,
                postsUserId: String,
                position: Int,
                callBack: () -> Unit
            ) {
                // After the login check, sends the presenter's unlikeFeed request. On success the
                // caller's callback runs first, then starPostsNotifyItemChanged raises the count
                // and marks the row as preferred.
                PetCircleUIHelper.checkUserLogin(parent?.context) {
                    mPresenter?.unlikeFeed(postsId, postsUserId) { b, msg, preferInfo ->
                        if (b) {
                            callBack.invoke()
                            starPostsNotifyItemChanged(position, preferInfo)
                        } else {
                            //点赞/取消点赞失败
                            Toast.makeText(parent?.context, "${msg ?: "网络开小差，请稍后再试"}", Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                }
            }

            override fun follow(
                userId: String,
                followUserId: String,
                type: Int,
                position: Int,
                callBack: (Int, () -> Unit) -> Unit
            ) {
                PetCircleUIHelper.checkUserLogin(parent?.context) {
                    // On success the caller receives the follow type and a closure. When the
                    // caller runs that closure, the adapter gets followUserId's new status (true
                    // only for type 1), and the index it passes back is redrawn as index plus one.
                    mPresenter?.followUser(userId, followUserId, type) { b, msg, _ ->
                        if (b) {
                            callBack(type) {
                                adapterHelper?.notifyFollowStatusChange(
                                    followUserId, type == 1
                                ) {
                                    notifyChange(it + 1)
                                }
                            }
                        } else {
                            Toast.makeText(parent?.context, msg ?: "网络开小差，请稍后再试", Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                }
            }

            override fun preViewVideo(
                position: Int,
                videoUrl: String,
                postId: String,
                adSource: String,
                extraInfo: String
            ) {
            }

            override fun unStarPosts(
                postsId: String,
                postsUserId: String,
                position: Int,
                callBack: () -> Unit
            ) {
                PetCircleUIHelper.checkUserLogin(parent?.context) {
                    // Sends likeFeed. On success the row's count drops by one, with null treated
                    // as 0 so 0 becomes -1; prefer is set to 0 and the preference info is replaced
                    // before the row is redrawn.
                    mPresenter?.likeFeed(postsId, postsUserId) { b, msg, preferInfo ->
                        if (b) {
                            callBack.invoke()
                            adapterHelper?.notifyItemStarChanged(position) {
                                it.preferCount = (it.preferCount ?: 0) - 1
                                it.preferInfo = preferInfo
                                it.prefer = 0
                                notifyChange(position)
                            }
                        } else {
                            //点赞/取消点赞失败
                            Toast.makeText(parent?.context, "${msg ?: "网络开小差，请稍后再试"}", Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                }
            }


        })
    }

    override fun getItemCount(): Int {
        // Zero when the adapter is absent.
        return adapterHelper?.itemCount() ?: 0
    }

    override fun getMultiViewType(position: Int): Int {
        // The view type comes from the adapter, so onCreateViewHolder receives the adapter's own
        // type codes.
        return adapterHelper!!.getItemViewType(position)
    }

    override fun layout(): LayoutModel = LayoutModel(LayoutType.LINEAR)


    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
    }

    override fun onAttachFragment(parent: Fragment?) {
        super.onAttachFragment(parent)
        // The fragment is stored before the load-more hook, because initLoadMoreListener reads it;
        // the cast there throws unless the fragment is a PetChannelFindFragment.
        parentFragment = parent
        initLoadMoreListener()
    }

    override fun onCreate() {
        super.onCreate()
        // The presenter reports back through this card as its View and is created only when a
        // context exists.
        mPresenter = context?.let { PetCirclePresenterImpl(it, this) }
        adapterHelper?.setTargetUserId(mPresenter?.getUserId()!!)
        parent?.context?.let {
            // Maximum image width is the screen width minus 40dp; for example, 1080px at 3x
            // density gives 1080 − 120 = 960px.
            val screenWidth = ScreenUtils.getScreenWidth(it) - DisplayUtils.dp2px(40)
            adapterHelper?.setImageMaxWidth(screenWidth)
        }
        // Requests the first page; the results come back through resetData or addData.
        mPresenter?.refresh(curPage)
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onRefresh() {
        super.onRefresh()
        // Asks the presenter to reload from curPage when the list is refreshed.
        mPresenter?.refresh(curPage)
    }

    override fun onLoadMore() {
        super.onLoadMore() //猫圈加载更多
        // The next page index comes from the implementation's pageCount; the cast needs mPresenter
        // to be the PetCirclePresenterImpl that onCreate creates.
        mPresenter?.loadPage((mPresenter as PetCirclePresenterImpl).pageCount)
    }

    override fun addData(data: PetFindCircleEntity?) {
        // Appends the records, redraws the card and ends the load-more spinner; null data or null
        // records do nothing, so the spinner is not finished.
        data?.records?.let {
            adapterHelper?.addData(it)
            notifyDataChange()
            logoLoadEnd()
        }
    }

    /**
     * Finishes the load-more state on the parent fragment's refresh layout.
     */
    private fun logoLoadEnd() {
        (parentFragment as PetChannelFindFragment).mSmartRefreshLayout?.finishLoadMore()
    }

    override fun resetData(data: PetFindCircleEntity?) {
        // Replaces all records and redraws; unlike addData, it does not finish the load-more
        // state.
        data?.records?.let {
            adapterHelper?.resetData(it)
            notifyDataChange()
        }
    }

    /**
     * Turns load-more off on the parent's refresh layout, so reaching the end no longer calls
     * onLoadMore.
     */
    override fun noMoreData() {
        (parentFragment as PetChannelFindFragment).mSmartRefreshLayout?.setEnableLoadMore(false)

    }

    fun getFirstImageUrl(entity: PetCircleFeedListRecord): String {
        // Empty when there are no pictures; a null url on the first picture yields the text
        // "null".
        return if ((entity.picture?.size ?: 0) > 0) "${entity.picture?.get(0)?.url}" else ""
    }
    fun getCoverUrl(entity: PetCircleFeedListRecord): String {
        // Converts the first video's URL into a preview URL; the result is empty when there are no
        // videos or when the conversion returns null.
        return if ((entity.videos?.size ?: 0)> 0) (PetCircleUtils.convertPreVideoUrl("${entity.videos?.get(0)?.url}") ?: "") else ""
    }
    fun getCovertSource(): String {
        // Maps the source code returned by getCliSource(circleType): "1" gives "4", "2" gives "5"
        // and "3" gives "6"; any other value gives an empty string.
        val source = PetCircleUtils.getCliSource(circleType)
        return when (source) {
            "1" -> "4"
            "2" -> "5"
            "3" -> "6"
            else-> ""
        }
    }
    fun getAdSource(): String {
        // Fixed key used to look up the recommendation trace manager when a post is shared.
        return "miaowa_app_index_rec_moment_tab"
    }

    override fun getLayoutType(): LayoutType {
        return super.getLayoutType()
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        type: Int
    ) {
        // Binding is delegated to the adapter; the type argument is not passed on.
        adapterHelper?.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: Int): RecyclerView.ViewHolder {
        // The Int argument is the view type from getMultiViewType; the adapter builds the holder
        // against the card's parent view, which must already be set.
        return adapterHelper!!.onCreateViewHolder(this.parent!!, parent)
    }

    private fun getItemEnd(): Int {
        return adapterHelper?.itemCount() ?: 0
    }

    private fun getItemStart(): Int {
        return 0
    }

    override fun notifyChange(position: Int) {
        super.notifyChange(position)
    }

    fun notifyRemove() {
        // Redraws the whole card after a removal instead of notifying a single position.
        notifyDataChange()
    }


    override fun loadEnd(hasMore: Boolean) {
        super.loadEnd(hasMore)
    }

    private fun loadEndNoMoreData() {
        loadEnd(false)
    }

    fun starPostsNotifyItemChanged(position: Int, data: PreferInfo?){
        // Raises the row's count by one (null counts as 0), stores the returned preference info,
        // sets prefer to 1 and redraws that row.
        adapterHelper?.notifyItemStarChanged(position) {
            it.preferCount = (it.preferCount ?: 0) + 1
            it.preferInfo = data
            it.prefer = 1
            notifyChange(position)
        }
    }

    private fun initLoadMoreListener() {
        (parentFragment as PetChannelFindFragment).mSmartRefreshLayout?.setOnLoadMoreListener {
            onLoadMore()
        }
    }

    private val isHotAreaListener =
        Observer<Boolean> {
            mIsCanPlay = it
        }




}
