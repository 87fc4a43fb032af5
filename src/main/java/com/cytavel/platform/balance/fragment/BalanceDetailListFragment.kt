/*
 * Shows one tab of a balance record list backed by BalanceDetailListVM, and loads it only once the
 * fragment has resumed and is visible to the user. onResume and setUserVisibleHint share the flags
 * firstResumeToUser, isVisibleToUser and hasInitData, so the first initData call happens exactly
 * once, whichever of the two comes last. The VM's state LiveData switches between the loading
 * dialog, empty, error and normal views. Its result LiveData either replaces the adapter contents
 * or appends a load-more page. Month headers, both the pinned one and those inside the list, open
 * a date picker whose chosen range is stored and passed to every later load.
 */
package com.cytavel.platform.balance.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.hello.pet.R
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.platform.balance.adapter.BalanceDetailListAdapter
import com.cytavel.platform.balance.helper.DatePickerLauncher
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.ubt.BalanceDetailListUbtTrack
import com.cytavel.platform.balance.util.StateImageLoader
import com.cytavel.platform.balance.view.MonthHeadView
import com.cytavel.platform.balance.view.NoDataFooterView
import com.cytavel.platform.balance.vm.BalanceDetailListResult
import com.cytavel.platform.balance.vm.BalanceDetailListVM
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIStateView
import com.sankuai.waimai.router.utils.RouterUtils
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlinx.android.synthetic.main.pb_fragment_balance_detail_list.*

class BalanceDetailListFragment : Fragment() {

    // Argument keys read in onCreate; a missing KEY_TYPE yields -1, which isAllTab treats as the
    // all-records tab.
    companion object {
        const val KEY_TYPE = "type"

        const val KEY_TAB_NAME = "tabName"
    }

    // Kept across onCreateView calls, so a second call returns the same hierarchy instead of
    // inflating a new one.
    private var rootView: View? = null

    // Null only when the fragment has no arguments bundle, and -1 when the bundle lacks the key;
    // isAllTab accepts both.
    private var type: Int? = null

    private var fromPage: String? = null

    private var tabName: String? = null

    // Fetched on first use and scoped to this fragment, so it outlives view recreation along with
    // its LiveData.
    private val balanceDetailListVM by lazy {
        ViewModelProvider(this).get(BalanceDetailListVM::class.java)
    }

    // Range picked in the date picker; both stay null until a pick, and hasSelectDate requires
    // both to be non-empty.
    private var selectStartDate: String? = null
    private var selectEndDate: String? = null

    // 列表绑定的数据
    private var detailListAdapter: BalanceDetailListAdapter? = null

    // createDate of the second entry of the latest full list, sent with the page-in and page-out
    // tracking events.
    private var lastRecordDate: String? = null
    // Keeps the page-in event to a single send and lets onDestroy send page-out only after a
    // page-in.
    private var hasTrackPageIn = false

    // Latest value from setUserVisibleHint; firstResumeToUser turns true on the first onResume and
    // is never reset.
    private var isVisibleToUser = false
    private var firstResumeToUser = false

    private var loadingDialog: PayLoading? = null

    // Makes the automatic initData run once; later reloads come from the retry button or a date
    // pick.
    private var hasInitData = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments?.getInt(KEY_TYPE, -1)
        fromPage = arguments?.getString("fromPage", "")
        tabName = arguments?.getString(KEY_TAB_NAME, "")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates only when no cached view exists.
        if (rootView == null) {
            rootView =
                inflater.inflate(R.layout.pb_fragment_balance_detail_list, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initView must run before initListener, because initListener attaches item and month
        // listeners to detailListAdapter, which initView creates; in the other order those
        // listeners would be skipped.
        initView()
        initListener()
        initObserver()
    }

    override fun onResume() {
        super.onResume()
        // 页面第一次，并且fragment第一次变为可见时，才初始化数据
        firstResumeToUser = true
        // tab滑动时，如果fragment之前不可见，显示fragment时，才初始化数据
        if (isVisibleToUser && !hasInitData) {
            // Covers the case where the visible hint arrived before the first resume:
            // setUserVisibleHint skipped loading then because firstResumeToUser was still false.
            initData()
            hasInitData = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The page-out event goes only to the all-records tab and only once a page-in was sent.
        if (isAllTab() && hasTrackPageIn) {
            BalanceDetailListUbtTrack.pageEvent(false, fromPage, lastRecordDate)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser

        // tab滑动时，如果fragment之前不可见，显示fragment时，才初始化数据
        // fragment第一次可见，但页面还未显示时，不初始化数据，等待OnResume时初始化
        if (firstResumeToUser && isVisibleToUser && !hasInitData) {
            // For example, a tab that becomes visible after the page has already resumed gets true
            // here with firstResumeToUser set, so it loads immediately.
            initData()
            hasInitData = true
        }
    }

    private fun initView() {
        context?.also {
            loadingDialog = PayLoading(it)

            // Pull-to-refresh is off; only load-more at the bottom is used, with a classic footer
            // showing progress.
            refreshView.setEnableRefresh(false)
            refreshView.setRefreshFooter(ClassicsFooter(it))

            content_rv.layoutManager = LinearLayoutManager(it)
            // Reuses an existing adapter, so running initView on a recreated view keeps the data
            // already loaded.
            detailListAdapter = detailListAdapter ?: BalanceDetailListAdapter(
                null,
                fromPage,
                tabName
            )
            content_rv.adapter = detailListAdapter
        }
    }

    private fun initData() {
        // Passes the current range, which is null for both dates before any pick.
        balanceDetailListVM.loadData(type, selectStartDate, selectEndDate)
    }

    private fun initListener() {
        refreshView.setOnLoadMoreListener {
            // Paging is keyed on the last loaded item; with no items, no request is sent.
            val lastItem = detailListAdapter?.data?.lastOrNull() ?: return@setOnLoadMoreListener

            balanceDetailListVM.loadMore(type, lastItem, selectStartDate, selectEndDate)
        }

        // The pinned header reports its first visible position, and updatePinnedData reads the VM
        // list at that index.
        pinned_head_view.bindRV(content_rv, object: MonthHeadView.PinnedAdapter {
            override fun updateData(firstVisiblePosition: Int) {
                this@BalanceDetailListFragment.updatePinnedData(firstVisiblePosition)
            }
        })

        pinned_head_view.setMonthClickListener(object : MonthHeadView.MonthClickListener {
            override fun onClick(monthTime: String?, income: String?, expend: String?) {
                onMonthClick(monthTime)

                BalanceDetailListUbtTrack.monthExposeOrClick(
                    false,
                    fromPage,
                    tabName,
                    monthTime,
                    income,
                    expend,
                    getStartDate()
                )
            }
        })

        state_view.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {

                // On an empty result under a date filter, the button reopens the picker at the
                // chosen start date; otherwise it reloads with the current range.
                if (hasSelectDate() && balanceDetailListVM.stateLiveData().value == ApiState.State.EMPTY) {
                    onMonthClick(selectStartDate)
                } else {
                    initData()
                }
            }
        })

        detailListAdapter?.also { adapter->
            adapter.setOnItemClickListener { _, _, i ->
                val recordItem = adapter.getItem(i) ?: return@setOnItemClickListener

                val balanceRecord = recordItem.balanceRecord

                val curContext = context
                if (balanceRecord != null && curContext != null) {

                    // 将record做参数，跳转详情页
                    var uri = HelloRouter.buildPathRequest(curContext, "/balance_detail_info/v2").uri
                    // Builds the detail route and adds the record's fields as query parameters.
                    uri = RouterUtils.appendParams(
                        uri,
                        hashMapOf<String, String>().also {
                            it["fromPage"] = "platform_balance_list"
                            it["guid"] = balanceRecord.guid
                            it["applyNo"] = balanceRecord.applyNo
                            it["createDate"] = balanceRecord.createDate
                            it["direction"] = balanceRecord.direction.toString()
                        }
                    )

                    HelloRouter.openPath(context, uri.toString())

                    BalanceDetailListUbtTrack.recordExposeOrClick(false, fromPage, tabName, balanceRecord)
                }
            }
        }

        // Month headers inside the list behave the same as the pinned header, including the
        // tracking call.
        detailListAdapter?.setMonthClickListener(object : MonthHeadView.MonthClickListener{
            override fun onClick(monthTime: String?, income: String?, expend: String?) {
                onMonthClick(monthTime)

                BalanceDetailListUbtTrack.monthExposeOrClick(
                    false,
                    fromPage,
                    tabName,
                    monthTime,
                    income,
                    expend,
                    getStartDate()
                )
            }
        })
    }

    private fun initObserver() {
        // Returning here skips both registrations. Both observers use the fragment as owner, so
        // they survive view recreation, and this check keeps a repeated onViewCreated from adding
        // duplicates.
        if (balanceDetailListVM.stateLiveData().hasObservers()) return
        balanceDetailListVM.stateLiveData().observe(this, Observer {

            // Any state not listed goes to the error view; a null code becomes -1, which shows the
            // generic retry text.
            when (it) {
                ApiState.State.SHOW_LOADING -> loadingDialog?.show()
                ApiState.State.HIDE_LOADING -> loadingDialog?.dismiss()
                ApiState.State.EMPTY -> showEmptyView(it.msg)
                ApiState.State.SUCCESS -> showNormalView()
                else -> showErrorView(it.code ?: -1)
            }
        })

        balanceDetailListVM.resultLiveData().observe(this, Observer {
            val resultList = it.list
            // When isSuccess is true the result is a load-more page that gets appended; otherwise
            // it is a fresh list that replaces the adapter contents.
            if (it.isSuccess) {
                if (!resultList.isNullOrEmpty()) {
                    detailListAdapter?.addData(resultList)
                }

                // PAGE_ADDED and PAGE_FAILED only close the footer. TOKEN_ERROR also shows the
                // token error (103). PAGE_END means no further pages.
                if (it.code == BalanceDetailListResult.PAGE_FAILED || it.code == BalanceDetailListResult.PAGE_ADDED) {
                    refreshView.finishLoadMore()
                } else if (it.code == BalanceDetailListResult.TOKEN_ERROR) {
                    refreshView.finishLoadMore()
                    showErrorView(103)
                } else if (it.code == BalanceDetailListResult.PAGE_END) {
                    loadEnd()
                }
            } else {
                // The start date is given to the adapter before the new list is set.
                detailListAdapter?.setStartDate(getStartDate())
                if (!resultList.isNullOrEmpty()) {
                    // 数据可能有变化，重置头部状态
                    content_rv.scrollToPosition(0)
                    // Refreshes the pinned header from position 0 so it matches the first row of
                    // the new list.
                    updatePinnedData(0)

                    detailListAdapter?.setNewData(resultList)

                    // With a single entry, lastRecordDate keeps its previous value.
                    if (resultList.size > 1) {
                        lastRecordDate = resultList[1].balanceRecord?.createDate
                    }

                    if (!hasTrackPageIn && isAllTab()) {
                        // 首页埋点
                        BalanceDetailListUbtTrack.pageEvent(true, fromPage, lastRecordDate)
                        hasTrackPageIn = true
                    }
                }

                // A fresh list can already be complete, and then the no-data footer is shown at
                // once.
                if (it.isEnd) {
                    loadEnd()
                }
            }
        })
    }

    private fun showErrorView(errorCode: Int) {
        // The error and empty views share one layout: white background, state view shown, list and
        // pinned header hidden, load-more disabled.
        root_view.setBackgroundResource(R.color.pb_color_w)
        state_view.visibility = View.VISIBLE
        refreshView.visibility = View.GONE
        refreshView.setEnableLoadMore(false)

        pinned_head_view.visibility = View.GONE

        state_view.setTitleText(getString(R.string.pb_common_net_error_title))
        context?.also {
            StateImageLoader.load(state_view, it, "https://resources.example/balance_common_error.webp")
        }

        // Code 103 shows the token error text with blank button text; every other code shows
        // generic network-error text and a retry button.
        if (errorCode == 103) {
            state_view.setDescText(getString(R.string.pb_token_error))
            state_view.setFillBtnText("")
        } else {
            state_view.setDescText(getString(R.string.pb_common_net_error_subtitle))
            state_view.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
    }

    private fun showEmptyView(emptyText: String?) {
        root_view.setBackgroundResource(R.color.pb_color_w)
        state_view.visibility = View.VISIBLE
        refreshView.visibility = View.GONE
        refreshView.setEnableLoadMore(false)

        pinned_head_view.visibility = View.GONE

        // Falls back to the default empty title when the state message is null or empty.
        val desc = if (emptyText.isNullOrEmpty()) {
            getString(R.string.pb_common_detail_list_empty_title)
        } else {
            emptyText
        }

        state_view.setTitleText(desc)
        // The picker button is offered only while a date filter is active, matching the retry
        // handler, which reopens the picker in that case.
        if (hasSelectDate()) {
            state_view.setFillBtnText(getString(R.string.pb_common_click_to_date_picker))
            state_view.setDescText(getString(R.string.pb_common_detail_list_empty_subtitle))
        } else {
            state_view.setFillBtnText("")
            state_view.setDescText("")
        }

        context?.also {
            StateImageLoader.load(state_view, it, "https://resources.example/balance_common_empty.png")
        }
    }

    private fun showNormalView() {
        // Undoes the error and empty changes and re-enables load-more. Removing the footers clears
        // the no-data footer added by loadEnd before a reload.
        root_view.setBackgroundResource(R.color.pb_color_f6f6f6)

        pinned_head_view.visibility = View.VISIBLE

        state_view.visibility = View.GONE
        refreshView.visibility = View.VISIBLE
        refreshView.setEnableLoadMore(true)

        detailListAdapter?.removeAllFooterView()
    }

    private fun loadEnd() {
        // Existing footers are removed first, so repeated end signals never stack more than one
        // no-data footer.
        refreshView.setEnableLoadMore(false)

        detailListAdapter?.removeAllFooterView()
        context?.also {
            detailListAdapter?.addFooterView(NoDataFooterView(it))
        }

        refreshView.finishLoadMore()
    }

    private fun updatePinnedData(firstVisiblePosition: Int) {
        // Header data is read from the VM list by adapter position, so the VM list and the adapter
        // must index rows the same way.
        val pinnedItem = balanceDetailListVM.detailList()[firstVisiblePosition]

        pinned_head_view.setMonthText(pinnedItem?.headData?.monthTime)

        val income: String = context?.getString(R.string.pb_common_prefix_income) ?: ""
        val incomeAmount = pinnedItem?.headData?.totalInAmount
        // Missing or empty amounts are passed as null rather than as an empty string.
        if (incomeAmount.isNullOrEmpty()) {
            pinned_head_view.setIncomeText(income, null)
        } else {
            pinned_head_view.setIncomeText(income, incomeAmount)
        }

        val expend: String = context?.getString(R.string.pb_common_prefix_expend) ?: ""
        val expendAmount = pinnedItem?.headData?.totalOutAmount
        if (expendAmount.isNullOrEmpty()) {
            pinned_head_view.setExpendText(expend, null)
        } else {
            pinned_head_view.setExpendText(expend, expendAmount)
        }
    }

    private fun onMonthClick(selectDate: String?) {
        // The picker needs the minimum date and the DSL from the VM's record data; if either is
        // missing or empty, the click is ignored.
        val minDate = getStartDate()
        val datePickerDSL = balanceDetailListVM.recordData()?.datePickerDSL
        if (minDate.isNullOrEmpty() || datePickerDSL.isNullOrEmpty()) return

        context?.also {
            // 日期选择器
            DatePickerLauncher.show(
                it,
                datePickerDSL,
                minDate,
                selectDate,
                { startDate, endDate ->
                    if (checkPageClose()) return@show

                    // The stored range is reused by load-more, the retry button and the empty-view
                    // button.
                    selectStartDate = startDate
                    selectEndDate = endDate

                    balanceDetailListVM.loadData(type, startDate, endDate)
                }
            )
        }
    }

    private fun hasSelectDate(): Boolean {
        return (!selectStartDate.isNullOrEmpty() && !selectEndDate.isNullOrEmpty())
    }

    private fun checkPageClose(): Boolean {
        // A fragment with no activity counts as closed.
        val curActivity = activity ?: return true

        return curActivity.isFinishing || curActivity.isDestroyed
    }

    private fun isAllTab(): Boolean {
        // Both null and -1 mean no specific type was passed, which is the all-records tab.
        return type == null || type == -1
    }

    // Null until the VM has record data.
    private fun getStartDate() = balanceDetailListVM.recordData()?.startDate
}
