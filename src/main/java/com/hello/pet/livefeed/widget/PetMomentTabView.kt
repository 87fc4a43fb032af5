/*
 * Shows a horizontal, selectable strip of pet-moment labels fetched for a label type and cat
 * house. setTabData stores the query, and loadData runs the request on an IO coroutine and returns
 * results on the main thread. On success the labels fill PetMomentDialogTabAdapter, and the strip
 * is visible only when there is more than one label. A tap or setSelectionTab sets the adapter's
 * selected position and scrollToMiddle centers that tab; getSelectTabName reads the label there.
 * The view type is copied into the adapter when data arrives, so setViewType must come first;
 * onRelease cancels the pending request.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.hello.pet.R
import com.hello.pet.livefeed.adapter.PetMomentDialogTabAdapter
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetMomentLabelListRequest
import com.hello.pet.livefeed.repo.response.Records
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.support.scope.ComponentScope
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.android.synthetic.main.pet_moment_tab_view_layout.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 宠物视频类型 tab
 */
class PetMomentTabView(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet) {

    /**
     * View-type values for setViewType, passed on to the adapter as tagType.
     */
    companion object {
        const val VIEW_TYPE_MOMENT_DIALOG = 1

        const val VIEW_TYPE_FEED_MOMENT_DETAIL_ACTIVITY = 2
    }

    private var mLinearLayoutManager: LinearLayoutManager? = null
    private var tabAdapter: PetMomentDialogTabAdapter? = null
    private var itemClick: ((position: Int) -> Unit)? = null

    private val httpService: PetLiveFeedService = PetLiveFeedServiceProvider.getService()
    private var mLabelType: Int? = null
    private var mViewType: Int? = null
    private var mCatHouseId: String? = null
    /**
     * The in-flight label request, kept so that a newer load or onRelease can cancel it.
     */
    private var mNextJob: Job? = null
    private var petScope = ComponentScope()

    init {
        LayoutInflater.from(context).inflate(R.layout.pet_moment_tab_view_layout, this)
        initView()
    }

    private fun initView() {
        if (context == null) {
            return
        }
        // Stays hidden until a load returns at least two labels.
        visibility = View.GONE

        mLinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv_tab?.layoutManager = mLinearLayoutManager
        tabAdapter = PetMomentDialogTabAdapter(
            mutableListOf()
        )
        rv_tab?.adapter = tabAdapter

        // The position is stored before the callback runs, so the callback can already read the
        // new tab through getSelectTabName.
        tabAdapter?.setClickListener { view, position ->
            tabAdapter?.selectedPosition = position
            itemClick?.invoke(position)
            scrollToMiddle(position)
        }
    }

    /***
     * 设置数据
     * @param labelType
     * @param catHouseId
     * @param noData () 无数据
     * @param error () 网络错误
     * @param success () 成功
     */
    fun setTabData(
        labelType: Int?,
        catHouseId: String?,
        success: (MutableList<Records>) -> Unit,
        noData: () -> Unit,
        error: () -> Unit
    ) {
        mLabelType = labelType
        mCatHouseId = catHouseId
        // With a single label there is nothing to choose, so the strip is hidden, but success
        // still receives the list.
        loadData({
            if (it.size > 1) {
                tabAdapter?.cathouseId = mCatHouseId
                // Reads mViewType at delivery time, so a later setViewType only takes effect on
                // the next load.
                tabAdapter?.tagType = mViewType
                tabAdapter?.replaceItems(it)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
            success.invoke(it)
        }, noData, error)
    }

    private fun loadData(success: (MutableList<Records>) -> Unit, noData: () -> Unit, error: () -> Unit) {
        // Cancelling the previous job keeps a slower, older response from overwriting the results
        // of a newer query.
        mNextJob?.cancel()
        mNextJob = petScope.launch(Dispatchers.IO) {
            // The request reads the fields when the coroutine runs, not when loadData is called.
            val request = PetMomentLabelListRequest().apply {
                labelType = mLabelType
                catHouseId = mCatHouseId
            }
            val response = httpService.fetchPetMomentLabelList(request).awaitHiResponse()
            // Callbacks touch views, so they are switched back to the main thread.
            withContext(Dispatchers.Main) {
                if (response.isSuccess) {
                    // A successful response with null or empty data goes to noData, not to
                    // success; a failed response goes to error.
                    if (response.data.isNullOrEmpty()) {
                        noData.invoke()
                    } else {
                        response.data?.let {
                            success.invoke(it.toMutableList())
                        }
                    }
                } else {
                    error.invoke()
                }
            }
        }
    }

    /**
     * 滑动放置在屏幕中央
     */
    private fun scrollToMiddle(position: Int) {
        // Posting waits for layout, so a newly selected or just-filled tab has a measured view.
        rv_tab?.post {
            val targetChild = mLinearLayoutManager?.findViewByPosition(position)
            val firstPos = mLinearLayoutManager?.findFirstVisibleItemPosition() ?: 0
            val firstLeftChild = rv_tab?.getChildAt(position - firstPos)
            val firstLeft = firstLeftChild?.left ?: 0
            val screenCenter = width / 2
            val targetCenter = (targetChild?.width ?: 0) / 2
            // Shifts the target's center onto the view's center. For example, with a left edge of
            // 500, a view width of 1080 (center 540) and a tab width of 200, the distance is 500 -
            // 540 + 100 = 60, so the strip scrolls 60 px.
            val distance = (firstLeft - screenCenter) + targetCenter
            rv_tab?.smoothScrollBy(distance, 0)
        }
    }

    fun setOnItemClick(click: (position: Int) -> Unit) {
        itemClick = click
    }

    fun getTabList(): MutableList<Records>? {
        return tabAdapter?.items
    }

    fun setSelectionTab(labelId: String? = null) {
        var selectTabIndex = 0
        // The last label whose labelId matches wins; if none match, the first tab (index 0) is
        // selected.
        tabAdapter?.items?.forEachIndexed { index, mutableList ->
            if (mutableList.labelId == labelId) {
                selectTabIndex = index
            }
        }
        tabAdapter?.selectedPosition = selectTabIndex
        scrollToMiddle(selectTabIndex)
    }

    private fun getSelectionTab(): Records? {
        val selectTabIndex = tabAdapter?.selectedPosition ?: 0
        // Guards against an empty list or a stale selected position, returning null instead of
        // throwing.
        if (selectTabIndex < 0 || selectTabIndex >= (tabAdapter?.items?.size ?: 0)) return null
        return tabAdapter?.items?.get(selectTabIndex)
    }

    fun getSelectTabName(): String? {
        val selectTab = getSelectionTab()
        return selectTab?.labelName
    }

    fun setViewType(viewType: Int) {
        mViewType = viewType
    }

    fun onRelease() {
        rv_tab?.clearOnScrollListeners()
        mNextJob?.cancel()
        itemClick = null
    }
}
