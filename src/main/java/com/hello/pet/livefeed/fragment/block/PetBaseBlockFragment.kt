/*
 * Each feed block is a fragment, and this abstract base class holds the shared work for all of
 * them. It reads its settings once from the caller-supplied mData map when the view is created,
 * then registers pager, top-tab, bottom-tab and tag listeners with PetLiveFeedHub and
 * TabRegisterManager. onDestroyView removes those listeners from the same lists they were added
 * to. isCurrentBlockPosition combines the selected block, the top tab and the bottom tab to decide
 * whether this block is on screen. That check gates onResume and onPause, which send enter and
 * exit tracking events with the stay time and pass realOnResume and realOnPause to the view
 * modules registered through addViewModule.
 */
package com.hello.pet.livefeed.fragment.block

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hello.pet.R
import com.hello.pet.livefeed.IPetTagShowListener
import com.hello.pet.livefeed.PetBlockPauseListener
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.IPetUpdateBlockDataListener
import com.hello.pet.livefeed.base.module.IPetViewModule
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.BlockDataServiceRegistry
import com.hello.pet.livefeed.dataservice.DataServiceLogger
import com.hello.pet.livefeed.dataservice.IBlockDataService
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.support.config.StartupTracker
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.middleware.tablibrary.manager.TabRegisterManager
import com.cytavel.middleware.tablibrary.register.OnTabChangeListener
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.EasyBikeLog as AppLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.router.HelloRouter

/**
 * 基础版本每个block是fragment，这个基类里面的初始化支持在某二级页面block里面
 *
 */
abstract class PetBaseBlockFragment : BaseFragment(), IPetFlowContext,
        IPetUpdateBlockDataListener {
    private var noNetView: View? = null
    private var loadingView: View? = null
    private var noContentView: View? = null
    /**
     * The caller must assign this before onViewCreated, because initData reads it only once. If it
     * is still null then, every setting stays null and is not read again later.
     */
    var mData: Map<String, Any?>? = null
    protected var blockRoomData: BlockRoomData? = null
    private var blockPauseListener: PetBlockPauseListener? = null

    /**
     * 当前服务
     */
    protected var blockDataService: IBlockDataService? = null

    /**
     * 当前pos
     */
    protected var position: Int? = null

    /**
     * 当前tabIndex
     */
    protected var tabIndex: Int? = null

    /**
     * 是否是二级页面
     */
    protected var isInSingleActivity: Boolean? = null

    /**
     * 外部指定的adsource
     */
    protected var mAdSource: String? = null

    /**
     * This is true between a resume that passed isCurrentBlockPosition and the next onPause.
     * onPause uses it so that only one exit event is sent for each shown period.
     */
    protected var isShowToUser: Boolean = false

    /**
     * Modules are kept in insertion order and are unique by fetchModuleName. The same order is
     * used for data, view-created, resume, pause and destroy calls.
     */
    private val viewModule = mutableListOf<IPetViewModule>()

    /** The page's layout, whose root is a FrameLayout; views are added to it and modules read it. */
    protected lateinit var mRootView: FrameLayout

    /**
     * mRootView is assigned before initView runs, so initView and the later show/hide helpers can
     * add children to it. If the layout root is not a FrameLayout, the cast throws
     * ClassCastException.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(getContentViewId(), container, false) as FrameLayout
        initView(mRootView, savedInstanceState)
        return mRootView
    }
    private fun initData() {
        // Reads the data once per fragment instance. A later onViewCreated on the same instance keeps the
        // values read the first time and only registers the listeners again.
        if (isDataInited) {
            initMutilListeners()
            return
        }
        isDataInited = true

        // The map values must have the cast types (String, Int, Boolean) or be absent. A value of
        // any other type makes the cast throw ClassCastException.
        val data = mData
        if (data?.get(BLOCK_DATA_KEY) != null) {
            // The block data key is used to look up the data service in BlockDataServiceRegistry.
            // It is looked up only when the key is present; otherwise blockDataService keeps its
            // current value.
            blockDataService = BlockDataServiceRegistry.getService(data[BLOCK_DATA_KEY] as String)
        }
        position = data?.get(POSITION_KEY) as Int?
        tabIndex = data?.get(TAB_INDEX_KEY) as Int?
        isInSingleActivity = data?.get(IS_IN_SINGLE_ACTIVITY_KEY) as Boolean?

        mAdSource = data?.get(KEY_AD_SOURCE)?.toString()

        AppLog.debug("二级页面", isInSingleActivity.toString() + "---block中")
        AppLog.debug("信息流", "获取到数据服务${blockDataService != null}---位置${position}--对应的key${data?.get(BLOCK_DATA_KEY)}")

        initMutilListeners()

    }


    /**
     * enterPageUbt runs on every onResume, even when the block is not current. levelPageUbt runs
     * only from an onPause that follows a shown period.
     */
    open fun enterPageUbt() {}
    open fun levelPageUbt() {}

    override fun fetchIsDestroyView(): Boolean {
        return false
    }

    protected open fun noNetRetry() {
    }

    /**
     * Each registered module receives the same PetModuleData, in the order the modules were added.
     */
    override fun onUpdateData(petModuleData: PetModuleData) {
        //这边分发对应数据给childview
        viewModule.forEach {
            it.onReceiveNotifyData(petModuleData)
        }
    }

    /**
     * This starts at 0, so before any page is selected, the block whose position is 0 passes the
     * position check in isCurrentBlockPosition.
     */
    protected var currentBlockListPosition: Int? = 0
    /**
     * This is read from the hub when the fragment object is constructed. After that, only the
     * top-tab callback changes it.
     */
    protected var currentTabPosition: Int? = PetLiveFeedHub.pendingTabPosition

    fun fetchUserId(): String {
        // An empty string is returned when the preference is missing.
        return SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").getString("key_miaowa_id") ?: ""
    }

    /**
     * Every missing value becomes an empty string, except level, which defaults to "0". page_order
     * and position both come from fetchBlockPosition, so both are "0" when position is null.
     */
    override fun fetchBaseUbtMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["rec_trace_id"] = PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId ?: ""
        map["ad_source"] = mAdSource ?: ""
        map["blockId"] = fetchCurrentBlockData()?.localBlockId ?: ""
        map["blockType"] = fetchCurrentBlockData()?.type?.toString() ?: ""
        map["cat_house_id"] = fetchCurrentBlockData()?.catHouseId ?: ""
        map["page_order"] = fetchBlockPosition().toString()
        map["position"] = fetchBlockPosition().toString()
        map["iscat"] = fetchCurrentBlockData()?.catHouseDetail?.cat?.toString() ?: ""
        map["rec_info"] = fetchCurrentBlockData()?.rec_info ?: ""
        map["extra_info"] = fetchCurrentBlockData()?.extra_info ?: ""
        map["level"] = fetchCurrentBlockData()?.catHouseDetail?.plateWeight ?: "0"
        return map
    }

    /**
     * This is the block index last selected in the pager, as set by onPageSelected. It is not this
     * block's own index, which fetchBlockPosition returns.
     */
    override fun fetchCurrentBlockPosition(): Int? {
        return currentBlockListPosition
    }

    override fun fetchAdSource(): String? {
        return mAdSource
    }

    override fun fetchActivity(): Activity? {
        return activity
    }

    override fun fetchContext(): Context? {
        return context
    }

    override fun fetchBlockDataService(): IBlockDataService? {
        return blockDataService
    }

    override fun fetchTabIndex(): Int? {
        return tabIndex
    }

    override fun fetchBlockPosition(): Int {
        return position ?: 0
    }

    /**
     * mRootView is lateinit, so calling this before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    override fun fetchRootView(): FrameLayout {
        return mRootView
    }

    /**
     * A module whose name is already registered is ignored, so the first one added wins. A module
     * is passed this fragment through bindUpdateControl before it is stored.
     */
    protected fun addViewModule(viewModuleTt: PetBaseViewModule) {
        //检查去重
        val localModule = viewModule.find {
            it.fetchModuleName() == viewModuleTt.fetchModuleName()
        }
        if (localModule != null) return

        viewModuleTt.bindUpdateControl(this)
        viewModule.add(viewModuleTt)
    }

    /**
     * The live internal list is returned, typed as read-only.
     */
    protected fun fetchViewModule(): List<IPetViewModule> {
        return viewModule
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    protected open fun addPageModule() {

    }

    /**
     * initData runs first so that isInSingleActivity and the other settings are known before
     * subclasses add modules and before the tag listener check. Modules added in addPageModule
     * still receive onViewCreated, because the loop runs after it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        initData()
        addPageModule()
        viewModule.forEach {
            it.onViewCreated(view, savedInstanceState)
        }
        // A null flag counts as "not single activity" here, so the tag listener is registered in
        // that case too.
        if (isInSingleActivity != true) {
            topTagShowListener = object : IPetTagShowListener {
                override fun onTagShowChanged(show: Boolean) {
                    this@PetBaseBlockFragment.onTopTagShowStatusChange(show)
                }
            }
            PetLiveFeedHub.addTagShowListener(topTagShowListener!!)
        }
    }


    //顶部的标签出现或者隐藏的时候对应顶部做处理
    protected open fun onTopTagShowStatusChange(show: Boolean) {
        // An outline provider built from the show flag is installed on the root view, and clipping
        // to that outline is turned on.
        if (mRootView?.setOutlineProvider(TopTagOutlineProvider(show)) == null) return
        mRootView.clipToOutline = true
    }


    protected var pageScrollListener: OnPageChangeCallback? = null
    protected var tabChangeListener: OnPageChangeCallback? = null
    protected var onBottomTabChangeListener: OnTabChangeListener? = null
    private var topTagShowListener: IPetTagShowListener? = null
    /**
     * true means the pager callback went to the Alt list and false means the Extra list. null
     * means it was not registered in a tab list, so onDestroyView then removes nothing from Alt or
     * Extra.
     */
    private var pagerCallbackInAlt: Boolean? = null
    /**
     * stayBlockTime holds the shown duration in milliseconds only while the exit event is being
     * built. enterBlockTime is the resume time of the current shown period.
     */
    private var stayBlockTime: Long? = null
    private var enterBlockTime: Long? = null
    protected open fun onBlockPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
    ) {
    }


    /**
     * The account service is resolved through HelloRouter on first access and then reused.
     */
    protected val accountService: IAccountService? by lazy {
        HelloRouter.getService(IAccountService::class.java)
    }


    open fun firstLoadPageFinish() {
        AppLog.debug("firstLoadPageFinish", "首页启动完成--${System.currentTimeMillis()}")
        // After the report, isReportEnabled is set to false, so later calls skip the report until
        // the flag is set again. The homepage timestamp is recorded before the durations are
        // reported and the timestamps are saved.
        if (StartupTracker.isStarted && StartupTracker.isReportEnabled) {
            AppLog.debug("firstLoadPageFinish", "首页第一次启动完成 ")
            startTimeUbt()
            StartupTracker.recordTimestamp("homepageFinishTimestamp")
            StartupTracker.reportStartupDurations()
            if (!StartupTracker.isIgnored) {
                HuskyAPM.saveCustomLog(
                        UBT_POINT_NAME,
                        StartupTracker.timestamps
                )
            }
            StartupTracker.isReportEnabled = false
        }
    }

    private fun startTimeUbt() {
        val apmErrorEvent = ApmErrorEvent(
                "apm_miaowa_startup_time",
                "miaowa"
        )
        val map = HashMap<String, String>()
        // The startup event is sent with an empty parameter map.
        PetUbt.trackEventWithPoint(apmErrorEvent, map)
    }

    /**
     * This is called again on each onViewCreated of the same instance, and it creates new callback
     * objects every time. onDestroyView has already removed the previous ones from the hub.
     */
    protected open fun initMutilListeners() {
        pageScrollListener = object : OnPageChangeCallback() {
            //0=空闲，1=拖动中，2=惯性移动中（兼容 RTL）
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                this@PetBaseBlockFragment.onBlockPageScrollStateChanged(state)
            }

            //第几行, 距离第几行的偏移百分比 第几行的像素偏移
            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                this@PetBaseBlockFragment.onBlockPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The selected index is stored before the hook runs, so the hook and
                // isCurrentBlockPosition already see the new block.
                currentBlockListPosition = position
                this@PetBaseBlockFragment.onBlockPageSelected(position)
            }


        }
        //注册滑动监听
        if (isInSingleActivity == true) {
            PetLiveFeedHub.addPagerCallbacksLast(pageScrollListener!!)
        } else {
            // Example: with tabIndex 1 and hub currentTabPosition 1, the callback goes to the Alt
            // list and the flag becomes true. If tabIndex matches neither the current nor the last
            // tab position, no pager callback is registered.
            if (tabIndex != null && tabIndex == PetLiveFeedHub.currentTabPosition) {
                //所在的是推荐的tab
                AppLog.debug("生命周期1", "注入监听${this.tabIndex}--推荐")
                PetLiveFeedHub.addPagerCallbacksAlt(pageScrollListener!!)
                pagerCallbackInAlt = true
            } else if (tabIndex != null && tabIndex == PetLiveFeedHub.lastTabPosition) {
                AppLog.debug("生命周期1", "注入监听${this.tabIndex}--订阅")
                PetLiveFeedHub.addPagerCallbacksExtra(pageScrollListener!!)
                pagerCallbackInAlt = false
            }

        }
        //滑动监听顶部的回调，全局监听
        tabChangeListener = object : OnPageChangeCallback() {
            override fun onPageSelected(tabPosition: Int) {
                super.onPageSelected(tabPosition)
                // The tab is stored before the hook runs, so isCurrentBlockPosition uses the new
                // top tab.
                currentTabPosition = tabPosition
                this@PetBaseBlockFragment.onTopTabChangePageSelect(tabPosition)
            }
        }
        PetLiveFeedHub.addPagerCallbacksMain(tabChangeListener!!)

        //底部切换动作监听
        onBottomTabChangeListener =
                OnTabChangeListener { oldPosition, oldName, newPosition, newName ->
                    if (newPosition != 0) {
                        // currentBottomTabPosition still holds the old tab at this point, because
                        // the when below updates it afterwards. So leaving tab 0 pauses a block
                        // that was current, and the exit is recorded.
                        if ((isCurrentBlockPosition() == true)) {
                            AppLog.debug("转换的屏幕", "主动执行onpause----")
                            onPause()
                        }
                    }
                    when (newPosition) {
                        0 -> {
                            DataServiceLogger.log("tab")
                            currentBottomTabPosition = newPosition
                            // The position is set to 0 first so that the visibility check can
                            // pass. Reselecting tab 0 (old equals new) does not resume again.
                            if ((isCurrentBlockPosition() == true) && oldPosition != newPosition) {
                                onResume()
                            }
                        }
                        // Tab 3 leaves currentBottomTabPosition unchanged.
                        3 -> {
                        }
                        1, 4 -> {
                            // When the user is not logged in, the stored tab stays unchanged.
                            // Example: going from 0 to 1 while logged out pauses the block, but
                            // the bottom position stays 0.
                            if (accountService?.isLogin == true) {
                                currentBottomTabPosition = newPosition
                            }
                        }
                        else -> {
                            currentBottomTabPosition = newPosition
                        }
                    }

                }
        TabRegisterManager.getInstance().addTabChangeListener(onBottomTabChangeListener!!)
    }


    override fun onResume() {
        super.onResume()
        AppLog.debug("生命周期1", "生命周期-" + this + "--onResume--" + fetchCurrentBlockData()?.catHouseName + "---currentTabPosition:" + currentTabPosition + "-tabindex:" + tabIndex +
                "--block所处位置:" + position + "---当前显示的block位置:" + currentBlockListPosition + '-')
        AppLog.debug("生命周期1", "是否可见-" + fetchCurrentBlockData()?.catHouseName + "---" + isCurrentBlockPosition())

        // Only the block that is actually on screen starts timing, sends the enter event and
        // resumes its modules. Other blocks only get the enterPageUbt hook.
        if (isCurrentBlockPosition() == true) {
            enterBlockTime = System.currentTimeMillis()
            recordPageTimeUbt("miaowa_app_enteritem")
            isShowToUser = true
            viewModule.forEach {
                it.realOnResume()
            }

        }
        enterPageUbt()
    }

    private fun recordPageTimeUbt(ubtEventCode: String) {
        val map = HashMap<String, String>()
        // recreason is always sent empty.
        map["recreason"] = ""
        map["onlineUser"] = fetchCurrentBlockData()?.onlineNum?.toString() ?: ""
        map["extra_info"] = fetchCurrentBlockData()?.extra_info ?: ""
        map["rec_info"] = fetchCurrentBlockData()?.rec_info ?: ""
        map["rec_trace_id"] = PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId ?: ""
        map["ad_source"] = mAdSource ?: ""
        map["position"] = fetchBlockPosition().toString()
        map["blockType"] = fetchCurrentBlockData()?.type?.toString() ?: ""
        map["blockId"] = fetchCurrentBlockData()?.localBlockId ?: ""
        // staytime is added only on exit, because onPause clears stayBlockTime after sending.
        // Example: entered at 1000 and paused at 4500 gives staytime "3500".
        stayBlockTime?.let {
            map["staytime"] = it.toString()
        }
        AppLog.debug("block时间记录", ubtEventCode + '-' + fetchCurrentBlockData()?.catHouseName + "--" + JSON.toJSON(map))
        val apmErrorEvent = ApmErrorEvent(
                ubtEventCode,
                "miaowa"
        )
        apmErrorEvent.putAll(map)
        PetUbt.trackBasePointUbt(apmErrorEvent)
    }


    /**
     * This runs both for lifecycle pauses and for direct calls from the bottom-tab listener, and
     * super.onPause is called each time. The isShowToUser guard stops a second exit event when
     * both happen.
     */
    override fun onPause() {
        super.onPause()
        if (isShowToUser == false) return
        isShowToUser = false

        enterBlockTime?.let {
            stayBlockTime = System.currentTimeMillis() - it
        }
        recordPageTimeUbt("miaowa_app_exitblock")
        // Both times are cleared after sending, so the next enter event carries no staytime.
        stayBlockTime = null
        enterBlockTime = null
        levelPageUbt()
        viewModule.forEach {
            it.realOnPause()
        }
    }

    protected open fun onBlockPageSelected(position: Int) {


    }

    protected open fun onTopTabChangePageSelect(tabPosition: Int) {
    }


    protected open fun onBlockPageScrollStateChanged(state: Int) {
    }

    /**
     * 0 is the home bottom tab position that isCurrentBlockPosition requires outside the
     * single-activity case.
     */
    private var currentBottomTabPosition = 0

    /**
     * Modules are torn down before super. The listener fields may be null if registration did not
     * happen, and they are still passed to the remove calls.
     */
    override fun onDestroyView() {
        viewModule.forEach {
            it.onDestroyView()
        }
        super.onDestroyView()

        if (isInSingleActivity == true) {
            PetLiveFeedHub.removePagerCallbacksLast(pageScrollListener)
        } else {
            // The list to remove from is the one the callback was added to in initMutilListeners.
            if (pagerCallbackInAlt == true) {
                PetLiveFeedHub.removePagerCallbacksAlt(pageScrollListener)
            } else if (pagerCallbackInAlt == false) {
                PetLiveFeedHub.removePagerCallbacksExtra(pageScrollListener)
            }
            // This is reset so that the next view's registration decides the list again.
            pagerCallbackInAlt = null
        }
        PetLiveFeedHub.removeTagShowListener(topTagShowListener)

        TabRegisterManager.getInstance().removeTabChangeListener(onBottomTabChangeListener)
        PetLiveFeedHub.removePagerCallbacksMain(tabChangeListener)
    }


    /**
     * The block data is cached from mData on first success and retried while it is absent. Each
     * call writes the current position (0 when null) and the recommend tag id into the cached
     * object.
     */
    override fun fetchCurrentBlockData(): BlockRoomData? {
        if (blockRoomData == null) {
            blockRoomData = mData?.get(DATA_KEY) as BlockRoomData?
        }
        blockRoomData?.also {
            it.position = position ?: 0
            it.recommendTagId = mData?.get(RECOMMEND_TAG_ID) as String?
        }
        return blockRoomData
    }

    override fun isSingleActivity(): Boolean? {
        return isInSingleActivity
    }

    /**
     * Subclasses supply the reload logic for the given block data. The base class never calls this
     * itself.
     */
    abstract fun refreshData(block: BlockRoomData?)

    /**
     * The view is inflated once, added on top of the root and then only toggled visible. Nothing
     * happens without a context.
     */
    protected fun showNoContentView() {
        if (context == null) return
        if (noContentView == null) {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.pet_live_no_content_layout, null, false)
            noContentView = view
            mRootView.addView(view)
        } else {
            noContentView?.visibility = View.VISIBLE
        }
    }

    protected fun hideNoContentView() {
        noContentView?.visibility = View.GONE
    }

    protected fun showLoadingView() {
        // If there is no context and no view yet, the else branch has no view to show, so nothing
        // appears.
        if (loadingView == null && context != null) {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.pet_live_loading_layout, null, false)
            loadingView = view
            val ivLoadingView = view.findViewById<ImageView>(R.id.iv_loading)
            Glide.with(context!!)
                    .asGif()
                    .load(R.drawable.pet_live_loading_icon)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(ivLoadingView)
            mRootView.addView(view)
        } else {
            loadingView?.visibility = View.VISIBLE
        }
    }

    protected fun hideLoadingView() {
        loadingView?.visibility = View.GONE
    }

    protected fun showNoNetView() {
        if (context == null) return
        if (noNetView == null) {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.pet_live_no_net_layout, null, false)
            noNetView = view
            mRootView.addView(view)
            // The retry listener is attached to the first tv_retry found anywhere under the root,
            // right after the no-network view has been added.
            mRootView.findViewById<View>(R.id.tv_retry)?.setOnClickListener {
                noNetRetry()
            }
        } else {
            noNetView?.visibility = View.VISIBLE
        }
    }

    protected fun hideNoNetView() {
        noNetView?.visibility = View.GONE
    }

    protected fun isVisibleNoNetView(): Boolean {
        return noNetView?.visibility == View.VISIBLE
    }


    /**
     * This is set on the first initData and never reset, so settings come from mData only once per
     * fragment instance.
     */
    private var isDataInited = false


    /**
     * Example: position 3 with selected block 3, tabIndex 1 with top tab 1 and bottom tab 0 gives
     * true; bottom tab 2 gives false. A null position never equals the selected index, so it gives
     * false.
     */
    override fun isCurrentBlockPosition(): Boolean {
        AppLog.debug("生命周期", "测试isCurrentBlockPosition-${fetchCurrentBlockData()?.catHouseName}---${isInSingleActivity}---(${currentBlockListPosition}----${position})---(${currentTabPosition}---${tabIndex})---底部tab：${currentBottomTabPosition}")
        if (isInSingleActivity == true) {
            //当前viewpager是否是自己
            if (this.currentBlockListPosition != this.position) {
                return false
            }
        } else {

            //顶部tab、block位置、底部tab都需一致
            if (this.currentTabPosition != null && this.tabIndex != null && this.currentTabPosition != this.tabIndex) {
                return false
            }
            if (this.currentBlockListPosition != this.position) {
                return false
            }

            if (currentBottomTabPosition != 0) {
                return false
            }
        }
        return true
    }

    /**
     * These are the keys the mData map is read with. UBT_POINT_NAME names the custom startup log
     * saved in firstLoadPageFinish.
     */
    companion object {
        const val DATA_KEY = "data"
        const val KEY_AD_SOURCE = "key_ad_source"

        const val BLOCK_DATA_KEY = "blockDataKey"
        const val POSITION_KEY = "position"
        const val TAB_INDEX_KEY = "tabIndex"
        const val IS_IN_SINGLE_ACTIVITY_KEY = "isInSingleActivity"
        const val RECOMMEND_TAG_ID = "recommendTagId"

        const val UBT_POINT_NAME = "application_loading_process"
        const val UBT_AD_SOURCE = "ubt_ad_source"
    }
}
