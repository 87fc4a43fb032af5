/*
 * Shows a vertically scrolling list of pet moment posts for one cat house, filtered by a label tab
 * strip, and pages through it both forward and backward. Launch parameters come from intent
 * extras, with deep-link query parameters used for any that are missing. The tab strip loads
 * first, and its success callback starts the first refresh. Every fetch goes through loadData,
 * which copies the mutable direction, lastId and returnLastIdFlag fields, so refreshData,
 * loadMoreData and loadPrevData each set them just before calling it. The video player held in
 * PetFeedMomentDetailItemView.curPlayer is paused, resumed and released along with the activity
 * lifecycle.
 */
package com.hello.pet.livefeed.activity

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.livefeed.adapter.PetMomentDetailAdapter
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.model.MsgMediaInfo
import com.hello.pet.livefeed.repo.request.PetMomentMaterialsRequest
import com.hello.pet.livefeed.repo.response.DetailRecords
import com.hello.pet.livefeed.repo.response.Page
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.livefeed.utils.PlayerCache
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.hello.pet.livefeed.widget.PetFeedMomentDetailItemView
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.ui.widget.HMUIToast
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.umeng.pagesdk.PageManger
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.android.synthetic.main.pet_moment_detail_activity.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 猫窝内容详情
 */
class PetMomentDetailActivity : AppCompatActivity() {

    companion object {
        const val AD_SOURCE_EXTRA = "ad_source"
        const val LABEL_ID_EXTRA = "label_id"
        const val LABEL_TYPE_EXTRA = "label_type"
        const val CAT_HOUSE_ID_EXTRA = "cat_house_id"
        const val LAST_ID_EXTRA = "last_id"
        const val JUMP_SOURCE_EXTRA = "jump_source"

        /**
         * mutedState returns this same object, so both names refer to one process-wide flag shared
         * by every instance; it is not reset when the activity is created again.
         */
        val firstLoad = AtomicBoolean(true)

        /** 详情页视频是否静音，各条目共用 */
        fun mutedState(): AtomicBoolean = firstLoad
    }

    /**
     * Sent as the request's page size on every fetch, whatever the direction.
     */
    private var pageSize = 10
    /**
     * refreshData and loadMoreData set this to 2, and loadPrevData sets it to 1; loadData reads it
     * once when a request starts.
     */
    private var direction = 2  //查询方向（1：向前，2：向后）
    private var adapter: PetMomentDetailAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var jumpSource:String? = null   // 页面来源

    private var labelId:String? = null  // 标签id
    private var labelType:Int? = null
    private var catHouseId:String? = null  // 猫窝id
    private var lastId:String? = null // 传参
    /**
     * A tab-driven first refresh with a known lastId sends 1, a refresh without a known lastId
     * sends null, and the load-more and previous-page requests send 0.
     */
    private var returnLastIdFlag:Int?=0  // 是否返回lastId
    private var adSource: String? = null

    /**
     * Becomes true only through refreshData(true); a tab click calls refreshData(false), which
     * stops the scroll listener from loading earlier items.
     */
    private var prevEnabled = true
    /**
     * Set to true when a previous-page request returns no records; after that the scroll listener
     * never calls loadPrevData again, because nothing shown resets it.
     */
    private var prevLoading = false
    /**
     * Holds the most recently launched fetch. refreshData cancels it, and the scroll listener
     * starts a previous-page load only when it is null or completed.
     */
    private var loadJob: Job? = null

    private val liveFeedService: PetLiveFeedService =
        PetLiveFeedServiceProvider.getService()

    private val scope = ComponentScope()

    /**
     * parseIntent runs before setupRecyclerView because the adapter is given adSource and
     * jumpSource. setupTabView runs after it because its success callback calls refreshData, which
     * fills the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate" , true)
        super.onCreate(savedInstanceState)
        HuskyAPM.pageLoadStartTime(this)
        setContentView(R.layout.pet_moment_detail_activity)
        applyImmersionBar(this, true)

        parseIntent()

        setupRecyclerView()
        setupTabView()
        // Pull-to-refresh is off and only the footer load-more is on; the footer drives
        // loadMoreData.
        refreshView?.setEnableLoadMore(true)
        refreshView?.setEnableRefresh(false)
        refreshView?.setRefreshFooter(ClassicsFooter(this))
        refreshView?.setOnLoadMoreListener {
            loadMoreData()
        }

        iv_back?.apply {
            this.setDebouncedClickListener {
                finish()
            }
        }
        PageManger.onTracePageEnd(this, "onCreate" , true)
    }

    /**
     * 解析意图参数
     */
    private fun parseIntent() {
        // Each field is read from extras first, and the link's query parameters fill only those
        // still null or empty.
        this.intent?.apply {
            adSource = getStringExtra(AD_SOURCE_EXTRA)
            labelId = getStringExtra(LABEL_ID_EXTRA)
            labelType = getIntExtra(LABEL_TYPE_EXTRA, -1)
            catHouseId = getStringExtra(CAT_HOUSE_ID_EXTRA)
            lastId = getStringExtra(LAST_ID_EXTRA)
            jumpSource = getStringExtra(JUMP_SOURCE_EXTRA)

            // 如果没有获取到 那就到schema上获取一下
            val data: Uri? = this.data
            data?.apply {
                if (adSource.isNullOrEmpty()) {
                    adSource = data.getQueryParameter(AD_SOURCE_EXTRA)
                }
                if (labelId.isNullOrEmpty()) {
                    labelId = data.getQueryParameter(LABEL_ID_EXTRA)
                    // A link carrying the literal text "null" as the label is treated as having no
                    // label.
                    if ("null" == labelId) {
                        labelId = null
                    }
                }
                // The link is read only when the intent lacked the extra and getIntExtra returned
                // the -1 default. If the parameter is missing, labelType becomes null. A
                // non-numeric value also leaves labelType null.
                if (labelType?.equals(-1) == true) {
                    labelType = data.getQueryParameter(LABEL_TYPE_EXTRA)?.toIntOrNull()
                }
                if (catHouseId.isNullOrEmpty()) {
                    catHouseId = data.getQueryParameter(CAT_HOUSE_ID_EXTRA)
                }
                if (lastId.isNullOrEmpty()) {
                    lastId = data.getQueryParameter(LAST_ID_EXTRA)
                }
                if (jumpSource.isNullOrEmpty()) {
                    jumpSource = data.getQueryParameter(JUMP_SOURCE_EXTRA)
                }
            }
        }
    }

    /**
     * 初始化tab栏位筛选tab（数据类型）tablist
     */
    private fun setupTabView() {
        // The first callback runs when the tabs load: it selects the tab matching the launch
        // labelId, refreshes with isTabAction true so earlier items can be loaded around lastId,
        // and shows the content. Both other callbacks hide the tabs and the list through
        // showNoData.
        tab_view?.setViewType(2)
        tab_view?.setTabData(
            labelType,
            catHouseId,
            { tabList ->
                tab_view?.setSelectionTab(labelId)

                refreshData(true)
                showContentView()
            },
            {
                showNoData()
            },
            {
                showNoData()
            }
        )

        // The clicked index picks the new labelId. lastId is cleared so the list restarts from the
        // top, and refreshData(false) turns off backward loading for this label.
        tab_view?.setOnItemClick {
            // 刷新数据
            labelId = tab_view?.getTabList()?.get(it)?.labelId
            lastId = null
            refreshData(false)

            // 埋点
            PetUbt.trackClickHash(
                PetClickEvent(
                    "miaowa_homepage_shotnode_tag_cli",
                    "miaowa_homepage"
                ), hashMapOf<String, String>().apply {
                    // Missing values are tracked as empty strings rather than being omitted from
                    // the map.
                    put("tagname",tab_view?.getSelectTabName() ?: "")
                    put("cathouse_id",catHouseId ?: "")
                }
            )
        }
    }

    /**
     * 刷新
     * 是否加载上一页
     */
    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    private fun refreshData(isTabAction:Boolean) {
        // Clears any earlier no-more-data footer state so load-more works again for the new list.
        refreshView?.setNoMoreData(false)
        prevEnabled = isTabAction
        direction = 2
        // For example, a launch with lastId "x" gives flag 1 with direction 2, while a tab click,
        // whose lastId was just cleared, gives null.
        returnLastIdFlag = if (isTabAction && (lastId != null)) 1 else null
        // Cancelling the older fetch keeps its page from landing after the new one, because the
        // cancelled coroutine never runs its main-thread callback.
        loadJob?.cancel()
        // On success the list is replaced, scrolled to the top and auto-play is scheduled. A
        // tab-driven refresh then asks at once for the page before the first item, and
        // loadPrevData overwrites direction, lastId and the flag for that request.
        loadData(success = {pageInfo, data ->
            showRefreshLayout()
            loadJob?.cancel()
            adapter?.replaceItems(data)
            adapter?.tagName = tab_view?.getSelectTabName()
            adapter?.catHouseId = catHouseId
            recycler_View?.scrollToPosition(0)
            scheduleAutoPlay()
            if (isTabAction) loadPrevData()

            // 判断是否有下一页 0 代表无
            if (pageInfo?.hasNext  == 0) {
                // hasNext 0 means the server has no next page. A null page leaves load-more
                // enabled.
                refreshView?.finishLoadMoreWithNoMoreData()
            }
        }, noData = {
            refreshView?.finishLoadMore()
            showEmptyState()
        }, error = {
            showEmptyState()
        })
    }

    /**
     * 加载更多 下一页
     */
    private fun loadMoreData() {
        direction = 2
        returnLastIdFlag = 0
        // The id of the last loaded item is the anchor for the next page; with an empty adapter it
        // is null.
        lastId = adapter?.getLastItem()?.id

        loadData(success = { pageInfo, data ->
            adapter?.appendItems(data)

            if (pageInfo?.hasNext == 0) {
                refreshView?.finishLoadMoreWithNoMoreData()
                // The toast appears only when an explicit load-more reaches the end, not on the
                // initial refresh.
                HMUIToast.toast(applicationContext, "没有更多了")
            } else {
                refreshView?.finishLoadMore()
            }
        }, noData = {
            refreshView?.finishLoadMore()
        }, error = {
            refreshView?.finishLoadMore()
        })
    }

    /**
     * 加载上一页
     */
    private fun loadPrevData() {
        // Asks for items before the first loaded item and inserts them at the top of the list.
        direction = 1
        returnLastIdFlag = 0
        lastId = adapter?.getFirstItem()?.id

        // An error callback that does nothing leaves prevLoading false, so the next idle scroll at
        // the top retries.
        loadData(success = { _, data ->
            adapter?.prependItems(data)
        }, noData = {
            prevLoading = true
        }, error = {
        })
    }

    /**
     * 加载数据
     */
    private fun loadData(success: (pageInfo:Page?, data: List<BlockChatMessageItemData>) -> Unit,
                         noData: () -> Unit,
                         error: () -> Unit) {
        // loadData copies direction, lastId and returnLastIdFlag before the coroutine starts, so
        // callers set those fields before calling loadData.
        val reqDirection = direction
        // The label is also captured now, while catHouseId is read inside the coroutine when the
        // request is built.
        val reqLabelId = labelId
        val reqLastId = lastId
        val reqReturnLastIdFlag = returnLastIdFlag
        // The request and the record mapping run on the IO dispatcher; the callbacks run on the
        // main thread through withContext.
        loadJob = scope.launch(Dispatchers.IO) {

            val request = PetMomentMaterialsRequest()
            request.pageSIze = pageSize
            request.direction = reqDirection
            request.labelId = reqLabelId
            request.catHouseId = catHouseId
            request.lastId = reqLastId
            request.returnLastIdFlag = reqReturnLastIdFlag
            val response = liveFeedService.fetchPetMomentMaterials(request).awaitHiResponse()
            // If the response has no records list, data stays null, and a successful response then
            // goes to noData.
            val data = response.data?.records?.run { convertRecords(this) }

            withContext(Dispatchers.Main){
                // pageLoadFinishTime is recorded for a success that has records and for a failure,
                // but not for the noData case.
                if (response.isSuccess) {
                    if (null != data) {
                        success(response.data?.page, data)
                        HuskyAPM.pageLoadFinishTime(this@PetMomentDetailActivity)  // 界面加载耗时
                    } else {
                        noData()
                    }
                } else {
                    HuskyAPM.pageLoadFinishTime(this@PetMomentDetailActivity)  // 界面加载耗时
                    error()
                }
            }
        }

    }

    /**
     * 显示无数据状态page
     */
    private fun showNoData() {
        // Used when the tabs themselves fail, so the tab strip is hidden together with the list.
        ll_no_data?.visibility = View.VISIBLE
        // The image load is skipped once the activity is finishing or destroyed, because
        // Glide.with does not accept a destroyed activity.
        if (!isActivityGone()) {
            Glide.with(this)
                .load("https://assets.example/resource/gallery/104/ameDBJWa_Frame%201312323024%20(1)%20(1).png")
                .into(iv_no_data)
        }
        tab_view?.visibility = View.GONE
        refreshView?.visibility = View.GONE
    }

    /**
     * 显示有数据状态page
     */
    private fun showContentView() {
        // Counterpart of showNoData, restoring the tabs and the list together.
        ll_no_data?.visibility = View.GONE
        tab_view?.visibility = View.VISIBLE
        refreshView?.visibility = View.VISIBLE
    }

    /**
     * 显示没有数据状态page
     */
    private fun showEmptyState() {
        // Unlike showNoData, this keeps the tab strip visible, so the user can still pick another
        // label after an empty or failed refresh.
        ll_no_data?.visibility = View.VISIBLE
        if (!isActivityGone()) {
            Glide.with(this)
                .load("https://assets.example/resource/gallery/104/ameDBJWa_Frame%201312323024%20(1)%20(1).png")
                .into(iv_no_data)
        }
        refreshView?.visibility = View.GONE
    }

    /**
     * 显示列表数据
     */
   private  fun showRefreshLayout() {
        // Shows the list without touching the tab strip's visibility.
        ll_no_data?.visibility = View.GONE
        refreshView?.visibility = View.VISIBLE
    }

    /**
     * 判断界面状态  界面被销毁则为true
     *
     * @return
     */
    private fun isActivityGone(): Boolean {
        return isFinishing || isDestroyed
    }

    //一些映射
    private fun convertRecords(records: List<DetailRecords>) : List<BlockChatMessageItemData> {
        // Missing media type defaults to 1 and missing text fields to empty strings. id comes from
        // businessId, and loadMoreData and loadPrevData send it as lastId.
        return records.map {
            BlockChatMessageItemData().apply {
                mediaInfo = MsgMediaInfo().apply {
                    type = it.type ?:1
                    cover = it.cover
                    url = it.url
                }

                nickname = it.nickname ?: ""
                avatar = it.avatar ?: ""
                nodeName = it.nodeName
                sendTime = it.sendTime
                message = it.content?: ""
                id = it.businessId ?: ""
                userId = it.userId ?: ""
                catHouseId = it.catHouseId ?: ""
                catHouseName = it.catHouseName ?: ""
                pendantUrl = it.pendantUrl

            }
        }
    }

    /**
     * 初始化recyclerView
     */
    private fun setupRecyclerView() {
        // The adapter starts empty and holds the activity only through a WeakReference, which
        // onDestroy clears.
        adapter = PetMomentDetailAdapter(ArrayList<BlockChatMessageItemData>())
        adapter?.adSource = adSource
        adapter?.activity = WeakReference(this)
        adapter?.viewType = 2
        adapter?.jumpSource = jumpSource
        layoutManager = LinearLayoutManager(this)
        recycler_View?.layoutManager = layoutManager
        recycler_View?.adapter = adapter
        recycler_View?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Previous pages are requested only when scrolling stops with the first item at
                // position 0, backward loading is still allowed, and no fetch is running;
                // `isCompleted != false` is true for both a null job and a finished one.
                if (newState === RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.layoutManager == null){
                        return
                    }
                    if (prevEnabled && !prevLoading) {
                        val index = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        if (index == 0 && (loadJob?.isCompleted != false)) {
                            loadPrevData()
                        }
                    }
                }
            }
        })
    }

    /**
     * 选择自动播放
     */
    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    private fun scheduleAutoPlay() {
        // Posting waits for the list to lay out the items just replaced, so the first visible
        // position and its view holder exist.
        recycler_View?.post {
            val firstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
            // findFirstVisibleItemPosition returns -1 when nothing is visible, and that value
            // fails the range check.
            if ((adapter?.items?.size ?: 0) > 0 && (firstVisibleItemPosition >= 0) && (firstVisibleItemPosition < (adapter?.items?.size ?: 0))) {
                // Only an item with media type 2 is started. If its holder has not been laid out,
                // findViewHolderForAdapterPosition returns null and nothing plays.
                if (adapter?.items?.get(firstVisibleItemPosition)?.mediaInfo?.type == 2) {
                    val viewHolder = recycler_View.findViewHolderForAdapterPosition(firstVisibleItemPosition)
                    if (viewHolder is PetMomentDetailAdapter.ViewHolder) {
                        val itemView = viewHolder.itemView.findViewById<PetFeedMomentDetailItemView>(R.id.item_view)
                        itemView?.startPlay()
                    }
                }
            }
        }
    }

    // 模拟数据
    private fun loadMockData(success: (data: List<BlockChatMessageItemData>) -> Unit, error: () -> Unit): List<BlockChatMessageItemData> {
        // Builds 11 items (i from 0 to 10): indexes 0 to 5 get media type 2 with a cover and a
        // url, and 6 to 10 get type 1 with only a cover. It passes the list to success and also
        // returns it.
        val data: MutableList<BlockChatMessageItemData> = ArrayList()
        for (i in 0..10) {
            data.add(BlockChatMessageItemData().apply {
                mediaInfo = MsgMediaInfo().apply {
                    if (i > 5) {
                        type = 1
                        cover =
                            "https://img0.baidu.com/it/u=1470338740,2309697716&fm=253&fmt=auto&app=138&f=JPEG?w=1423&h=800"
                    } else {
                        type = 2
                        cover =
                            "https://media.example/pet-moments/d4bc3d8e-b2f5-453a-936b-da7e7254dcd0.jpg"
                        url =
                            "https://media.example/livevideo/a59b9256-9332-4a6e-a636-79b20103545d.mp4"
                    }
                }

                nickname = "ad发啊扒啊扒"
                avatar =
                    "https://media.example/pet-moments/d4bc3d8e-b2f5-453a-936b-da7e7254dcd0.jpg"
                nodeName = "今日·12:$i"
                sendTime = "23/08/08 12:47"
                message = "法法师扒阿发扒阿是扒阿萨扒--$i"
                id = "12312312312"
            })
        }
        success(data)
        return data
    }
    
    //设置沉浸式主题
    private fun applyImmersionBar(activity: Activity?, status: Boolean) {
        // The status bar color is applied only on API 23 and above; on older versions only
        // fitsSystemWindows is set. Any exception from the bar library is printed and ignored.
        activity?.apply {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ImmersionBar.with(this)
                        .statusBarColor(R.color.pet_color_181B1F)
                        .fitsSystemWindows(status)
                        .init()
                } else {
                    ImmersionBar.with(this)
                        .fitsSystemWindows(status)
                        .init()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume" , true)
        super.onResume()
        // Resumes the shared player that onPause paused, if one exists.
        val data = PetFeedMomentDetailItemView.curPlayer
        data?.start()

        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume" , true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause" , true)
        super.onPause()
        PetFeedMomentDetailItemView.curPlayer?.pause()
        PageManger.onTracePageEnd(this, "onPause" , true)
    }

    /**
     * The job and the scope are cancelled so no pending callback updates views after destruction.
     * The shared player is released and cleared so the next screen does not reuse it.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadJob?.cancel()
        scope.cancel()
        PetFeedMomentDetailItemView.curPlayer?.release()
        PetFeedMomentDetailItemView.curPlayer = null
        adapter?.clearActivity()
        recycler_View?.clearOnScrollListeners()
        // PlayerCache.releaseAll runs on every destroy of this activity.
        PlayerCache.releaseAll()
        try {
            ImmersionBar.with(this).destroy()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    /**
     * super is not called, so the framework saves no view or fragment state for this activity.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // 不保存页面状态
    }

    /**
     * Trace begin and end wrap the super call so that the recorded span covers it.
     */
    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart" , true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart" , true)
    }

    /**
     * Only LaunchManager traces this callback; PageManger records nothing for it.
     */
    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
