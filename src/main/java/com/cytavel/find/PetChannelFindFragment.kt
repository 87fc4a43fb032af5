/*
 * Shows a card feed built by the Lego engine in a RecyclerView wrapped in a SmartRefreshLayout,
 * and serves as a tab through IPetTabService. As the list scrolls, goes idle, or 500 ms after the
 * fragment is shown, it picks one "hot area" position as the focused card and sends that card's
 * key, or "unPlay", as a local broadcast under ACTION_HOT_PLAY_AREA. The keys of all visible cards
 * are joined and sent under ACTION_VISUAL, and each one is also tracked as an expose event. A
 * pull-to-refresh or a matching "doubleClickBroadcast" starts a new fetch. The fetch callbacks
 * then end the refresh and call FindTabRegistrar.
 */
package com.cytavel.find

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.fragment.service.IPetTabService
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.find.card.petcircle.PetChannelClassicHead
import com.cytavel.find.tabs.FindTabRegistrar
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.LayoutConfig2
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.api.PlatformDataProviderV2
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.pet.circle.main.PetCircleScrollListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener

class PetChannelFindFragment : BaseFragment(), IPetTabService {
    private var mLegoRecyclerView: LegoRecyclerView? = null
    var mSmartRefreshLayout: SmartRefreshLayout? = null
    private lateinit var legoDataProvider: PlatformDataProviderV2
    /**
     * Cleared once the header is dragged more than 50 px, and set again when the offset returns to
     * 0, so each change is sent to dispatchCatLoadingStatus only once.
     */
    private var showTopTabView = true
    /**
     * Both onFragmentHide and onPause call fragmentHide, and this flag makes the hide work run
     * once until onFragmentShow clears it.
     */
    private var isHide = false
    var lego: Lego? = null

    private val scrollListener = PetCircleScrollListener()

    override fun getContentViewId(): Int {
        return R.layout.pet_channel_find_fragment
    }

    override fun registerTabName() = "发现"
    override fun registerIndex() = 2

    override fun registerFragment(): BaseFragment? {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.run {
            val intentFilter = IntentFilter("doubleClickBroadcast")
            // Registered with the same context that onDestroy uses to unregister, and for the
            // action string the receiver below matches.
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        mLegoRecyclerView = rootView.findViewById(R.id.legoRecyclerView)
        mSmartRefreshLayout = rootView.findViewById(R.id.smartRefreshLayout)
        initLegoRecyclerView()
        initRefreshView()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        isHide = false
        // Any pending run is removed first, so repeated shows never queue two focus passes.
        mLegoRecyclerView?.removeCallbacks(handleLegoChildView)
        lego?.cardManager?.onResume()
        pageInEvent()
        // The 500 ms delay gives the list time to lay out before positions are read.
        mLegoRecyclerView?.postDelayed(handleLegoChildView, 500)
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        fragmentHide()
    }

    override fun onPause() {
        super.onPause()
        fragmentHide()
    }

    /**
     * Setting the hot area to -1 broadcasts "unPlay", and the empty ACTION_VISUAL extra reports
     * that no cards are visible; the page-out event pairs with the page-in sent on show.
     */
    private fun fragmentHide() {
        if (isHide) {
            return
        }
        isHide = true
        mLegoRecyclerView?.removeCallbacks(handleLegoChildView)
        setCurrentHotAreaPosition(-1)
        val sendIntent = Intent(ACTION_VISUAL)
        sendIntent.putExtra(ACTION_VISUAL, "")
        sendEvent(sendIntent)
        pageOutEvent()
    }

    override fun onDestroy() {
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(broadcastReceiver)
        }
        super.onDestroy()
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "doubleClickBroadcast" -> {
                    // getIntExtra falls back to -1 when "index" is absent, so such an intent
                    // refreshes only if defaultTabPosition is also -1.
                    val index = intent?.getIntExtra("index", -1)
                    if (index == PetLiveFeedHub.defaultTabPosition) {
                        mSmartRefreshLayout?.autoRefresh()
                    }
                }
            }
        }
    }


    /**
     * Keeps the current hot area while checkWhenSlideOver still reports it as the focused item,
     * and otherwise moves focus to the first fully visible item. That lookup yields -1 when no
     * item is fully visible, which turns into an "unPlay" broadcast. The visible cards are
     * reported afterwards in either case.
     */
    private val handleLegoChildView = Runnable {
        if (!checkWhenSlideOver(currentHotAreaPosition)) {
            (mLegoRecyclerView?.layoutManager as? LinearLayoutManager)?.let {
                setCurrentHotAreaPosition(it.findFirstCompletelyVisibleItemPosition())
            }
        }
        visCardExpose()
    }

    /**
     * -1 means no focused card. It is written only through setCurrentHotAreaPosition, so every
     * change is broadcast.
     */
    @Volatile
    private var currentHotAreaPosition: Int = -1

    private fun initLegoRecyclerView() {
        mLegoRecyclerView?.run {
            lego = Lego.Builder2(this).setPageKey("LEGO_HOME_DISCOVER")
                .setModuleProviderWithDefaults(ModuleProvider())
                .setCacheConfig(LayoutConfig2())
                .setCallback(extensionCallBack)
                .setFragment(this@PetChannelFindFragment)
                .setDataProvider(PlatformDataProviderV2(context).apply {
                    // The "type" param is added only when the RecyclerView has a context, and the
                    // provider is kept in legoDataProvider.
                    context?.apply { putParam("type", 1) }
                    legoDataProvider = this
                }).build()

            // The first load asks for network data and passes no extra argument.
            lego?.start(null, LegoDataSource.NET_DATA_SOURCE)
            // The scroll listener is attached on a later main-thread turn, not during this setup
            // call.
            this.post {
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // With no focused card, scrolling changes nothing; a new focus is chosen
                        // only once scrolling stops.
                        if (currentHotAreaPosition == -1) {
                            return
                        }
                        val layoutManager = mLegoRecyclerView?.layoutManager as? LinearLayoutManager
                        // Focus stays put while the focused item is still the first fully visible
                        // one.
                        if (layoutManager?.let { currentHotAreaPosition == it.findFirstCompletelyVisibleItemPosition() } == true) {
                            return
                        }
                        // Focus is dropped once more than half of the focused item has scrolled
                        // above the list top, or once it is no longer laid out.
                        if (!stopWhenSlide(currentHotAreaPosition)) {
                            setCurrentHotAreaPosition(-1)
                        }
                    }

                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // Exposure and focus are re-evaluated only when scrolling settles to idle.
                        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                            return
                        }
                        visCardExpose()
                        val layoutManager = mLegoRecyclerView?.layoutManager as? LinearLayoutManager
                        layoutManager?.let {
                            val firstCompletelyVisibleItemPosition = it.findFirstCompletelyVisibleItemPosition()
                            // A new focus is adopted if none is set, or if the current one differs
                            // from the first fully visible item and is no longer the focused item
                            // under the half-hidden rule.
                            if (currentHotAreaPosition == -1 || (currentHotAreaPosition != firstCompletelyVisibleItemPosition
                                && !checkWhenSlideOver(currentHotAreaPosition))
                            ) {
                                setCurrentHotAreaPosition(firstCompletelyVisibleItemPosition)
                            }
                        }
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // Once the list is idle it is passed to
                            // scrollListener.playerTargetVideo.
                            scrollListener.playerTargetVideo(recyclerView)
                        }
                    }

                })
            }
        }
    }


    // True while no more than half of the item at [position] has scrolled above the list's top edge.
    private fun stopWhenSlide(position: Int): Boolean {
        (mLegoRecyclerView?.layoutManager as? LinearLayoutManager)?.let {
            if (position == -1) {
                return false
            }
            val itemView = it.findViewByPosition(position)
            // An item that is not laid out counts as height 0, so the threshold becomes the list's
            // own top.
            val height = itemView?.height ?: 0
            val xy = IntArray(2)
            itemView?.getLocationInWindow(xy)
            val legoRecyclerViewY = focusWindowMarginTop()
            val viewY = xy.getOrElse(1) { 0 }
            // Example: height 400 and list top at window y 200 give a threshold of -200 + 200 = 0,
            // so the item counts until its top reaches y -1.
            return viewY >= -(height / 2) + legoRecyclerViewY
        }
        return false
    }


    // Whether [position] is the focused item: the first visible one, or the next one
    // once the first has scrolled more than half above the list's top edge.
    private fun checkWhenSlideOver(position: Int): Boolean {
        (mLegoRecyclerView?.layoutManager as? LinearLayoutManager)?.let {
            if (position == -1) {
                return false
            }
            val firstVisiblePosition = it.findFirstVisibleItemPosition()
            val firstVisibleView = it.findViewByPosition(firstVisiblePosition)
            val height = firstVisibleView?.height ?: 0
            val xy = IntArray(2)
            firstVisibleView?.getLocationInWindow(xy)
            val legoRecyclerViewY = focusWindowMarginTop()
            val viewY = xy.getOrElse(1) { 0 }
            // Example: first visible 3, height 300, list top 100 and view y -60 give a threshold
            // of -150 + 100 = -50; since -60 < -50, position 4 is the focused one.
            val firstItemHalfHidden = viewY < -(height / 2) + legoRecyclerViewY
            return if (firstItemHalfHidden) {
                position == firstVisiblePosition + 1
            } else {
                position == firstVisiblePosition
            }
        }
        return false
    }


    /**
     * Window y of the list's top edge, used as the baseline for both half-hidden checks; it is 0
     * when the list is absent.
     */
    private fun focusWindowMarginTop(): Int {
        mLegoRecyclerView?.let {
            val xy = IntArray(2)
            it.getLocationInWindow(xy)
            return xy[1]
        }
        return 0
    }


    /**
     * -1 sends "unPlay". Otherwise the card's key is sent, and a null or empty key sends nothing,
     * so listeners keep the last focus they received.
     */
    private fun broadcastPlayFocus(focusPosition: Int) {
        if (focusPosition == -1) {
            val broadCastIntent = Intent(ACTION_HOT_PLAY_AREA)
            broadCastIntent.putExtra(ACTION_HOT_PLAY_AREA, "unPlay")
            sendEvent(broadCastIntent)
            return
        }
        val key = lego?.cardManager?.findCardByPosition(focusPosition)?.key
        if (!key.isNullOrEmpty()) {
            val broadCastIntent = Intent(ACTION_HOT_PLAY_AREA)
            broadCastIntent.putExtra(ACTION_HOT_PLAY_AREA, key)
            sendEvent(broadCastIntent)
        }
    }

    private fun initSmartRefresh() {
        mSmartRefreshLayout?.setRefreshFooter(ClassicsFooter(activity))
        mSmartRefreshLayout?.setEnableLoadMore(true)
    }


    private fun legoRefresh() {
        // Passing true asks the Lego engine for a fresh fetch. Load-more is switched on again each
        // time.
        lego?.fetchData(true)
        mSmartRefreshLayout?.setEnableLoadMore(true)
    }

    private fun initRefreshView() {
        // This listener runs legoRefresh for both a pull-down and the autoRefresh from a double
        // click.
        mSmartRefreshLayout?.setOnRefreshListener { legoRefresh() }
        val classicsHeader = PetChannelClassicHead(activity)
        mSmartRefreshLayout?.run {
            this.setRefreshHeader(classicsHeader)
            this.setRefreshFooter(ClassicsFooter(activity))
            setEnableLoadMore(true)
            // The content stays in place while the header slides in.
            setEnableHeaderTranslationContent(false)

            setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
                override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {
                    super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight)
                    EasyBikeLog.warn("PetBaseTabFragment --->initRefreshView() --->()")
                    // Only a drag beyond 50 px counts. A header moved by autoRefresh alone,
                    // without dragging, never sends the true status.
                    if (showTopTabView && offset > 50 && isDragging) {
                        showTopTabView = false
                        PetLiveFeedHub.dispatchCatLoadingStatus(true, 1f)
                        EasyBikeLog.debug("刷新", "on head 隐藏--$offset")
                    }
                    if (!showTopTabView && offset == 0) {
                        PetLiveFeedHub.dispatchCatLoadingStatus(false, 0f)
                        showTopTabView = true
                    }
                    // Every header move is forwarded to all listeners registered on
                    // PetLiveFeedHub, whatever the state above.
                    PetLiveFeedHub.multiPurposeListeners.forEach { it.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight) }
                }

                override fun onHeaderFinish(header: RefreshHeader?, success: Boolean) {
                    super.onHeaderFinish(header, success)

                }

                override fun onHeaderReleased(header: RefreshHeader?, headerHeight: Int, extendHeight: Int) {
                    super.onHeaderReleased(header, headerHeight, extendHeight)
                    EasyBikeLog.debug("刷新", "on onHeaderReleased 隐藏----$headerHeight----$extendHeight")
                }
            })
        }
    }

    /**
     * Walks from the first to the last visible position inclusive, tracking each card key and
     * appending it with a "$" after it. Example: keys a, b, c at positions 2 to 4 give "a$b$c$". A
     * position without a card adds an empty key. Nothing is sent when either end is -1.
     */
    private fun visCardExpose() {
        (mLegoRecyclerView?.layoutManager as? LinearLayoutManager)?.let { linearLayoutManager ->
            var firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
            if (firstVisibleItemPosition != -1 && lastVisibleItemPosition != -1) {
                val builder = StringBuilder("")
                do {
                    val card = lego?.cardManager?.findCardByPosition(firstVisibleItemPosition)
                    val key = card?.key ?: ""
                    exposeEvent(key)
                    builder.append(key + "$")
                } while (++firstVisibleItemPosition <= lastVisibleItemPosition)
                val broadCastIntent = Intent(ACTION_VISUAL)
                broadCastIntent.putExtra(ACTION_VISUAL, builder.toString())
                sendEvent(broadCastIntent)
            }
        }
    }

    private fun exposeEvent(key: String) {
        val event = PetExposeEvent("miaowa_app_discover", "miaowa_app_discover_module_show")
        val extra = hashMapOf<String, String>().apply {
            put("key", key)
        }
        // Each exposure is sent with its card key as the only extra.
        PetUbt.trackExposeHash(event, extra)
    }

    private fun pageInEvent() {
        val pageViewEvent = PageViewEvent("miaowa", "miaowa_app_discover")
        // Sent on every show, matched by the single page-out in fragmentHide.
        UbtTracker.getInstance().track(pageViewEvent)
    }

    private fun pageOutEvent() {
        val pageViewEvent = PageViewOutEvent("miaowa", "miaowa_app_discover")
        UbtTracker.getInstance().track(pageViewEvent)
    }

    private val extensionCallBack = object : ExtensionCallBack {

        override fun beforeCompose(modules: List<ModuleEntity>?, legoDataSource: LegoDataSource) {
            if (LegoDataSource.CACHE_DATA_SOURCE == legoDataSource) {
                if (modules?.isEmpty() == true) {
                }
            }
            if (LegoDataSource.NET_DATA_SOURCE == legoDataSource) {
                if (modules?.isEmpty() == true) {
                }
            }
        }


        override fun onFetchDataSuccess() {
            super.onFetchDataSuccess()
            // Success and failure both end the refresh spinner and call registerTabIfAllowed with
            // mActivity.
            mSmartRefreshLayout?.finishRefresh()
            FindTabRegistrar.registerTabIfAllowed(mActivity)
        }

        override fun onFetchDataFailed(code: Int, msg: String?) {
            super.onFetchDataFailed(code, msg)

            mSmartRefreshLayout?.finishRefresh()
            FindTabRegistrar.registerTabIfAllowed(mActivity)
        }
    }

    private class ModuleProvider : IModuleProvider<ICard> {
        override fun getModule(moduleEntity: ModuleEntity?): ICard? {
            return resolveCard(moduleEntity)
        }

        fun resolveCard(moduleEntity: ModuleEntity?): ICard? = null.apply {
            when (moduleEntity?.moduleKey) {
            }
        }
    }

    /**
     * Nothing is sent once the fragment has no context, and any exception from the send is caught
     * and only printed.
     */
    private fun sendEvent(intent: Intent) {
        try {
            context?.let {
                LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setCurrentHotAreaPosition(position: Int) {
        // Repeating the same position is ignored, so a broadcast goes out only when the focus
        // really changes.
        if (currentHotAreaPosition == position) {
            return
        }
        currentHotAreaPosition = position
        broadcastPlayFocus(currentHotAreaPosition)
    }

    companion object {
        /**
         * Each action string also serves as the extra key of its own intent.
         */
        const val ACTION_VISUAL = "visual"
        const val ACTION_HOT_PLAY_AREA = "hotPlayArea"
    }


}
