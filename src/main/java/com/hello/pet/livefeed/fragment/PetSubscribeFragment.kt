/*
 * Shows the signed-in user's subscribed blocks as pages of a ViewPager2 inside a
 * SmartRefreshLayout. Pull-to-refresh, login changes and PetRefreshService calls all go through
 * refreshListData, which asks blockDataService for a fresh list and replaces the adapter's
 * contents. Pull-up loading goes through loadMoreNetData, which appends the next page. A refresh
 * requested with isStayPosition is held in a flag until onFragmentShow, which then refreshes
 * around the block at currentWatchPosition. The login observer, hub services and pager callbacks
 * are registered in onViewCreated and removed again in onDestroyView.
 */
package com.hello.pet.livefeed.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.PetRefreshService
import com.hello.pet.livefeed.adapter.PetBlockAdapter
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.fragment.refresh.RefreshConfig
import com.hello.pet.livefeed.fragment.settings.SharedState
import com.hello.pet.livefeed.service.IPetBlockService
import com.hello.pet.livefeed.utils.PetTabHelper
import com.cytavel.find.card.petcircle.PetChannelClassicHead
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutTask
import com.cytavel.middleware.tablibrary.RegisterTabActivity
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.router.HelloRouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader

class PetSubscribeFragment : PetBaseTabFragment(), PetRefreshService {

    companion object {
        /**
         * Lives in the companion, so one value is shared by every instance; onFragmentShow reads
         * it, resets it to false and refreshes.
         */
        private var isAfterShowLandingView: Boolean = false

        fun setAfterShowLandingView(boolean: Boolean) {
            isAfterShowLandingView = boolean
        }

        fun isAfterShowLandingView(): Boolean {
            return isAfterShowLandingView
        }
    }

    /**
     * Set by refreshCatList when isStayPosition is "true" and cleared by onFragmentShow, which
     * then runs the deferred refresh.
     */
    private var mSubscribeNeedRefreshList: Boolean = false// 记录刷新标志
    /**
     * Resolved once, on first access; it may be null, so every use goes through a safe call.
     */
    private val accountService: IAccountService? by lazy {
        HelloRouter.getService(IAccountService::class.java)
    }
    /**
     * Must be assigned in onViewCreated before onDestroyView unregisters it, because reading an
     * unassigned lateinit throws.
     */
    private lateinit var loginObserver: IAccountService.Observer

    /**
     * Created in initData; fetchAdapter reads the adapter back from the pager rather than from
     * this field.
     */
    private var petBlockAdapter: PetBlockAdapter? = null

    /**
     * The last pixel offset reported while paging, which the load-more callback scrolls back by.
     */
    private var positionOffsetPixels = 0

    /**
     * viewPager2 has to be set before initListener and initData, since both reach it through safe
     * calls and would silently skip a null pager; the root must be a FrameLayout or the cast
     * throws.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        viewPager2 = rootView.findViewById(R.id.pet_subscribe_view_page)
        fillNoDataViewGroup = rootView as FrameLayout
        initListener()
        initData()
    }

    override fun getContentViewId(): Int {
        return R.layout.pet_home_viewpage_layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRefreshView(requireView().findViewById(R.id.smart_refresh_layout))
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setOnRefreshListener {
            refreshListData(null, null)
        }
        // 禁用底部上拉加载
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setOnLoadMoreListener {
        }
        // 注册登录监听
        loginObserver = object : IAccountService.Observer {
            override fun onLoginSuccess() {
                EasyBikeLog.debug("信息流", "登录成功--推荐")
                // Cached blocks are dropped before the full refresh, so the list is rebuilt from a
                // new request.
                blockDataService?.clearBlockData(requireContext())
                refreshListData(null, null)
            }

            override fun onLoginFailure() {
            }

            override fun onLoginCancel() {
            }

            override fun onLogout() {
                EasyBikeLog.debug("信息流", "退出登录--推荐")
                // handleNoLogin then empties the adapter and shows the login panel, because the
                // account is no longer logged in.
                blockDataService?.clearBlockData(requireContext())
                handleNoLogin()
            }
        }
        accountService?.registerObserver(loginObserver)
        // 注册双击刷新
        PetLiveFeedHub.addRefreshService(this)
        // 记录当前观看的位置
        subscribeBlockListener = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The position kept here is used by onFragmentShow to look up the catHouseId of
                // the block being watched.
                currentWatchPosition = position
            }
        }
        PetLiveFeedHub.addPagerCallbacksExtra(subscribeBlockListener)
    }

    /**
     * autoRefresh plays the header animation and fires the refresh listener set in onViewCreated,
     * which calls refreshListData.
     */
    fun startRefresh() {
        EasyBikeLog.debug("刷新", "双击刷新")
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.autoRefresh()

    }

    override fun firstLoadDataComplete() {
        super.firstLoadDataComplete()
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishLoadMore()
        val count = fetchAdapter()?.itemCount ?: 0
        // With fewer than five items the footer is marked as having no more data: for example, 3
        // items disables it, while 5 leave it active.
        if (count < 5) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setNoMoreData(true)
        }
    }

    private fun refreshListData(params: HashMap<String, String>?, stayPosition: Int?) {
        // While a load is already in progress, only the refresh header is closed, so overlapping
        // refreshAll requests are not started.
        if (blockDataService?.getLoadingState() == PetLoadingState.LOADING) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishRefresh()
            return
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setNoMoreData(false)
        // 重置埋点 traceId
        PetRecTraceManager.getRecTraceManager(mAdSource)?.release(mAdSource)
        val traceId = PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId
        blockDataService?.setRecTrace(traceId, mAdSource)
        // The trace id is released and read again, then handed to the data service before the
        // request, so the new list is reported under the traceId read after release.
        RefreshConfig.clearCache()
        blockDataService?.refreshAll(prefixMap = params, petReportMap = null, callback = { state, list ->
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishRefresh()
            if (SharedState.cachedFlag) {
                // Tab index 0 of the hosting activity has its lottie animation hidden, but only
                // when the shared cached flag is set and the activity is a RegisterTabActivity.
                if (mActivity is RegisterTabActivity) {
                    PetTabHelper.hideLottieTab(mActivity as RegisterTabActivity, 0)
                }
            }
            isNoMore = false
            if (state == PetLoadingState.SUCCESS) {
                list?.forEach {
                    EasyBikeLog.debug("猫屋数据", "猫屋名称--${it.catHouseName}")
                }
                petBlockAdapter?.replaceBlocks(list?.toMutableList() ?: mutableListOf())
                // The pager first jumps to page 0 without animation; a non-null stayPosition then
                // scrolls to that page with ViewPager2's default smooth scroll.
                viewPager2?.setCurrentItem(0, false)
                stayPosition?.let {
                    viewPager2?.setCurrentItem(it)
                }
                if ((list?.size ?: 0) < 5) {// 首次拉去不满5条数据的，不显示上拉加载
                    requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setNoMoreData(true)
                }
            } else if (state == PetLoadingState.INVALID_TOKEN) {
                showMessage("登录状态失效，请重新登录")
                // On INVALID_TOKEN a message is shown and invalidToken clears the list and logs
                // out; any other non-success state only shows a message.
                invalidToken()
            } else {
                showMessage("网络开小差了，请稍后再试")
            }
            // 处理空列表
            handleNoData()
        })
    }

    /**
     * Nullable, so it is only compared with == true; refreshListData resets it and each load-more
     * success sets it again.
     */
    private var isNoMore: Boolean? = false
    private var currentWatchPosition: Int? = 0
    /**
     * Once a page has come back short, later pull-ups end at once and keep the footer in its
     * no-more-data state.
     */
    override fun loadMoreNetData() {
        super.loadMoreNetData()
        if (isNoMore == true) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setNoMoreData(true)
            return
        }
        blockDataService?.loadNextPage(
            prefixMap = HashMap(),
            callback =
            { state, list ->
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishLoadMore()
                if (state == PetLoadingState.SUCCESS) {
                    list?.forEach {
                        EasyBikeLog.debug("猫屋数据", "猫屋名称--${it.catHouseName}")
                    }
                    // A page of fewer than five items is taken as the last page: 4 items sets
                    // isNoMore to true, while 5 keep loading allowed.
                    isNoMore = (list?.size ?: 0) < 5
                    petBlockAdapter?.appendBlocks(list?.toMutableList() ?: mutableListOf())
                    if (isNoMore == true) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setNoMoreData(true)
                    }
                } else if (state == PetLoadingState.FAILED) {
                } else if (state == PetLoadingState.INVALID_TOKEN) {
                    invalidToken()
                }
                // 延迟回滚 ViewPager2 内部 RecyclerView 的滚动偏移
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.postDelayed(
                    {
                        // After 800 ms the pager's first child, its internal RecyclerView, is
                        // scrolled back by the recorded offset: an offset of 120 gives scrollBy(0,
                        // -120). When the offset is 0 nothing is scrolled.
                        if (positionOffsetPixels != 0) {
                            val offsetX = 0
                            val offsetY = -positionOffsetPixels
                            val view = viewPager2!!.getChildAt(0) as RecyclerView
                            view.scrollBy(offsetX, offsetY)
                        }
                    },
                    800
                )
            }
        )
    }

    /**
     * Each scroll event overwrites the stored offset, so only the latest value is used after
     * load-more.
     */
    override fun onViewpage2PageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onViewpage2PageScrolled(position, positionOffset, positionOffsetPixels)
        // 记录滚动偏移，加载更多后回滚使用
        this.positionOffsetPixels = positionOffsetPixels
    }

    private fun invalidToken() {
        // Does nothing without a context; otherwise it empties the list first, and handleNoLogin
        // runs only when the logout task reports it has finished.
        context?.let {
            petBlockAdapter?.replaceBlocks(mutableListOf())
            LogoutTask(it, object : LogoutCommand.Callback {
                override fun onLogoutFinish() {
                    handleNoLogin()
                }

                override fun isDestroy(): Boolean {
                    return true
                }

                override fun onFailed(errCode: Int, msg: String?) {
                }
            }).execute()
        }
    }

    /**
     * The trace manager map has to be set for mAdSource before its traceId is read and passed to
     * the data service.
     */
    private fun initData() {
        if (mAdSource.isNullOrEmpty()) {
            mAdSource = "miaowa_app_index_rec_subscribe"
        }
        // 埋点数据 set
        PetRecTraceManager.setRecTraceManagerMap(mAdSource)
        val traceId = PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId
        blockDataService?.setRecTrace(traceId, mAdSource)
        EasyBikeLog.debug("设置订阅tab", "tab值-${PetLiveFeedHub.lastTabPosition}")
        petBlockAdapter = PetBlockAdapter(
            childFragmentManager,
            lifecycle,
            blockDataServiceKey,
            false,
            PetLiveFeedHub.lastTabPosition
        )
        petBlockAdapter?.registerServices(HelloRouter.getServices(IPetBlockService::class.java))
        petBlockAdapter?. adSource = mAdSource
        // A limit of 1 keeps one page on each side of the current page attached.
        viewPager2?.offscreenPageLimit = 1
        viewPager2?.adapter = petBlockAdapter
        EasyBikeLog.debug("信息流", viewPager2?.currentItem.toString())
    }

    /**
     * Returns null when the pager or its adapter is missing; an adapter of another type would make
     * the cast throw.
     */
    override fun fetchAdapter(): PetBlockAdapter? {
        return (viewPager2?.adapter as PetBlockAdapter?)
    }

    /**
     * currentViewPageListener comes from the base class and is unregistered in onDestroyView.
     */
    fun initListener() {
        // 监听 ViewPage2 的 页面滑动改变
        viewPager2?.registerOnPageChangeCallback(currentViewPageListener)
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        EasyBikeLog.debug("信息流", "PetSubscribeFragment---onFragmentShow")
        // 必须处理未登录
        handleNoLogin()
        // The landing flag takes priority over the deferred refresh; post runs the refresh later
        // on the UI thread's queue rather than inside this callback.
        if (PetSubscribeFragment.Companion.isAfterShowLandingView()) {
            PetSubscribeFragment.Companion.setAfterShowLandingView(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.post {
                refreshListData(null, null)
            }
        } else if (mSubscribeNeedRefreshList == true) {
            mSubscribeNeedRefreshList = false
            val hashMap = HashMap<String, String>()
            // An empty id is sent when no block exists at currentWatchPosition; stayPosition 0
            // means the pager stays on the first page after the replace.
            val catHouseId = petBlockAdapter?.getBlockAt(currentWatchPosition)?.catHouseId ?: ""
            hashMap.put("catHouseId", catHouseId) // 往回走，需要保存列表位置不变
            refreshListData(hashMap, 0)// 请求成功后，自动滚动到stayPaosition位置
        }
    }

    /**
     * 处理 登录环境下的 显示效果
     */
    override fun handleNoLogin() {
        super.handleNoLogin()
        // When logged in, only the panel visibility changes; the logged-out branch also hides
        // loading, empties the adapter, hides the empty-subscription panel and wires the login
        // button to the login route.
        if (accountService?.isLogin == true) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.in_no_login)?.visibility = View.GONE
        } else {
            hideLoadingView()
            petBlockAdapter?.replaceBlocks(mutableListOf())
            requireView().findViewById<View>(R.id.in_no_login)?.visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.in_no_subscribe)?.visibility = View.GONE
            requireView().findViewById<View>(R.id.in_no_login)?.run {
                findViewById<TextView>(R.id.tv_login)?.setOnClickListener {
                    HelloRouter.openUri(this@PetSubscribeFragment.context, "/user/login")
                }
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.visibility = View.GONE
        }
    }

    override fun hideNoNetView() {
        // After the no-network view is hidden, the empty-subscription panel is set again from the
        // adapter's count.
        super.hideNoNetView()
        handleNoData()
    }

    /**
     * The panel is visible when the adapter is null or empty; the button's listener is set again
     * on every call and dispatches the hub's current tab position.
     */
    override fun handleNoData() {
        EasyBikeLog.debug("订阅设置", "调用handleNoData-${petBlockAdapter?.itemCount}")
        requireView().findViewById<View>(R.id.in_no_subscribe)?.visibility =
            if ((petBlockAdapter?.itemCount ?: 0) != 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
        requireView().findViewById<View>(R.id.in_no_subscribe)?.run {
            findViewById<TextView>(R.id.tv_go_recommend)?.setOnClickListener {
                PetLiveFeedHub.dispatchTabPositionChange(PetLiveFeedHub.currentTabPosition)
            }
        }
    }

    override fun showNoContentView() {
        // Applies the same visibility rule and button wiring as handleNoData.
        EasyBikeLog.debug("订阅设置", "调用showNoContentView")
        requireView().findViewById<View>(R.id.in_no_subscribe)?.visibility =
            if ((petBlockAdapter?.itemCount ?: 0) != 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
        requireView().findViewById<View>(R.id.in_no_subscribe)?.run {
            findViewById<TextView>(R.id.tv_go_recommend)?.setOnClickListener {
                PetLiveFeedHub.dispatchTabPositionChange(PetLiveFeedHub.currentTabPosition)
            }
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        EasyBikeLog.debug("信息流", "PetSubscribeFragment---onFragmentHide")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes each registration made in onViewCreated and initListener, so the hub and account
        // service stop calling this fragment.
        PetLiveFeedHub.removeRefreshService(this)
        PetLiveFeedHub.removePagerCallbacksExtra(subscribeBlockListener)
        accountService?.unregisterObserver(loginObserver)
        viewPager2?.unregisterOnPageChangeCallback(currentViewPageListener)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // 不调用 super，不保存状态
    }

    override fun registerFragment(): BaseFragment {
        return this
    }

    /**
     * Index 0 and the tab name identify this tab to the tab host; refreshCatList matches pageName
     * against this name.
     */
    override fun registerIndex(): Int {
        return 0
    }

    override fun registerTabName(): String {
        return "订阅"
    }

    override fun refreshCatList(type: Int, hashMap: HashMap<String, String>?) {
        // Type 0 needs a map whose pageName matches this tab, type 1 always refreshes fully, and
        // any other type or a null map with type 0 is ignored.
        if (type == 0 && hashMap != null) {
            if (hashMap["pageName"] != registerTabName()) {
                return
            }
            // 需要保持列表位置，等页面显示时再刷新
            if (hashMap["isStayPosition"] == "true") {
                mSubscribeNeedRefreshList = true
                EasyBikeLog.debug("信息流", "接受-----${JSON.toJSONString(hashMap)}---传id---${petBlockAdapter?.getBlockAt(currentWatchPosition)?.catHouseId ?: ""}")
            } else {
                mSubscribeNeedRefreshList = false
                // Without isStayPosition the refresh runs at once, with the whole map passed to
                // the data service as prefix parameters.
                refreshListData(hashMap, null)
            }
        } else if (type == 1) {
            refreshListData(null, null)
        }
    }

    override fun removeSingleBlock(id: String, key: String) {
        // 直接全刷
        refreshListData(null, null)
    }

    override fun enableRefreshPull(allow: Boolean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setEnableRefresh(allow)
    }

    override fun enableLoadMorePull(allow: Boolean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setEnableLoadMore(allow)
    }

    override fun allowViewpage2Scroll(tabIndex: Int, allow: Boolean) {
        // Applies only when tabIndex matches the hub's last tab position; other tabs leave this
        // pager's input unchanged.
        if (tabIndex == PetLiveFeedHub.lastTabPosition) {
            viewPager2?.isUserInputEnabled = allow
        }
    }

    /**
     * Assigned in onViewCreated, given to the hub as an extra pager callback and removed in
     * onDestroyView.
     */
    private lateinit var subscribeBlockListener: ViewPager2.OnPageChangeCallback

    override fun fetchRefreshHead(): RefreshHeader {
        // Each call builds a new header bound to the current activity.
        return PetChannelClassicHead(activity)
    }

}
