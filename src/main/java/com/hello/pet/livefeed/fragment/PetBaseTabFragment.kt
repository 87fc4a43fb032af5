/*
 * Abstract base for a tab fragment that loads a vertically paged list of blocks through an
 * IBlockDataService and switches its placeholder views (loading, no network, no content, load
 * failed) around a ViewPager2. onCreate reads the fragment arguments, registers and fetches a
 * block data service, and onViewCreated starts the first load through initNetData. The load result
 * fills the adapter from fetchAdapter() on the main thread, and PetLiveFeedHub receives the
 * tab-layout, paging and pull-to-refresh events. Subclasses must assign viewPager2 and
 * fillNoDataViewGroup before the placeholder methods run, and they supply the adapter, the refresh
 * header and any no-op hooks they need.
 */
package com.hello.pet.livefeed.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.adapter.PetBlockAdapter
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.DataServiceLogger
import com.hello.pet.livefeed.dataservice.BlockDataServiceRegistry
import com.hello.pet.livefeed.dataservice.IBlockDataService
import com.hello.pet.livefeed.dataservice.model.BlockBuildConfig
import com.hello.pet.livefeed.fragment.service.IPetTabService
import com.hello.pet.livefeed.fragment.trace.TabLoadTracker
import com.hello.pet.livefeed.repo.response.InfoFlowTag
import com.hello.pet.support.servicemanager.ServiceManager2
import com.hello.pet.support.utils.ActivityUtils
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.hello.pet.livefeed.utils.PetNavigator
import com.cytavel.networking.utils.NetworkUtils
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.router.HelloRouter
import com.cytavel.support.ui.view.ViewAnimUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener

/**
 * 推荐Tab+订阅
 * 只负责 block刷新获取
 */
abstract class PetBaseTabFragment : BaseFragment(), IPetTabService {

    //猫屋id
    private var catHouseId: String? = null

    private var businessId: String? = null

    protected var blockType: String? = null
    protected var businessType: String? = null
    protected var isInSingleActivity: Boolean? = false

    //默认的二级block 的标签id
    open fun fetchDefaultTagId(): String = ""

    //下拉刷新头文件
    abstract fun fetchRefreshHead(): RefreshHeader

    /**
     * Page callback that subclasses must register on their ViewPager2. Each event first goes to
     * the matching protected hook and is then forwarded to PetLiveFeedHub: the Last variant when
     * the fragment is in a single activity, otherwise the Alt variant for the tab named 推荐 and the
     * Extra variant for every other tab.
     */
    var currentViewPageListener: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            //上下滑动通知
            onViewpage2PageSelected(position)
            EasyBikeLog.debug("生命周期1", "block滑动--${registerTabName()}---$position")
            if (isInSingleActivity == true) {
                PetLiveFeedHub.dispatchPageSelectedLast(position)
            } else {
                if (registerTabName() == "推荐") {
                    PetLiveFeedHub.dispatchPageSelectedAlt(position)
                } else {
                    PetLiveFeedHub.dispatchPageSelectedExtra(position)
                }
            }
            // Keeps the data service's current position in step with the page the user settled on.
            blockDataService?.goToPosition(position)

            DataServiceLogger.log("position")

            // Triggers paging one page before the end: with 10 items, selecting position 8 calls
            // loadMoreNetData. The check is exact equality, so jumping straight past position 8
            // does not trigger it. A null adapter gives 0 - 2 = -2, which no position matches.
            if ((viewPager2?.adapter?.itemCount ?: 0) - 2 == position) {
                loadMoreNetData()
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            onViewpage2PageScrolled(position, positionOffset, positionOffsetPixels)
            if (isInSingleActivity != true) {
                if (registerTabName() == "推荐") {
                    PetLiveFeedHub.dispatchPageScrolledAlt(position, positionOffset, positionOffsetPixels)
                } else {
                    PetLiveFeedHub.dispatchPageScrolledExtra(position, positionOffset, positionOffsetPixels)
                }
            } else {
                PetLiveFeedHub.dispatchPageScrolledLast(position, positionOffset, positionOffsetPixels)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            onViewpage2ScrollStateChanged(state)
            if (isInSingleActivity != true) {
                if (registerTabName() == "推荐") {
                    PetLiveFeedHub.dispatchPageScrollStateAlt(state)
                } else {
                    PetLiveFeedHub.dispatchPageScrollStateExtra(state)
                }
            } else {
                PetLiveFeedHub.dispatchPageScrollStateLast(state)
            }
            // Any change in scroll state, including the start of a drag, asks the subclass to
            // remove its gesture guide.
            dismissGestureGuid()
        }
    }

    /**
     * Exposes the ad source read from the arguments in onCreate; it stays null if that argument is
     * absent.
     */
    fun getAdSource() = mAdSource
    protected var mAdSource: String? = null

    /**
     * Writes nothing into outState, so all of this fragment's state is rebuilt from arguments in
     * onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        catHouseId = arguments?.getString(KEY_CAT_HOUSE_ID)
        businessId = arguments?.getString(KEY_BUSINESS_ID)
        blockType = arguments?.getString(KEY_BLOCK_TYPE)
        businessType = arguments?.getString(KEY_BUSINESS_TYPE)
        // The argument is compared as a String, so it counts only when it was stored as the string
        // "true". Missing arguments give false, never null.
        isInSingleActivity = arguments?.getString(KEY_IS_IN_SINGLE_ACTIVITY) == "true"

        mAdSource = arguments?.getString(KEY_AD_SOURCE)

        EasyBikeLog.debug("二级页面", isInSingleActivity.toString() + "---标识")

        EasyBikeLog.debug("信息流", "PetRecommendFragment获取的猫屋id---$catHouseId---registerIndex--${registerIndex()}--${registerTabName()}")

        // Maps the tab index to the build config value: 0 gives 1, 1 gives 2, 20 gives 4, any
        // other index passes through unchanged (for example 5 gives 5), and a null index gives 1.
        val blockDataRegisterKey = BlockDataServiceRegistry.registerService(
            BlockBuildConfig(
                when {
                    registerIndex() == 0 -> 1
                    registerIndex() == 1 -> 2
                    registerIndex() == 20 -> 4
                    else -> registerIndex() ?: 1
                }
            )
        )
        blockDataServiceKey = blockDataRegisterKey
        // The key is kept so that onDestroy can remove the service again. The service must exist
        // before initNetData runs in onViewCreated.
        blockDataService = BlockDataServiceRegistry.getService(blockDataServiceKey!!)
        activity?.let {
            blockDataService?.initEntry(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initNetData()
    }

    protected var blockDataService: IBlockDataService? = null

    fun initNetData() {
        EasyBikeLog.debug("信息流", "获取数据tabbase中--initNetData---${registerIndex()}")

        // The 订阅 tab loads nothing for a logged-out user and returns before any loading view
        // appears, so the existing views stay as they are.
        if (registerTabName() == "订阅") {
            val accountService = HelloRouter.getService(IAccountService::class.java)
            if (accountService?.isLogin != true) {
                return
            }
        }

        hideNoNetView()
        showLoadingView()
        EasyBikeLog.debug("信息流", "获取数据tabbase中--startLoadBlockDataWithPrefix")

        if (registerTabName() == "订阅") {
            TabLoadTracker.onSubscribeLoadStart()
        } else if (registerTabName() == "推荐") {
            TabLoadTracker.onRecommendLoadStart()
        }

        // Builds the request from the arguments. The same KEY_ constants serve as both argument
        // keys and request parameter names.
        blockDataService?.let {
            var requestParams = hashMapOf<String, String>()

            if (!catHouseId.isNullOrEmpty()) {
                requestParams[KEY_CAT_HOUSE_ID] = catHouseId ?: ""
            }

            requestParams[KEY_BLOCK_TYPE] = blockType ?: ""

            // A pending pet tag from the hub takes priority over businessId and forces blockType
            // to "1". It is cleared at once, so only the next load of any tab uses it.
            if (!PetLiveFeedHub.currentPetTag.isNullOrEmpty()) {
                requestParams[KEY_BUSINESS_ID] = PetLiveFeedHub.currentPetTag ?: ""
                requestParams[KEY_BLOCK_TYPE] = "1"
                PetLiveFeedHub.currentPetTag = null
            } else {
                if (businessId.isNullOrEmpty().not()) {
                    requestParams[KEY_BUSINESS_ID] = businessId ?: ""
                }
            }

            if (businessType.isNullOrEmpty().not()) {
                requestParams[KEY_BUSINESS_TYPE] = businessType ?: ""
            }

            // The tag chosen by the subclass wins; without one, the subclass default is sent, and
            // the base default is an empty string.
            requestParams["recommendTagId"] = currentInfoTag?.recommendTagId ?: fetchDefaultTagId()

            // View changes in this callback are posted through runOnUiThread, so they run on the
            // main thread whatever thread delivers the result. They are skipped if the fragment
            // has no activity.
            it.loadBlockDataWithPrefix(requireActivity(), requestParams, null) { status, blocks ->
                EasyBikeLog.debug("catdata", "状态-${status}--${blocks?.size}")

                // Runs for every status. The no-network page appears only when the adapter is
                // empty, so content that is already shown stays visible when the network drops.
                activity?.runOnUiThread {
                    hideLoadingView()
                    //判断网络是否可用
                    if (!NetworkUtils.isNetworkAvailable(context?.applicationContext)) {
                        //没有数据时才显示无网络页面
                        if (fetchAdapter()?.itemCount == 0) {
                            EasyBikeLog.debug("订阅设置", "showNoNetView--1")
                            showNoNetView()
                        }
                    }
                }

                EasyBikeLog.debug("catdata", "--${registerTabName()}-获取的数据--${blockDataService?.getBlockRoomDataList()?.size}")
                //服务端返回的 状态
                when (status) {
                    PetLoadingState.SUCCESS -> {
                        // The adapter is filled from the service's accumulated list, not from the
                        // blocks argument. An empty list shows the no-content page even on
                        // success.
                        val blockList = blockDataService?.getBlockRoomDataList()
                        blockList?.forEach {
                            EasyBikeLog.debug("猫屋数据", "${registerTabName()}--猫屋名称--${it.catHouseName}")
                        }
                        //通知列表更新
                        activity?.runOnUiThread {
                            if (blockList?.isNotEmpty() == true) {
                                Log.d("DataService", "${registerTabName()}set data to adapter = ${blockList.size}")
                                fetchAdapter()?.recommendTagId = currentInfoTag?.recommendTagId
                                fetchAdapter()?.replaceBlocks(blockList.toMutableList())
                                activity?.window?.decorView?.requestLayout()
                                hideNoNetView()
                            } else {
                                showNoContentView()
                            }
                        }
                        //猫屋详情就一个无数据 提示finish掉
                        if (blocks.isNullOrEmpty() && businessType == "1") {
                            //处理没有猫屋
                            if (ActivityUtils.isActivityValid(activity)) {
                                // When the single-house detail page (businessType "1") gets no
                                // blocks, the page shows a toast and closes.
                                activity?.apply {
                                    ActivityUtils.showToast(this, "没有相关的猫屋")
                                    finish()
                                }
                            }
                            // This return skips showAllTabLayouts and firstLoadDataComplete below.
                            return@loadBlockDataWithPrefix
                        }
                    }
                    PetLoadingState.FAILED -> {
                        activity?.runOnUiThread {
                            showMessage("网络开小差,请稍后再试")
                            showLoadFailView()
                        }
                    }
                    PetLoadingState.INVALID_TOKEN -> {
                        //登录失效
                        handleNoLogin()
                    }
                    else -> {
                    }
                }
                // Reached for every status except the finished detail page, so the tab layouts
                // reappear after failures too.
                PetLiveFeedHub.showAllTabLayouts()
                // The Subscribe (0) and Recommend (1) tabs are notified, on every load that
                // reaches here, not just the first and not just on success.
                when (registerIndex()) {
                    0, 1 -> {
                        firstLoadDataComplete()
                    }
                }
            }
        }
    }

    protected var isUp = true

    /**
     * No-op hook called after each load of the tabs with index 0 or 1; subclasses override it.
     */
    protected open fun firstLoadDataComplete() {

    }

    protected var noNetView: View? = null
    protected var fillNoDataViewGroup: FrameLayout? = null
    protected var viewPager2: ViewPager2? = null

    abstract fun fetchAdapter(): PetBlockAdapter?

    protected open fun onViewpage2PageSelected(position: Int) {

    }

    protected open fun onViewpage2PageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    protected open fun onViewpage2ScrollStateChanged(position: Int) {

    }

    protected open fun dismissGestureGuid() {

    }

    /**
     * The default only logs. Paging happens only in subclasses that override it. The page callback
     * calls it.
     */
    protected open fun loadMoreNetData() {
        EasyBikeLog.debug("信息流", "加载更多执行--loadMoreNetData")
    }

    /**
     * Re-evaluates the placeholders each time the fragment becomes visible.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        handleNoData()
    }

    protected open fun handleNoData() {
        EasyBikeLog.debug("信息流", "处理无数据界面")
       // No network takes priority, and swiping is disabled while it lasts. A null adapter makes
       // the itemCount == 0 check false, so that case falls through to the branch that shows
       // content and enables swiping again.
       activity?.runOnUiThread {
            val networkConnected = NetworkUtils.isNetworkAvailable(context?.applicationContext)
            if (!networkConnected) {
                //展示无网络页面
                showNoNetView()
                viewPager2?.isUserInputEnabled = false
            } else if (fetchAdapter()?.itemCount == 0) {
                //如果本来在显示加载中，又显示无数据，就换成显示加载中直到有数据为止
                if (PetNavigator.isLogin() == true) {
                    //处理加载中
                    if (loadingView?.let { ViewAnimUtil.isShown(it) } == true) {
                        // An empty list keeps the loading view while it is still on screen instead
                        // of flashing the no-content page before data arrives.
                        showLoadingView()
                    } else {
                        showNoContentView()
                    }
                } else {
                    handleNoLogin()
                }
            } else {
                // Content is present, so the error page is removed and swiping is re-enabled.
                hideNoNetView()
                viewPager2?.isUserInputEnabled = true
            }
        }
    }

    protected open fun handleNoLogin() {
        EasyBikeLog.debug("细分tag网络", "登录失效")
    }

    protected var tvNoContentDesc: TextView? = null
    protected var tvReTryButton: TextView? = null
    protected open fun showNoContentView() {
        EasyBikeLog.debug("细分tag网络", "showNoContentView---")

        // Reuses the no-network layout: showNoNetView inflates it or makes it visible and hides
        // the pager, and then the text and icon are replaced and the hint is hidden.
        showNoNetView()

        noNetView?.findViewById<TextView>(R.id.tv_desc)?.text = "暂无内容"
        noNetView?.findViewById<ImageView>(R.id.iv_icon)?.setImageResource(R.drawable.tag_list_no_conent_icon)
        noNetView?.findViewById<TextView>(R.id.tv_hint)?.apply {
            ViewAnimUtil.hide(this)
        }
    }

    protected open fun showLoadFailView() {
        EasyBikeLog.debug("细分tag网络", "showLoadFailView---")

        // Same layout reuse as showNoContentView, with the failure text.
        showNoNetView()

        noNetView?.findViewById<TextView>(R.id.tv_desc)?.text = "加载失败"
        noNetView?.findViewById<ImageView>(R.id.iv_icon)?.setImageResource(R.drawable.tag_list_no_conent_icon)
        noNetView?.findViewById<TextView>(R.id.tv_hint)?.apply {
            ViewAnimUtil.hide(this)
        }
    }

    protected fun showNoNetView() {
        EasyBikeLog.debug("细分tag网络", "showNoNetView---")

        // Inflated once and added to fillNoDataViewGroup; later calls only make it visible again.
        // The retry button is looked up inside fillNoDataViewGroup, so it stays unbound if that
        // group was null on the first call.
        if (noNetView == null) {
            noNetView = LayoutInflater.from(context)
                .inflate(R.layout.pet_live_no_net_layout, null, false)
            fillNoDataViewGroup?.addView(noNetView)
            tvReTryButton = fillNoDataViewGroup?.findViewById<TextView>(R.id.tv_retry)
            tvReTryButton?.setOnClickListener {
                noNetRetry()
            }
        } else {
            noNetView?.visibility = View.VISIBLE
        }

        // Resets the network-error text, icon and hint each time, because showNoContentView and
        // showLoadFailView overwrite them on the same view.
        tvNoContentDesc = noNetView?.findViewById<TextView>(R.id.tv_desc)
        tvNoContentDesc?.text = "网络错误"
        noNetView?.findViewById<ImageView>(R.id.iv_icon)?.setImageResource(R.drawable.pet_live_no_net_icon)
        noNetView?.findViewById<TextView>(R.id.tv_hint)?.apply {
            ViewAnimUtil.show(this)
        }
        // The pager is hidden while any error page shows; hideNoNetView and hideLoadingView show
        // it again.
        viewPager2?.let { ViewAnimUtil.hide(it) }
    }

    protected open fun hideNoNetView() {
        noNetView?.visibility = View.GONE
        viewPager2?.let { ViewAnimUtil.show(it) }
    }

    override fun onStop() {
        super.onStop()
        // Passes the lifecycle stop on to the data service.
        blockDataService?.onStop()
    }

    protected var blockDataServiceKey: String? = null
    override fun onDestroy() {
        super.onDestroy()
        blockDataService?.onDestroy()
        // The registered service is removed by the key from onCreate, and the reference is dropped
        // so that later callbacks see null.
        blockDataServiceKey?.let {
            ServiceManager2.removeService(it)
        }
        blockDataService = null
    }

    /**
     * Retry runs the full first-load path again, including the login check for the 订阅 tab.
     */
    open fun noNetRetry() {
        initNetData()
    }

    private var loadingView: View? = null

    protected var currentInfoTag: InfoFlowTag? = null

    protected fun showLoadingView() {
        // Inflated lazily, and only while the fragment has a context. Later calls just make the
        // existing view visible.
        if (loadingView == null && context != null) {
            loadingView = LayoutInflater.from(context)
                .inflate(R.layout.pet_live_loading_layout, null, false)
            val loadingIv = loadingView?.findViewById<ImageView>(R.id.iv_loading)
            loadingIv?.let {
                // Plays the loading GIF with Glide; DiskCacheStrategy.DATA caches the source data
                // on disk rather than decoded frames.
                Glide.with(requireContext())
                    .asGif()
                    .load(R.drawable.pet_live_loading_icon)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(it)
            }

            fillNoDataViewGroup?.addView(loadingView)
        } else {
            loadingView?.visibility = View.VISIBLE
        }
        // Showing the loading view always hides the error page, so the two placeholders never show
        // at once.
        hideNoNetView()
        EasyBikeLog.debug("信息流", "${registerTabName()}--显示加载中")
    }

    protected open fun marginTopLoadingViewValue(): Int = 0

    protected fun hideLoadingView() {
        loadingView?.visibility = View.GONE
        // Hiding the loading view also shows the pager again.
        viewPager2?.let { ViewAnimUtil.show(it) }
        EasyBikeLog.debug("信息流", "${registerTabName()}--隐藏加载中")
    }

    companion object {
        //猫屋详情传参
        const val KEY_CAT_HOUSE_ID = "catHouseId"
        /**
         * These keys name both the fragment arguments and, for several of them, the request
         * parameters in initNetData.
         */
        const val KEY_BUSINESS_ID = "businessId"
        const val KEY_BLOCK_LOCAL_FROM = "localFrom"
        const val KEY_BLOCK_TYPE = "blockType"
        const val KEY_BLOCK_HOUSE_NAME = "catHouseName"

        const val KEY_BUSINESS_TYPE = "businessType"
        const val KEY_IS_IN_SINGLE_ACTIVITY = "isInSingleActivity" //是否在二级页面

        const val KEY_FROM_SOURCE = "source"
        const val KEY_AD_SOURCE = "key_ad_source"

    }

    // 顶部tab显示相关
    protected var showTopTabView = true

    protected var gestureAnimator: ObjectAnimator? = null
    protected var viewPageAnimator: ObjectAnimator? = null
    protected var valueAnimator: ValueAnimator? = null
    protected var videoSlideValueAnimator: ValueAnimator? = null

    //是否显示过引导
    protected var isShowGestureGuid: Boolean? = null

    /**
     * Sets up pull-to-refresh with the subclass header and a classic footer, and relays header
     * movement to PetLiveFeedHub.
     */
    protected open fun initRefreshView(smartRefreshLayout: SmartRefreshLayout?) {
        val refreshHeader = fetchRefreshHead()
        smartRefreshLayout?.apply {
            setRefreshHeader(refreshHeader)
            setRefreshFooter(ClassicsFooter(activity))
            setEnableLoadMore(true)
            //刷新时内容不跟随 header 移动
            setEnableHeaderTranslationContent(false)
            setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
                override fun onHeaderMoving(header: RefreshHeader, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {
                    super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight)
                    EasyBikeLog.warn("PetBaseTabFragment --->initRefreshView() --->()")
                    // showTopTabView makes each pull send only one hide event: a drag past an
                    // offset of 50 (for example offsets 60, 70, 80) sends
                    // dispatchCatLoadingStatus(true, 1f) once at 60.
                    if (offset > 50 && isDragging == true && showTopTabView) {
                        showTopTabView = false
                        PetLiveFeedHub.dispatchCatLoadingStatus(true, 1f)
                        EasyBikeLog.debug("刷新", "on head 隐藏--$offset")
                    }

                    //下放的情况下
                    if (showTopTabView.not() && offset == 0) {
                        // When the header returns to an offset of 0, the restore event is sent
                        // once and the flag is reset for the next pull.
                        PetLiveFeedHub.dispatchCatLoadingStatus(false, 0f)
                        showTopTabView = true
                    }

                    //继续分发
                    PetLiveFeedHub.multiPurposeListeners.forEach {
                        // Every header movement is forwarded to each listener registered on the
                        // hub, after the local handling above.
                        it.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight)
                    }

                }

                override fun onHeaderReleased(header: RefreshHeader, headerHeight: Int, extendHeight: Int) {
                    super.onHeaderReleased(header, headerHeight, extendHeight)
                    EasyBikeLog.debug("刷新", "on onHeaderReleased 隐藏----$headerHeight----$extendHeight")
                }

                override fun onHeaderFinish(header: RefreshHeader, isSuccess: Boolean) {
                    super.onHeaderFinish(header, isSuccess)
                }
            })
        }
    }

    //当前登录用户id
    fun fetchUserId(): String {
        // Reads the stored id from the named shared preferences and returns an empty string when
        // none is stored.
        val acountId = SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").getString("key_miaowa_id")
        return acountId ?: ""
    }

}
