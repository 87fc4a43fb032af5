/*
 * Shows a paged list of search results for a query passed in the fragment's arguments. initView
 * reads the arguments, looks up the search data service, sets the refresh layout to load-more only
 * and starts page 1 through refreshData. Both refreshData and the load-more listener go through
 * reloadData, which builds a SearchResultRequest from the shared fields. Its callback feeds
 * setAdapterData and decides whether more pages remain. mCurPage is the only paging state: it is
 * advanced before a request and rolled back when the request fails or the network is down.
 */
package com.pet.virtual.main

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.support.servicemanager.PetServiceResult
import com.hello.pet.support.servicemanager.ServiceManager2
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.networking.utils.NetworkUtils
import com.cytavel.mapbundle.LocationManager
import com.pet.virtual.main.adapter.PetSearchResultDataContainerAdapter
import com.pet.virtual.main.model.api.SearchResultRequest
import com.pet.virtual.main.net.SearchResult
import com.pet.virtual.main.net.SearchResultEntity
import com.pet.virtual.main.service.IPetSearchDataService
import com.pet.virtual.main.ubt.PetSearchUbt
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

class SearchFragment constructor(info: SearchResultEntity? = null) : BaseFragment() {
    private var resultEntity: SearchResultEntity? = null
    private var adapter: PetSearchResultDataContainerAdapter? = null
    /**
     * Number of the last requested page, starting at 1; the callback and setAdapterData read it to
     * tell a first page from a later one.
     */
    private var mCurPage = 1
    private var mPageSize = 10
    private var mRootView: View? = null
    private var mSearchDataService: IPetSearchDataService? = null
    private var searchParam: String? = null
    private var searchSource: Int? = null
    private var showType: String? = null
    private var mTabIndex: Int = -1

    init {
        resultEntity = info
    }

    override fun initView(
        rootView: View,
        savedInstanceState: Bundle?
    ) {
        mRootView = rootView
        searchParam = arguments?.getString(SEARCH_PARAM)
        // Bundle.getInt returns 0 for a missing key, so searchSource is 0 rather than null unless
        // arguments itself is null.
        searchSource = arguments?.getInt(SEARCH_SOURCE)
        showType = arguments?.getString(SHOW_TYPE)
        mSearchDataService = ServiceManager2.getService("PET_SEARCH_SERVICE") as IPetSearchDataService?
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(false)
        // Only load-more at the bottom is offered; reloadData's callback turns it off once the
        // last page has arrived.
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setRefreshFooter(ClassicsFooter(context))
        initListener()
        // Runs after the fields above are set, because reloadData reads them to build the request
        // and its callback needs mRootView to update the list.
        refreshData()
    }

    private fun initListener() {
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnLoadMoreListener {
            loadMoreData()
        }
    }

    private fun refreshData() {
        // showLoading here is matched by hideLoading either in reloadData's callback or in its
        // offline branch.
        showLoading()
        mCurPage = 1
        reloadData(mCurPage)
    }

    private fun loadMoreData() {
        // The page is advanced before the request, and reloadData rolls it back if that page
        // fails.
        mCurPage++
        reloadData(mCurPage)
    }

    private fun reloadData(curPage: Int) {
        // The request goes out when there is no context to check with or the network reports
        // available; otherwise the else branch stops the spinner and footer at once.
        if (context == null || NetworkUtils.isNetworkAvailable(context?.applicationContext)) {

            val model = SearchResultRequest()
            model.showType = showType
            model.searchSource = searchSource
            model.searchParam = searchParam
            model.curPage = curPage
            model.pageSize = mPageSize

            val lng = LocationManager.getInstance().lastLatLng
            if (lng != null) {
                // Only positive coordinates are sent, so a latitude of, say, -33.9 or exactly 0
                // leaves that field unset in the request.
                if (lng.latitude > 0) model.latitude = lng.latitude.toString()
                if (lng.longitude > 0) model.longitude = lng.longitude.toString()
            }
            mSearchDataService?.getSearchResultInfo(model) { type, data, message ->
                hideLoading()
                mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                if (type == PetServiceResult.SUCCESS) {
                    setAdapterData(data?.resultList)
                    // Load-more stays on while pages remain: with pages = 3 it stays on after page
                    // 2 (2 < 3) and turns off after page 3, and missing page info counts as 0 and
                    // turns it off.
                    mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        ?.setEnableLoadMore(mCurPage < (data?.page?.pages ?: 0))
                } else {
                    // Rolls back the failed page, e.g. a failed page 3 returns mCurPage to 2 so
                    // the next load-more asks for page 3 again; page 1 is never lowered.
                    if (curPage > 1) mCurPage = curPage - 1
                    toast(message)
                }
                // The first page reports "1" when it brought any results and "0" otherwise,
                // including after a failure with no data.
                if (curPage == 1) {
                    if ((data?.resultList?.size ?: 0) > 0) {
                        PetSearchUbt.nearByModuleUbt("1")
                    } else {
                        PetSearchUbt.nearByModuleUbt("0")
                    }
                }
            }
        } else {
            hideLoading()
            mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            if (curPage > 1) mCurPage = curPage - 1
            toast("网络开小差，请稍后再试")
        }
    }


    private fun setAdapterData(recordList: ArrayList<SearchResult>?) {
        // A null list leaves the adapter as it is; later pages append, and page 1 either creates
        // and attaches the adapter on first use or replaces its data.
        if (recordList != null) {
            if (mCurPage > 1) {
                adapter?.appendData(recordList)
            } else {
                if (adapter == null) {
                    val contextTmp = context
                    // Without a context no adapter is created, so later appends through adapter?.
                    // do nothing until a page-1 response arrives while a context exists.
                    if (contextTmp != null) {
                        adapter = PetSearchResultDataContainerAdapter(recordList)
                        mRootView?.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager =
                            LinearLayoutManager(contextTmp, LinearLayoutManager.VERTICAL, false)
                        mRootView?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter =
                            adapter
                    }
                } else {
                    adapter?.setData(recordList)
                }
            }
        }

    }

    override fun getContentViewId(): Int {
        return R.layout.pet_search_fragment_layout
    }

    companion object {
        const val SHOW_TYPE = "show_type"
        const val SEARCH_PARAM = "SEARCH_PARAM"
        const val SEARCH_SOURCE = "SEARCH_SOURCE"
    }
}
