/*
 * Shows a paged list of the accounts a user follows, for the user id read from the hosting
 * activity's intent URI, inside a pull-to-refresh layout. The first load and each pull-to-refresh
 * go through initData, which shows loading and requests page curPage. The reply is appended to
 * requestFollowList, and when it has no records or only official accounts, a recommendation
 * request follows. Either path ends in finishLoadData, which binds a new adapter over the shared
 * list and ends the refresh, while load-more appends later pages to the same list and curPage,
 * pageSize and totalPage follow the server's page info. Page show and page-out events are reported
 * with a flag telling whether any listed item has a claw mark.
 */
package com.pet.virtual.main

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.support.servicemanager.ServiceManager2
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.pet.virtual.main.service.IPetUserRelativeDataService
import com.pet.virtual.main.service.model.PetFocusFansItem
import com.pet.virtual.main.widget.adapter.FollowListAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

class TabFollowFragment : BaseFragment() {

    var recyclerView: RecyclerView? = null
    var refreshView: SmartRefreshLayout? = null
    var adapter: FollowListAdapter? = null
    /**
     * Shared backing list for every adapter made in finishLoadData; refresh clears it, page loads
     * and recommendations append to it, and placeholder rows of itemType 2 or 1 sit here alongside
     * real entries.
     */
    private var requestFollowList = ArrayList<PetFocusFansItem>()

    var userRelativeDataService =
        ServiceManager2.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService
    var userid = ""     // 访问者用户id
    var curPage = 1
    var pageSize = 10
    /**
     * Starts at 2 so a load-more before any page info arrives is still allowed: with curPage 1 and
     * totalPage 2 the load-more listener requests page 2.
     */
    var totalPage = 2

    //判断是否是主态模式
    private fun isHostMode(): Boolean {
        // The result picks the event names and is passed to the adapter.
        return userRelativeDataService.getMainUserID() == userid
    }

    override fun onDestroy() {
        super.onDestroy()
        //卸载的时候上报页面关闭
        if(isHostMode()){
            PetUbt.trackPageOutHash(
                PetPageOutEvent("app_miaowa_mine_followpage_show"),
               hashMapOf("showfootprint" to hasClawMarkFlag())
            )
        }else{
            PetUbt.trackPageOutHash(
                PetPageOutEvent("app_miaowa_mine_other_followpage_show"),
                hashMapOf("showfootprint" to hasClawMarkFlag())
            )
        }
    }


    /**
     * Returns "1" as soon as any item has clawMarkFlag set, otherwise "0", including for an empty
     * list.
     */
    private fun hasClawMarkFlag():String{
        for(fans in requestFollowList){
            if(fans.clawMarkFlag){
                return "1"
            }
        }
        return "0"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.tab_follow_recyclerview)
        refreshView = view.findViewById(R.id.refreshView)
        refreshView?.setEnableLoadMore(true)
        refreshView?.setRefreshHeader(ClassicsHeader(activity))
        refreshView?.setRefreshFooter(ClassicsFooter(activity))

        // Pull-to-refresh drops all rows and resets paging to page 1 with the default total of 2
        // before reloading.
        refreshView?.setOnRefreshListener {
            requestFollowList.clear()
            curPage = 1
            totalPage = 2
            initData()
        }
        refreshView?.setOnLoadMoreListener {
            //加载更多
            if(curPage >= totalPage){
                // Once the last known page is reached the footer is closed without a request.
                refreshView?.finishLoadMore()
            }else{
                curPage += 1
                userRelativeDataService.requestUserFollowList(
                    userid,
                    curPage,
                    pageSize,
                    { code, result ->
                        if (result != null) {
                            requestFollowList.addAll(result.records)
                            // Appends in place to the list the current adapter already holds, so a
                            // notify is enough and no new adapter is made.
                            adapter?.notifyDataSetChanged()
                        } else {
                            // A null result undoes the increment so the next load-more asks for
                            // the same page again.
                            curPage -= 1
                        }
                        refreshView?.finishLoadMore()
                    }
                )
            }
        }
        val activity = this.activity
        if (activity != null) {
            val share = activity.intent.data
            if (share != null) {
                // Without an intent URI or a userId parameter the id stays empty.
                userid = share.getQueryParameter("userId") ?: ""
            }
        }
        requestFollowList.clear()
        initData()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun requestFollowList() {
        userRelativeDataService.requestUserFollowList(
            userid,
            curPage,
            pageSize,
            { code, result ->
                run {
                    if(result != null) {
                        // An empty page gets a placeholder row of itemType 2 followed by a
                        // recommendation request, so the list has content when recommendations
                        // exist.
                        if(result!!.records.isEmpty()){
                            val followRecommend = PetFocusFansItem()
                            followRecommend.itemType = 2
                            requestFollowList.add(followRecommend)
                            requestRecommendList()
                        }else{
                            requestFollowList.addAll(result!!.records)
                            if(checkOfficalAccount(result!!.records)){
                                //全部都是官方推送
                                requestRecommendList()
                            }else{
                                finishLoadData()
                            }
                        }
                        // Server page info overrides local paging; for example pages 3 sets
                        // totalPage to 3, which from page 1 allows two more load-more requests.
                        val pageInfo = result!!.page
                        if (pageInfo != null) {
                            curPage = pageInfo?.curPage ?: 1
                            pageSize = pageInfo?.pageSize ?: 10
                            totalPage = pageInfo?.pages ?: 2
                        }
                    }else{
                        finishLoadData()
                    }
                    // Runs after every reply, but pageExposure reports only on its first call.
                    pageExposure()
                }
            }
        )
    }

    /**
     * Keeps the page show event to once per fragment instance, even across refreshes.
     */
    private var mIsFirst = true
    private fun pageExposure(){
        if(!mIsFirst){
            return
        }
        mIsFirst = false
        if(isHostMode()){
            PetUbt.trackPageHash(
                PetPageEvent("app_miaowa_mine_followpage_show"),
                hashMapOf("showfootprint" to hasClawMarkFlag())
            )
        }else{
            PetUbt.trackPageHash(
                PetPageEvent("app_miaowa_mine_other_followpage_show"),
                hashMapOf("showfootprint" to hasClawMarkFlag())
            )
        }
    }

    /**
     * An empty list does not count as all official.
     */
    private fun checkOfficalAccount(records: ArrayList<PetFocusFansItem>): Boolean {
        if(records.isEmpty()){
            return false
        }
        for(member in records){
            if(!member.official){
                return false
            }
        }
        return true
    }

    //请求推荐列表,
    private fun requestRecommendList() {
        // Always asks for the first page of up to 5 recommendations, whatever curPage is.
        userRelativeDataService.requestRecommendFollowList(
            userid,
            1,
            5,
            { code, result ->
                run {
                    if(result != null) {
                        // Recommendations are wrapped in one row of itemType 1 that holds them in
                        // recommendList; a null or empty reply adds nothing but still finishes
                        // loading.
                        if(!result!!.records.isEmpty()){
                            val recommend = PetFocusFansItem()
                            recommend.itemType = 1
                            recommend.recommendList = ArrayList<PetFocusFansItem>()
                            recommend.recommendList?.addAll(result!!.records)
                            requestFollowList.add(recommend)
                        }
                    }
                    finishLoadData()
                }
            }
        )
    }

    private fun finishLoadData(){
        // The layout manager and adapter are rebuilt on each completed load, and finishRefresh is
        // called on the first load as well as after a pull.
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = FollowListAdapter(this, requestFollowList,0, isHostMode())
        recyclerView?.adapter = adapter
        refreshView?.finishRefresh()
        try {
            hideLoading()
        }catch (e: Exception){

        }
    }

    private fun initData(){
        // The loading shown here is hidden in finishLoadData, which every reply path of
        // requestFollowList reaches.
        showLoading()
        requestFollowList()
    }


    override fun getContentViewId(): Int {
        return R.layout.tab_follow_fragment
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }
}
