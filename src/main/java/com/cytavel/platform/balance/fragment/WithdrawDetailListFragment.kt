/*
 * Shows one tab of a paged withdrawal-record list, with a pinned month header, a date-range picker
 * and empty and error views. Arguments give the status filter and the tab name. The first load
 * runs once, when the fragment has resumed and is visible to the user. A ViewModel sends state
 * changes, which pick the view to show, and page results, which either replace or extend the
 * adapter data. Month clicks open a date picker whose chosen range is kept and reused by later
 * loads, load-more calls and retries.
 */
package com.cytavel.platform.balance.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.platform.balance.adapter.WithdrawDetailListAdapter
import com.cytavel.platform.balance.helper.DatePickerLauncher
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.ubt.WithdrawListInfoUbtTrack
import com.cytavel.platform.balance.util.StateImageLoader
import com.cytavel.platform.balance.view.MonthHeadView
import com.cytavel.platform.balance.view.NoDataFooterView
import com.cytavel.platform.balance.vm.WithdrawDetailListVM
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIStateView
import com.sankuai.waimai.router.utils.RouterUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

/**
 * 提现明细列表
 */
class WithdrawDetailListFragment : Fragment() {

    /**
     * Argument keys read in onCreate: KEY_STATUS holds an integer list of statuses, KEY_TAB_NAME a
     * string passed to the adapter and to tracking.
     */
    companion object {
        const val KEY_STATUS = "status"
        const val KEY_TAB_NAME = "tabName"
    }

    /**
     * Scoped to this fragment through ViewModelProvider(this) and created on first access, so its
     * data outlives a rebuilt view.
     */
    private val withdrawDetailListVM: WithdrawDetailListVM by lazy {
        ViewModelProvider(this).get(WithdrawDetailListVM::class.java)
    }

    /**
     * Null or empty means the all-statuses tab, which is the only tab that sends page enter and
     * exit events.
     */
    private var statusList: List<Int>? = null
    private var tabName:String?=null
    /**
     * Kept across onCreateView calls, so a rebuilt view reuses the same inflated layout and its
     * widget state.
     */
    private var rootView: View? = null
    /**
     * 第一次可见时候第一次加载数据
     */
    private var hasInitData: Boolean = false
    /**
     * 是否可见给用户
     */
    private var isVisibleToUser: Boolean = false
    /**
     * 是否第一次第一次可见给用户
     */
    private var firstResumeToUser: Boolean = false

    private var detailListAdapter: WithdrawDetailListAdapter? = null

    /**
     * Set only by the date-picker callback; hasSelectDate needs both to be non-empty.
     */
    private var selectStartDate: String? = null
    private var selectEndDate: String? = null

    private var loadingDialog: PayLoading? = null

    /**
     * Becomes true after the enter event, so onDestroy sends an exit event only when an enter
     * event was sent.
     */
    private var hasTrackPageIn: Boolean = false
    private var lastRecordDate: String? = null

    private var fromPage: String? = null

    /**
     * The two-argument getString returns "" when fromPage is missing, so fromPage is null only
     * when there are no arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statusList = arguments?.getIntegerArrayList(KEY_STATUS)
        tabName = arguments?.getString(KEY_TAB_NAME)
        fromPage = arguments?.getString("fromPage","")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pb_fragment_withdraw_detail_list, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
        initObserver()
    }

    private fun initView() {
        context?.let {
            loadingDialog = PayLoading(it)
            // Pull-to-refresh is turned off, so the refresh layout is used only for its load-more
            // footer.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)?.setEnableRefresh(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)?.setRefreshFooter(ClassicsFooter(it))
            requireView().findViewById<RecyclerView>(R.id.content_rv)?.layoutManager = LinearLayoutManager(it)
            // Reuses an existing adapter, so its data and listeners survive when the view is
            // created again.
            detailListAdapter = detailListAdapter ?: WithdrawDetailListAdapter(null,fromPage, tabName)
            requireView().findViewById<RecyclerView>(R.id.content_rv)?.adapter = detailListAdapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Marks that the fragment has resumed at least once; setUserVisibleHint needs this flag
        // before it may load.
        firstResumeToUser = true
        if (isVisibleToUser && !hasInitData) {
            initData()
            hasInitData = true
        }
    }

    /**
     * Sends the page exit event for the all tab only when an enter event was sent earlier.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isAllTab() && hasTrackPageIn) {
            WithdrawListInfoUbtTrack.pageEvent(false, fromPage, lastRecordDate)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        // Lazy first load. If the hint becomes true before the first resume, onResume loads; if
        // the fragment resumes while hidden, this call loads once it turns visible. hasInitData
        // stops any second load.
        if (firstResumeToUser && isVisibleToUser && !hasInitData) {
            initData()
            hasInitData = true
        }
    }

    /**
     * 加载提现记录
     */
    private fun initData() {
        // Passes the current date range, so a retry keeps the user's filter.
        withdrawDetailListVM.loadRecords(statusList, selectStartDate, selectEndDate)
    }

    private fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)?.setOnLoadMoreListener {
            // The last adapter item is the cursor for the next page; an empty list starts no
            // load-more request.
            val recordItem = detailListAdapter?.data?.lastOrNull()
            if (recordItem == null) return@setOnLoadMoreListener
            withdrawDetailListVM.loadMore(statusList, recordItem, selectStartDate, selectEndDate)
        }
        // The header asks for the month of the first visible position while the list scrolls.
        requireView().findViewById<MonthHeadView>(R.id.pinned_head_view)?.bindRV(requireView().findViewById<RecyclerView>(R.id.content_rv), object : MonthHeadView.PinnedAdapter {
            override fun updateData(firstVisiblePosition: Int) = updatePinnedData(firstVisiblePosition)
        })
        requireView().findViewById<MonthHeadView>(R.id.pinned_head_view)?.setMonthClickListener(object : MonthHeadView.MonthClickListener {
            override fun onClick(monthTime: String?, income: String?, expend: String?) {
                onMonthClick(monthTime)
                WithdrawListInfoUbtTrack.monthExposeOrClick(false, fromPage, tabName, monthTime, getStartDate())
            }
        })
        requireView().findViewById<HMUIStateView>(R.id.state_view)?.apply {
            setOnFillBtnClickListener(object :HMUIStateView.OnFillBtnClickListener{
                override fun onClick() {
                    // With a date range picked and an empty result, the button opens the picker
                    // again at the chosen start date; in every other case it reloads with the
                    // current filter.
                    if (hasSelectDate()
                        && withdrawDetailListVM.stateLiveData().value== ApiState.State.EMPTY){
                        onMonthClick(selectStartDate)
                    }else{
                        initData()
                    }
                }
            })
        }
        // Opens the detail route with the record's guid, applyNo and createDate. Nothing happens
        // when the item has no withdrawRecord or the fragment has no context.
        detailListAdapter?.setOnItemClickListener { _, _, position ->
            val detailItem = detailListAdapter?.getItem(position)
            val record = detailItem?.withdrawRecord
            context?.let {
                record?.let {record->
                    val url = RouterUtils.appendParams(
                        HelloRouter.buildPathRequest(it, "/withdraw_detail_info/v2").uri,
                        hashMapOf(
                            "fromPage" to "platform_withDraw_list",
                            "guid" to record.guid,
                            "applyNo" to record.applyNo,
                            "createDate" to record.createDate
                        )
                    )
                    HelloRouter.openPath(it, url.toString())
                    WithdrawListInfoUbtTrack.recordExposeOrClick(false, fromPage, tabName, record)
                }
            }
        }
        // Month headers inside the list act like the pinned header: they open the picker and send
        // the same tracking event.
        detailListAdapter?.setMonthClickListener(object : MonthHeadView.MonthClickListener {
            override fun onClick(monthTime: String?, income: String?, expend: String?) {
                onMonthClick(monthTime)
                WithdrawListInfoUbtTrack.monthExposeOrClick(false, fromPage, tabName, monthTime, getStartDate())
            }
        })
    }

    private fun initObserver() {
        // Observers use the fragment as owner, so they outlive the view; this guard stops a second
        // registration when the view is created again.
        if (withdrawDetailListVM.stateLiveData().hasObservers()) return
        withdrawDetailListVM.stateLiveData().observe(this, Observer {
            when (it) {
                ApiState.State.SHOW_LOADING -> loadingDialog?.show()
                ApiState.State.HIDE_LOADING -> loadingDialog?.dismiss()
                ApiState.State.EMPTY -> showEmptyView(it.msg)
                ApiState.State.SUCCESS -> showNormalView()
                else -> showErrorView(it.code ?: -1)
            }
        })
        withdrawDetailListVM.resultLiveData().observe(this, Observer { pageData ->
            val items = pageData.items()
            // This branch adds items after the current data and settles the load-more footer by
            // page code.
            if (pageData.isSuccess()) {
                if (!items.isNullOrEmpty()) {
                    detailListAdapter?.addData(items)
                }
                // Codes 1 and 2 only stop the spinner. Code 4 also shows the error view as code
                // 103. Code 3 ends paging.
                when (pageData.code()) {
                    1, 2 -> requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishLoadMore()
                    4 -> {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishLoadMore()
                        showErrorView(103)
                    }
                    3 -> loadEnd()
                }
            } else {
                // The other branch treats the result as a new first page: it sets the adapter
                // start date, jumps to the top and replaces all data.
                detailListAdapter?.setStartDate(getStartDate())
                if (!items.isNullOrEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.content_rv)?.scrollToPosition(0)
                    // Reads the ViewModel's items, not the adapter's, so it may run before
                    // setNewData.
                    updatePinnedData(0)
                    detailListAdapter?.setNewData(items)
                    if(items.size>1){
                        // Taken from the second item; a one-item result leaves the earlier value
                        // in place.
                        lastRecordDate = items[1].withdrawRecord?.createDate
                    }
                    // The enter event is sent once, on the first non-empty first page of the all
                    // tab.
                    if (!hasTrackPageIn && isAllTab()) {
                        WithdrawListInfoUbtTrack.pageEvent(true, fromPage, lastRecordDate)
                        hasTrackPageIn = true
                    }
                }
                if (!pageData.hasMore()) loadEnd()
            }
        })
    }

    /**
     * Hides the list and the pinned header, then shows the state view on a white background. Only
     * codes other than 103 get the retry button text.
     */
    private fun showErrorView(errorCode: Int) {
        requireView().findViewById<RelativeLayout>(R.id.root_view)?.setBackgroundResource(R.color.pb_color_w)
        requireView().findViewById<HMUIStateView>(R.id.state_view)?.apply {
            visibility = View.VISIBLE
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).apply {
            visibility = View.GONE
            setEnableLoadMore(false)
        }
        requireView().findViewById<MonthHeadView>(R.id.pinned_head_view)?.visibility = View.GONE
        requireView().findViewById<HMUIStateView>(R.id.state_view).apply {
            setTitleText(getString(R.string.pb_common_net_error_title))
            this@WithdrawDetailListFragment.context?.let {
                StateImageLoader.load(this, it, "https://resource.assets.example/balance_common_error.webp")
            }
            // 103: token invalid
            if (errorCode == 103) {
                setDescText(getString(R.string.pb_token_error))
                setFillBtnText("")
            } else {
                setDescText(getString(R.string.pb_common_net_error_subtitle))
                setFillBtnText(getString(R.string.pb_common_click_refresh))
            }
        }
    }

    /**
     * The title falls back to a default string when the message is null or empty. The button and
     * subtitle appear only when a date range is picked, so an empty result offers the picker
     * again.
     */
    private fun showEmptyView(emptyText: String?) {
        requireView().findViewById<RelativeLayout>(R.id.root_view)?.setBackgroundResource(R.color.pb_color_w)
        requireView().findViewById<HMUIStateView>(R.id.state_view)?.apply {
            visibility = View.VISIBLE
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).apply {
            visibility = View.GONE
            setEnableLoadMore(false)
        }
        requireView().findViewById<MonthHeadView>(R.id.pinned_head_view)?.visibility = View.GONE
        requireView().findViewById<HMUIStateView>(R.id.state_view)?.apply {
            setTitleText(if (emptyText.isNullOrEmpty()) getString(R.string.pb_common_detail_list_empty_title) else emptyText)
            if (hasSelectDate()) {
                setFillBtnText(getString(R.string.pb_common_click_to_date_picker))
                setDescText(getString(R.string.pb_common_detail_list_empty_subtitle))
            } else {
                setFillBtnText("")
                setDescText("")
            }
            this@WithdrawDetailListFragment.context?.let {
                StateImageLoader.load(this, it, "https://resource.assets.example/balance_common_empty.png")
            }
        }
    }

    /**
     * Turns load-more back on and removes footers, which undoes an earlier loadEnd or error view.
     */
    private fun showNormalView() {
        requireView().findViewById<RelativeLayout>(R.id.root_view)?.setBackgroundResource(R.color.pb_color_f6f6f6)
        requireView().findViewById<MonthHeadView>(R.id.pinned_head_view)?.visibility = View.VISIBLE
        requireView().findViewById<HMUIStateView>(R.id.state_view)?.apply {
            visibility = View.GONE
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).apply {
            visibility = View.VISIBLE
            setEnableLoadMore(true)
        }
        detailListAdapter?.removeAllFooterView()
    }


    /**
     * Turns off load-more and puts one no-data footer at the end of the list. Removing footers
     * first keeps repeated calls from stacking footers.
     */
    private fun loadEnd() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)?.setEnableLoadMore(false)
        detailListAdapter?.removeAllFooterView()
        context?.let {
            detailListAdapter?.addFooterView(NoDataFooterView(it))
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishLoadMore()
    }
    /**
     * 滚动悬浮月份
     */
    private fun updatePinnedData(firstVisiblePosition: Int) {
        // The position has to be a valid index into the ViewModel's items, or the lookup throws.
        val item = withdrawDetailListVM.items()[firstVisiblePosition]
        requireView().findViewById<MonthHeadView>(R.id.pinned_head_view)?.setMonthText(item?.monthTime)
    }

    /**
     * Does nothing until the record data has both a start date and a picker definition. The picked
     * range replaces the filter and reloads the list from the start.
     */
    private fun onMonthClick(selectDate: String?) {
        val startDate = getStartDate()
        val dateSelector = withdrawDetailListVM.recordData()?.datePickerDSL
        if (startDate.isNullOrEmpty() || dateSelector.isNullOrEmpty()) {
            return
        }
        context?.let {
            DatePickerLauncher.show(it, dateSelector, startDate, selectDate) { start, end ->
                if (checkPageClose()) return@show
                selectStartDate = start
                selectEndDate = end
                withdrawDetailListVM.loadRecords(statusList, selectStartDate, selectEndDate)
            }
        }
    }

    /**
     * 是否选中日期
     */
    private fun hasSelectDate() = !selectStartDate.isNullOrEmpty() && !selectEndDate.isNullOrEmpty()

    /**
     * 校验页面是否已关闭
     */
    private fun checkPageClose(): Boolean {
        // Returns true when there is no activity, or when it is finishing or destroyed.
        activity?.let {
            return if (it.isFinishing || it.isDestroyed) {
                true
            } else {
                false
            }
        }
        return true
    }

    /**
     * 是否全部状态
     */
    private fun isAllTab() = statusList.isNullOrEmpty()
    /**
     *  获取开始时间
     */
    private fun getStartDate() = withdrawDetailListVM.recordData()?.startDate

}
