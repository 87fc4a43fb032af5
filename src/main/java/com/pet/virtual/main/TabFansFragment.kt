/*
 * Loads the fans of one user from the user-relation data service, pageSize (10) at a time, and
 * shows them through a FollowListAdapter bound to fansList. Pull-to-refresh resets to page 1;
 * load-more moves curPage forward until it reaches totalPage, taken from the last response. Each
 * response callback merges into fansList and then ends both the refresh and the load-more
 * indicator. The adapter is created on the first response and only notified afterwards, so
 * fansList is the one list both sides share.
 */
package com.pet.virtual.main

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.support.servicemanager.ServiceManager2
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.pet.virtual.main.service.IPetUserRelativeDataService
import com.pet.virtual.main.service.model.PetFocusFansItem
import com.pet.virtual.main.widget.adapter.FollowListAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

/**
 * The fans tab of the follow and fans page: the users following the page's user ("userId" of the
 * page, else the signed-in user), page by page; an empty list shows the empty card.
 */
class TabFansFragment : BaseFragment() {

    private var recyclerView: RecyclerView? = null
    private var refreshView: SmartRefreshLayout? = null
    private val fansList = ArrayList<PetFocusFansItem>()
    private val userRelativeDataService =
        ServiceManager2.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService
    private var userid = ""
    private var curPage = 1
    private var pageSize = 10
    /**
     * Starts at 2, so the first load-more after page 1 is tried before any page count has arrived.
     */
    private var totalPage = 2

    /**
     * True when the list shown is the signed-in user's own; it is read once, when the adapter is
     * created.
     */
    private fun isHostMode() = userRelativeDataService.getMainUserID() == userid

    override fun getContentViewId(): Int = R.layout.tab_follow_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.tab_follow_recyclerview)
        refreshView = view.findViewById(R.id.refreshView)
        refreshView?.setEnableLoadMore(true)
        refreshView?.setRefreshHeader(ClassicsHeader(view.context))
        refreshView?.setRefreshFooter(ClassicsFooter(view.context))
        refreshView?.setOnRefreshListener {
            curPage = 1
            totalPage = 2
            loadFans()
        }
        refreshView?.setOnLoadMoreListener {
            // With curPage 3 and totalPage 3, no request is made and the footer is closed at once;
            // otherwise the page is advanced first so loadFans asks for the next one.
            if (curPage >= totalPage) {
                refreshView?.finishLoadMore()
            } else {
                curPage += 1
                loadFans()
            }
        }
        // The userId query parameter of the activity's launch data wins; without it the signed-in
        // user is used, and an empty string if that is null too. It must be set before loadFans,
        // which sends it.
        userid = activity?.intent?.data?.getQueryParameter("userId") ?: userRelativeDataService.getMainUserID() ?: ""
        loadFans()
    }

    private fun loadFans() {
        // The page is captured so the callback knows which request it answers, even if curPage has
        // moved on by the time it returns.
        val page = curPage
        userRelativeDataService.requestUserFansList(userid, page, pageSize) { _, result ->
            if (page == 1) fansList.clear()
            // A null result adds nothing; for a load-more it rolls curPage back only if no newer
            // request moved it, e.g. page 3 failing while curPage is still 3 sets it to 2.
            if (result != null) {
                fansList.addAll(result.records)
                result.page?.let {
                    // A response without a page count keeps the previous totalPage.
                    totalPage = it.pages ?: totalPage
                }
            } else if (page > 1 && curPage == page) {
                // A failed load-more asks for the same page again next time.
                curPage = page - 1
            }
            // An empty first page gets one item of TYPE_RECOMMEND instead of fans, so the list is
            // never empty after page 1.
            if (page == 1 && fansList.isEmpty()) {
                fansList.add(PetFocusFansItem().apply { itemType = FollowListAdapter.TYPE_RECOMMEND })
            }
            // The adapter is built on the first response around the shared fansList; later
            // responses only notify it, since it reads the same list.
            if (recyclerView?.adapter == null) {
                recyclerView?.layoutManager = LinearLayoutManager(context)
                recyclerView?.adapter = FollowListAdapter(this, fansList, FollowListAdapter.TYPE_FANS, isHostMode())
            } else {
                recyclerView?.adapter?.notifyDataSetChanged()
            }
            // Both are finished whichever gesture started the load, and on failure too, so neither
            // indicator is left running.
            refreshView?.finishRefresh()
            refreshView?.finishLoadMore()
        }
    }
}
