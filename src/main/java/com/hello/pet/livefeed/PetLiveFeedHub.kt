/*
 * A process-wide singleton that holds shared live-feed state and a set of listener registries. The
 * state includes tab positions, the current tag, and visibility and auto-scroll flags. Each
 * registry group has add and remove methods plus dispatch methods. A dispatch method walks the
 * group's list in registration order and calls the same method with the same arguments on every
 * member; an empty list means nothing happens. Registrations stay until they are removed or
 * cleared by clearAll, which empties only some groups.
 */
package com.hello.pet.livefeed

import androidx.viewpager2.widget.ViewPager2
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener

/**
 * 直播流各组件共享的状态，以及监听器、服务的注册与事件分发。
 */
object PetLiveFeedHub {

    /**
     * VIEW_TYPE_ONE (1) and VIEW_TYPE_TWO (2) serve as tab position values: lastTabPosition starts
     * at 1 and defaultTabPosition starts at 2.
     */
    const val VIEW_TYPE_ONE = 1
    const val VIEW_TYPE_TWO = 2
    var lastTabPosition = VIEW_TYPE_ONE
    var currentTabPosition = 0
    /**
     * This is read once, when the object initializes, so it starts at 0; later writes to
     * currentTabPosition do not change it.
     */
    var pendingTabPosition: Int? = currentTabPosition

    var defaultTabPosition = VIEW_TYPE_TWO
    const val doubleClickBroadcastAction = "doubleClickBroadcast"

    /**
     * This is a single replaceable slot rather than a list, so assigning it drops any previous
     * holder.
     */
    var homeEnterFrontRefresh: IPetHomeEnterFrontRefresh? = null

    var currentPetTag: String? = null
    var isLiveFeedVisible: Boolean = false
    var isAutoScrollEnabled: Boolean = false
    var feedSource: Int = 0

    //region Refresh services

    private val refreshServices = mutableListOf<PetRefreshService>()

    /**
     * The `in` check uses equals, so adding a registered service again does nothing and each
     * service is called at most once per dispatch.
     */
    fun addRefreshService(service: PetRefreshService) {
        if (service !in refreshServices) refreshServices.add(service)
    }

    fun removeRefreshService(service: PetRefreshService) {
        refreshServices.remove(service)
    }

    /**
     * The position and flag are forwarded unchanged to every registered service; the hub keeps no
     * record of the last value, so services added later never receive it.
     */
    fun setViewPagerScrollAllowed(position: Int, scrollAllowed: Boolean) {
        refreshServices.forEach { it.allowViewpage2Scroll(position, scrollAllowed) }
    }

    fun removeRefreshBlock(id: String, block: String) {
        refreshServices.forEach { it.removeSingleBlock(id, block) }
    }

    /**
     * The blockMap may be null and is passed to each service as is; the hub neither copies nor
     * inspects it.
     */
    fun dispatchCatListRefresh(position: Int, blockMap: HashMap<String, String>?) {
        refreshServices.forEach { it.refreshCatList(position, blockMap) }
    }

    fun setRefreshPullEnabled(enabled: Boolean) {
        refreshServices.forEach { it.enableRefreshPull(enabled) }
    }

    fun setLoadMorePullEnabled(enabled: Boolean) {
        refreshServices.forEach { it.enableLoadMorePull(enabled) }
    }

    //endregion

    //region LiveTab services —— tab 整体 UI 控制

    private val liveTabServices = mutableListOf<PetLiveTabService>()

    fun addLiveTabService(service: PetLiveTabService) {
        if (service !in liveTabServices) liveTabServices.add(service)
    }

    fun removeLiveTabService(service: PetLiveTabService) {
        liveTabServices.remove(service)
    }

    fun showAllDiscoverGuides() {
        liveTabServices.forEach { it.showDiscoverGuideView() }
    }

    fun hideAllTabLayouts() {
        liveTabServices.forEach { it.hideTabLayout() }
    }

    fun showAllTabLayouts() {
        liveTabServices.forEach { it.showTabLayout() }
    }

    /**
     * smoothScroll is nullable and defaults to false; an explicit null is forwarded to each
     * service unchanged.
     */
    fun dispatchTabPositionChange(position: Int, smoothScroll: Boolean? = false) {
        liveTabServices.forEach { it.changeTabPosition(position, smoothScroll) }
    }

    fun dispatchCatLoadingStatus(status: Boolean, distance: Float) {
        liveTabServices.forEach { it.showCatLoadingStatus(status, distance) }
    }

    fun dispatchNearCatBubble(isShow: Boolean, plateNo: String?) {
        liveTabServices.forEach { it.showNearHasCatBubble(isShow, plateNo) }
    }

    //endregion

    //region ViewPager2 Page Callback 分发

    private val pagerCallbacksMain = mutableListOf<androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback>()

    fun addPagerCallbacksMain(cb: androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback) {
        if (cb !in pagerCallbacksMain) pagerCallbacksMain.add(cb)
    }

    fun removePagerCallbacksMain(cb: androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback?) {
        // Null is ignored here, so a caller can pass a callback field that was never set.
        cb?.let { pagerCallbacksMain.remove(it) }
    }

    /**
     * Each of the four callback groups (Main, Alt, Last, Extra) is reached only through its own
     * dispatch methods, so a callback registered in Main never receives Alt, Last or Extra events.
     */
    fun dispatchPageSelectedMain(position: Int) {
        pagerCallbacksMain.forEach { it.onPageSelected(position) }
    }

    fun dispatchPageScrolledMain(position: Int, offset: Float, extra: Int) {
        pagerCallbacksMain.forEach { it.onPageScrolled(position, offset, extra) }
    }

    fun dispatchPageScrollStateMain(state: Int) {
        pagerCallbacksMain.forEach { it.onPageScrollStateChanged(state) }
    }

    private val pagerCallbacksAlt = mutableListOf<androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback>()

    fun addPagerCallbacksAlt(cb: androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback) {
        if (cb !in pagerCallbacksAlt) pagerCallbacksAlt.add(cb)
    }

    fun removePagerCallbacksAlt(cb: androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback?) {
        cb?.let { pagerCallbacksAlt.remove(it) }
    }

    fun dispatchPageSelectedAlt(position: Int) {
        // This logs the selected position and the number of registered callbacks before the
        // dispatch.
        EasyBikeLog.debug("生命周期1", "回调调用-"+position+"--推荐--"+pagerCallbacksAlt?.size)
        pagerCallbacksAlt.forEach { it.onPageSelected(position) }
    }

    fun dispatchPageScrolledAlt(position: Int, offset: Float, extra: Int) {
        pagerCallbacksAlt.forEach { it.onPageScrolled(position, offset, extra) }
    }

    fun dispatchPageScrollStateAlt(state: Int) {
        pagerCallbacksAlt.forEach { it.onPageScrollStateChanged(state) }
    }

    /**
     * clearAll does not empty this group, so its callbacks stay registered until
     * removePagerCallbacksLast is called.
     */
    private val pagerCallbacksLast = mutableListOf<androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback>()

    fun addPagerCallbacksLast(cb: androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback) {
        if (cb !in pagerCallbacksLast) pagerCallbacksLast.add(cb)
    }

    fun removePagerCallbacksLast(cb: androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback?) {
        cb?.let { pagerCallbacksLast.remove(it) }
    }

    fun dispatchPageSelectedLast(position: Int) {
        // This logs the position and the callback count, using the same tag and text as the Alt
        // group.
        EasyBikeLog.debug("生命周期1", "回调调用-"+position+"--推荐--"+pagerCallbacksLast?.size)
        pagerCallbacksLast.forEach { it.onPageSelected(position) }
    }

    fun dispatchPageScrolledLast(position: Int, offset: Float, extra: Int) {
        pagerCallbacksLast.forEach { it.onPageScrolled(position, offset, extra) }
    }

    fun dispatchPageScrollStateLast(state: Int) {
        pagerCallbacksLast.forEach { it.onPageScrollStateChanged(state) }
    }

    private val pagerCallbacksExtra = mutableListOf<androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback>()

    fun addPagerCallbacksExtra(cb: androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback) {
        if (cb !in pagerCallbacksExtra) pagerCallbacksExtra.add(cb)
    }

    fun removePagerCallbacksExtra(cb: androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback?) {
        cb?.let { pagerCallbacksExtra.remove(it) }
    }

    fun dispatchPageSelectedExtra(position: Int) {
        pagerCallbacksExtra.forEach { it.onPageSelected(position) }
    }

    fun dispatchPageScrolledExtra(position: Int, offset: Float, extra: Int) {
        pagerCallbacksExtra.forEach { it.onPageScrolled(position, offset, extra) }
    }

    fun dispatchPageScrollStateExtra(state: Int) {
        pagerCallbacksExtra.forEach { it.onPageScrollStateChanged(state) }
    }

    //endregion

    //region SmartRefresh OnMultiPurposeListener 代理

    val multiPurposeListeners = mutableSetOf<OnMultiPurposeListener>()

    /**
     * The set removes duplicates by equals. The hub has no dispatch method for it, so other code
     * reads the public set directly.
     */
    fun addMultiPurposeListener(listener: OnMultiPurposeListener) {
        multiPurposeListeners.add(listener)
    }

    fun removeMultiPurposeListener(listener: OnMultiPurposeListener) {
        if (listener in multiPurposeListeners) multiPurposeListeners.remove(listener)
    }

    //endregion

    //region Block pause 事件

    private var blockPauseListeners = mutableListOf<PetBlockPauseListener>()

    /**
     * Unlike most add methods, this one has no duplicate check. A listener added twice is called
     * twice per notifyBlockPaused, and a single remove deletes only its first occurrence.
     */
    fun addBlockPauseListener(listener: PetBlockPauseListener) {
        blockPauseListeners.add(listener)
    }

    fun removeBlockPauseListener(listener: PetBlockPauseListener) {
        if (listener in blockPauseListeners) blockPauseListeners.remove(listener)
    }

    fun notifyBlockPaused() {
        // The debug line is written once per listener, so the log count matches the number of
        // listeners paused.
        blockPauseListeners.forEach {
            EasyBikeLog.debug("直播埋点","调用onpause")
            it.onBlockPaused()
        }
    }

    //endregion

    //region TabReselect 事件

    private val tabReselectListeners = mutableListOf<IPetTabReselectListener>()

    fun addTabReselectListener(listener: IPetTabReselectListener) {
        if (listener !in tabReselectListeners) tabReselectListeners.add(listener)
    }

    fun removeTabReselectListener(listener: IPetTabReselectListener?) {
        listener?.let { if (it in tabReselectListeners) tabReselectListeners.remove(it) }
    }

    fun notifyTabReselected(position: Int?) {
        // A null position sends nothing; otherwise every reselect listener gets the unwrapped
        // value.
        position?.let { pos -> tabReselectListeners.forEach { it.onTabReselected(pos) } }
    }

    //endregion

    //region Tag 事件

    private val tagListeners = mutableListOf<IPetTagListener>()

    fun addTagListener(listener: IPetTagListener) {
        if (listener !in tagListeners) tagListeners.add(listener)
    }

    fun removeTagListener(listener: IPetTagListener?) {
        listener?.let { if (it in tagListeners) tagListeners.remove(it) }
    }

    /**
     * The label is sent to every tag listener with no check against currentPetTag, and the hub
     * does not update currentPetTag.
     */
    fun notifyTagSelected(tagLabel: String) {
        tagListeners.forEach { it.onTagSelected(tagLabel) }
    }

    private val tagShowListeners = mutableListOf<IPetTagShowListener>()

    fun addTagShowListener(listener: IPetTagShowListener) {
        if (listener !in tagShowListeners) tagShowListeners.add(listener)
    }

    fun removeTagShowListener(listener: IPetTagShowListener?) {
        listener?.let { if (it in tagShowListeners) tagShowListeners.remove(it) }
    }

    /**
     * Tag-show listeners live in a separate list from tag-selection listeners, so a component must
     * register with each group whose events it wants.
     */
    fun notifyTagShowChanged(show: Boolean) {
        tagShowListeners.forEach { it.onTagShowChanged(show) }
    }

    //endregion

    //region 充值事件

    private val rechargeListeners = mutableListOf<IPetRechargeListener>()

    fun addRechargeListener(listener: IPetRechargeListener?) {
        // The list holds only non-null items, so `null in rechargeListeners` is false and the null
        // case falls through to the next check, which skips it.
        if (listener in rechargeListeners) return
        if (listener != null) rechargeListeners.add(listener)
    }

    fun removeRechargeListener(listener: IPetRechargeListener?) {
        listener?.let { if (it in rechargeListeners) rechargeListeners.remove(it) }
    }

    /**
     * Each listener receives the same code and message; the message is null when the caller omits
     * it.
     */
    fun notifyRechargeListeners(code: Int, message: String? = null) {
        rechargeListeners.forEach { it.rechargeResult(code,message) }
    }

    //endregion



    /** 清除刷新服务、Tab 服务、页面回调（Last 组除外）和暂停监听的注册 */
    fun clearAll() {
        // Only the registries are emptied. Shared fields such as the tab positions, currentPetTag,
        // the flags and homeEnterFrontRefresh keep their values, and the tag, tag-show, reselect,
        // recharge and multi-purpose registrations remain as well.
        refreshServices.clear()
        liveTabServices.clear()
        pagerCallbacksMain.clear()
        pagerCallbacksAlt.clear()
        pagerCallbacksExtra.clear()
        blockPauseListeners.clear()
    }
}
