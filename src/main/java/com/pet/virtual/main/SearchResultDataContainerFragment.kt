/*
 * Shows a paged list of search results whose query can be replaced at run time through searchData.
 * initView reads the query, tab and search-mode arguments, sets the refresh layout to load-more
 * only and loads page 1. refreshData and the load-more listener both go through reloadData, which
 * also puts the tab index and a stored user id into the request and passes the response to
 * setAdapterData. mCurPage tracks paging and mRequestSeq tags each refresh. A callback from an
 * earlier refresh, or one that arrives after the activity is gone, changes nothing.
 */
package com.pet.virtual.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.support.servicemanager.PetServiceResult
import com.hello.pet.support.servicemanager.ServiceManager2
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.networking.utils.NetworkUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.storage.SharedPrefs
import com.pet.virtual.main.adapter.PetSearchResultDataContainerAdapter
import com.pet.virtual.main.model.api.SearchResultRequest
import com.pet.virtual.main.net.SearchResult
import com.pet.virtual.main.service.IPetSearchDataService
import com.pet.virtual.main.ubt.PetSearchUbt
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

class SearchResultDataContainerFragment : BaseFragment() {
    private var adapter: PetSearchResultDataContainerAdapter? = null
    private var mCurPage = 1
    private var mPageSize = 10
    private var mRootView: View? = null
    private var mSearchDataService: IPetSearchDataService? = null
    private var searchParam: String? = null
    private var searchSource: Int? = null
    private var showType: String? = null
    /**
     * tabIndex, mIsSearch, searchParam and mSearchType are sent to the adapter with every page-1
     * data set, and tabIndex also goes into each request.
     */
    private var tabIndex: Int? = -1
    private var mIsSearch:Boolean?=false
    private var mSearchType:Int?=0
    /**
     * Counts refreshes; reloadData captures its value so the callback can tell whether a newer
     * refresh has started since the request was sent.
     */
    private var mRequestSeq = 0

    override fun initView(
        rootView: View,
        savedInstanceState: Bundle?
    ) {
        mRootView = rootView
        searchParam = arguments?.getString(SEARCH_PARAM)
        searchSource = arguments?.getInt(SEARCH_SOURCE)
        showType = arguments?.getString(SHOW_TYPE)
        // This overwrites the -1 default: the result is the stored value, 0 when the key is
        // missing, or null when there are no arguments.
        tabIndex = arguments?.getInt(TAB_INDEX)
        // The two optional values are read only when their keys are present, so otherwise their
        // defaults of false and 0 stand.
        if (arguments?.containsKey(IS_SEARCH)==true){
            mIsSearch= arguments?.getBoolean(IS_SEARCH)
        }
        if (arguments?.containsKey(SEARCH_TYPE)==true){
            mSearchType= arguments?.getInt(SEARCH_TYPE)
        }

        mSearchDataService = ServiceManager2.getService("PET_SEARCH_SERVICE") as IPetSearchDataService?
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(false)
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setRefreshFooter(ClassicsFooter(context))
        initListener()
        refreshData()
    }

    /**
     * Replaces the query and starts again from page 1; showType, tabIndex and the mode values stay
     * as initView read them.
     */
    fun searchData(
        searchParam: String,
        searchSource: Int
    ) {
        this.searchParam = searchParam
        this.searchSource = searchSource

        refreshData()
    }

    private fun initListener() {
        mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnLoadMoreListener {
            loadMoreData()
        }
    }

    private fun setAdapterData(recordList: ArrayList<SearchResult>?) {
        if (recordList != null) {
            if (mCurPage > 1) {
                adapter?.appendData(recordList)
            } else {
                if (adapter == null) {
                    val contextTmp = context
                    if (contextTmp != null) {
                        // The adapter starts empty and gets the first page through setData, which
                        // passes the tab and search-mode values along with the list.
                        adapter = PetSearchResultDataContainerAdapter(arrayListOf())
                        adapter?.setData(recordList,tabIndex,mIsSearch,searchParam,mSearchType)
                        mRootView?.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager =
                            LinearLayoutManager(contextTmp, LinearLayoutManager.VERTICAL, false)
                        mRootView?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter =
                            adapter
                    }
                } else {
                    adapter?.setData(recordList,tabIndex,mIsSearch,searchParam,mSearchType)
                }
            }
        }

    }

    private fun refreshData() {
        showLoading()
        mCurPage = 1
        // Raising the sequence makes any callback still pending from before this point be ignored;
        // loadMoreData does not raise it, so a load-more response is dropped only when a refresh
        // started after it.
        mRequestSeq++
        reloadData(mCurPage)
    }

    private fun loadMoreData() {
        mCurPage++
        reloadData(mCurPage)
    }

    private fun reloadData(curPage: Int) {
        if (context == null || NetworkUtils.isNetworkAvailable(context?.applicationContext)) {

            // Captured per call, so the callback compares against the sequence that was current
            // when this request was sent.
            val requestSeq = mRequestSeq
            val model = SearchResultRequest()
            model.showType = showType
            model.searchSource = searchSource
            model.searchParam = searchParam
            model.curPage = curPage
            model.pageSize = mPageSize
            model.tabIndex = tabIndex
            model.userId = fetchUserId()

            val lng = LocationManager.getInstance().lastLatLng
            if (lng != null) {
                // As in the plain search list, zero or negative coordinates are left out of the
                // request.
                if (lng.latitude > 0) model.latitude = lng.latitude.toString()
                if (lng.longitude > 0) model.longitude = lng.longitude.toString()
            }
            mSearchDataService?.getSearchResultInfo(model) { type, data, message ->
                // Activity 已结束或销毁时忽略回调
                if (this@SearchResultDataContainerFragment.activity == null ||
                    (this@SearchResultDataContainerFragment.activity != null && (this@SearchResultDataContainerFragment.activity?.isFinishing == true || this@SearchResultDataContainerFragment.activity?.isDestroyed == true))) {
                    return@getSearchResultInfo
                }
                // Drops a response from before the latest refresh, e.g. page 1 of an old query
                // arriving after searchData has raised the sequence from 2 to 3.
                if (requestSeq != mRequestSeq) {
                    return@getSearchResultInfo
                }
                hideLoading()
                mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                if (type == PetServiceResult.SUCCESS) {
                    setAdapterData(data?.resultList)
                    mRootView?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        ?.setEnableLoadMore(mCurPage < (data?.page?.pages ?: 0))
                    // The local broadcast goes out after every successful response, on later pages
                    // as well as on the first.
                    context?.let {
                        LocalBroadcastManager.getInstance(it)
                            .sendBroadcast(Intent("pet_search_activity_load_first_finish"))
                    }
                } else {
                    // Same rollback as for load-more: a failed page 4 sets mCurPage back to 3 so
                    // that page is requested again.
                    if (curPage > 1) mCurPage = curPage - 1
                    toast(message)
                }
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

    /**
     * Reads the id from a named shared-preferences store and returns an empty string when none is
     * saved, so the request always gets a non-null userId.
     */
    fun fetchUserId(): String {
        return SharedPrefs.getInstance(context, "sp_miaowa_shareinfo")
            .getString("key_miaowa_id") ?: ""
    }

    override fun getContentViewId(): Int {
        return R.layout.pet_search_result_data_container_layout
    }

    companion object {
        const val SHOW_TYPE = "show_type"
        const val TAB_INDEX = "tab_index"
        const val SEARCH_PARAM = "SEARCH_PARAM"
        const val SEARCH_SOURCE = "SEARCH_SOURCE"
        const val IS_SEARCH = "is_search"
        const val SEARCH_TYPE = "search_type"
    }

}
