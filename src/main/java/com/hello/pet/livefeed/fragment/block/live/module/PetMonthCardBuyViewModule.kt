/*
 * Shows a banner of activity entries in a live pet room, with a close button beside it. On resume,
 * the module fetches block config in a background coroutine and stores it in PetBlockDataManager
 * and in this module. It then registers a PetFloatingItem with FloatingViewManager. On
 * verifySuccess, the pager is rebuilt and auto-rotation starts; on verifyFail, the banner is
 * hidden. While rotating, a Timer hands callback to RewardVideoController.launchCallback every 5
 * seconds to advance one page. Pause and destroy stop the timer and clear isStart so rotation can
 * start again.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.fragment.block.live.adapter.PetMarketViewPagerAdapter
import com.hello.pet.livefeed.fragment.model.PetBlockDataManager
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.BlockConfigDataRequest
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.hello.pet.livefeed.repo.response.PetBlockConfigDataResponse
import com.hello.pet.livefeed.repo.response.UserVipCardDisplayDto
import com.hello.pet.reward.RewardVideoController
import com.hello.pet.support.floatdialog.FloatingViewManager
import com.hello.pet.support.floatdialog.PetFloatingItem
import com.hello.pet.support.floatdialog.PetFloatingViewDelegate
import com.hello.pet.support.utils.ActivityUtils
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PetMonthCardBuyViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) : PetBaseViewModule(container, iPetFlowView) {

    internal var mViewPager: ViewPager? = null
    internal var mAdapter: PetMarketViewPagerAdapter? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * Index of the last selected page, written by the page-change listener and read by callback to
     * pick the next page; reset to 0 on pause and destroy.
     */
    internal var currentPosition: Int = 0
    /**
     * Keeps start() from scheduling a second timer while one runs; cleared on pause and destroy.
     */
    internal var isStart: Boolean = false
    var mPetMonthCard: ImageView? = null
    var cardCancelImg: ImageView? = null

    /**
     * 轮播定时任务
     */
    private var timerTask: TimerTask? = null

    /**
     * 轮播定时器
     */
    internal var timer: Timer? = null
    /**
     * Set only in onDestroyView; start() checks it so a config response arriving after teardown
     * cannot restart rotation.
     */
    private var isViewModuleDestroyed: Boolean = false
    /**
     * Moves forward one page with animation and swallows any exception. It is nulled in
     * onDestroyView, so later timer ticks hit callback?.run and do nothing.
     */
    private var callback: (() -> Unit)? = {
        try {
            mViewPager?.setCurrentItem(this.currentPosition + 1, true)
        } catch (ignore: Exception) {

        }
    }

    /**
     * Seeded from PetBlockDataManager on resume, then replaced by each successful fetch; its
     * activityEntranceList decides banner visibility and whether rotation starts.
     */
    var configData: PetBlockConfigDataResponse? = null

    var petFloatingItem: PetFloatingItem? = null

    override fun fetchModuleName(): String {
        return PetMonthCardBuyViewModule::class.java.simpleName
    }

    /**
     * Routes three notice types: the big full-window notice hides the banner and close button,
     * month-card data stores the DTO and re-registers the floating item, and the small full-window
     * notice rebuilds the pager. Other types reach only super.
     */
    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        if (petModuleData.dataType == "change_anchor_live_big_full_window_cat_come") {
            try {
                mViewPager?.visibility = View.GONE
                cardCancelImg?.visibility = View.GONE
            } catch (e: Exception) {
            }
        } else if (petModuleData.dataType == "pet_live_month_card") {
            // The type check guards the cast; a null or foreign payload keeps the previous DTO,
            // but checkShouldShow still runs.
            if (petModuleData.data != null && petModuleData.data is UserVipCardDisplayDto) {
                userVipCardDisplayDto = (petModuleData.data) as UserVipCardDisplayDto
            }

            checkShouldShow()
        } else if (petModuleData.dataType == "change_anchor_live_small_full_window_cat_come") {
            resetViewPager()
        }
    }

    override fun initView() {
        super.initView()
        mPetMonthCard = view.findViewById(R.id.pet_month_card_live_iv)
        cardCancelImg = view.findViewById(R.id.cardCancelImg)
        mViewPager = view.findViewById(R.id.pet_market_viewpager)

        //关闭入口
        cardCancelImg?.run {
            // Reports the close, then hides both views locally. Nothing records the close, so a
            // later verifySuccess or small-window notice makes them visible again.
            clickWithTrigger {
                reportCancel()
                //关闭入口
                mViewPager?.visibility = View.GONE
                cardCancelImg?.visibility = View.GONE
            }
        }
    }

    override fun realOnResume() {
        // Cached data is taken first so the banner has entries before the network reply lands.
        configData = PetBlockDataManager.getInstance().configData
        fetchConfigData()
    }

    /**
     * 刷新配置数据
     */
    fun refreshConfigData() {
        // Same request and handling as fetchConfigData; the only difference is that
        // checkShouldShow gets its default false flag.
        var userId = SharedPrefs.getInstance(context, "sp_miaowa_shareinfo")?.getString("key_miaowa_id") ?: ""
        GlobalScope.launch {
            PetLiveFeedServiceProvider.getService().fetchBlockConfigData(BlockConfigDataRequest().apply {
                this.userId = userId
            }).awaitHiResponse().also { response ->
                if (response.isSuccess) {
                    PetBlockDataManager.getInstance().refreshConfigData(response.data)
                    configData = response.data
                    userVipCardDisplayDto = configData?.userVipCardDisplayDto
                    RewardVideoController.launchCallback { checkShouldShow() }
                }
            }
        }
    }

    /**
     * 请求配置数据
     */
    private fun fetchConfigData() {
        var userId = SharedPrefs.getInstance(context, "sp_miaowa_shareinfo")?.getString("key_miaowa_id") ?: ""
        // Runs on GlobalScope, so it is not cancelled with the view. A failed response leaves
        // configData and the DTO unchanged and registers no floating item.
        GlobalScope.launch {
            PetLiveFeedServiceProvider.getService().fetchBlockConfigData(BlockConfigDataRequest().apply {
                this.userId = userId
            }).awaitHiResponse().also { response ->
                if (response.isSuccess) {
                    PetBlockDataManager.getInstance().refreshConfigData(response.data)
                    configData = response.data
                    userVipCardDisplayDto = configData?.userVipCardDisplayDto
                    RewardVideoController.launchCallback { checkShouldShow(true) }
                }
            }
        }
    }

    override fun realOnPause() {
        // Clearing isStart here is what lets the next start() schedule a new timer.
        isStart = false
        currentPosition = 0
        cancelTimer()
    }

    override fun onDestroyView() {
        isStart = false
        mViewPager?.clearOnPageChangeListeners()
        mViewPager = null
        currentPosition = 0
        cancelTimer()
        // Nulling callback makes any tick already queued a no-op. isViewModuleDestroyed is set
        // last to block future start() calls.
        callback = null
        mAdapter?.release()
        mAdapter = null
        isViewModuleDestroyed = true
    }

    /**
     * Cancels the task, then the timer, and purge drops cancelled tasks. Both fields are nulled so
     * start() builds fresh ones; with nothing set, the call does nothing.
     */
    private fun cancelTimer() {
        timerTask?.run {
            cancel()
            timerTask = null
        }

        timer?.run {
            cancel()
            purge()
            timer = null
        }
    }


    private var userVipCardDisplayDto: UserVipCardDisplayDto? = null
    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_month_card_buy_layout
    }

    /**
     * 上报关闭入口
     */
    private fun reportCancel() {
        var userId = SharedPrefs.getInstance(context, "sp_miaowa_shareinfo")?.getString("key_miaowa_id") ?: ""
        // The report is fire-and-forget; its response is awaited but ignored.
        PetGeneralReportRequest().apply {
            businessType = 29
            this.userId = userId
            catHouseId = fetchCurrentBlockData()?.catHouseId
        }.also {
            GlobalScope.launch {
                PetLiveFeedServiceProvider.getService().reportGeneral(it).awaitHiResponse()
            }
        }
    }

    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
    }

    /**
     * Starts rotation before swapping in a new adapter. The previous listener is removed first so
     * only one listener updates currentPosition. Any exception is swallowed, leaving whatever
     * state was reached.
     */
    private fun resetViewPager() {
        try {
            start()

            showOrHideBanner()

            pageChangeListener?.let { mViewPager?.removeOnPageChangeListener(it) }
            mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    currentPosition = position
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            }.also { pageChangeListener = it })
        } catch (e: Exception) {
        }
    }

    private fun showOrHideBanner() {
        // The safe call yields 0 only for a non-null empty list. A null list gives null, takes the
        // else branch, and builds the adapter with a null list.
        if (configData?.activityEntranceList?.size == 0) {
            mViewPager?.visibility = View.GONE
            cardCancelImg?.visibility = View.GONE
        } else {
            // The old adapter is released before replacement so its resources are not kept
            // alongside the new one.
            mAdapter?.release()
            mAdapter = PetMarketViewPagerAdapter(context, this, configData?.activityEntranceList, mViewPager)
            mViewPager?.adapter = mAdapter
            mViewPager?.visibility = View.VISIBLE
            cardCancelImg?.visibility = View.VISIBLE

            //小窗模式不展示这个
            if (isCatSmallWindowStyle() != false) {
                mViewPager?.visibility = View.GONE
                cardCancelImg?.visibility = View.GONE
            } else {
                mViewPager?.visibility = View.VISIBLE
                cardCancelImg?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds a new item on every call and replaces the stored reference. FloatingViewManager
     * decides whether verifySuccess or verifyFail runs.
     */
    private fun checkShouldShow(isInResumt: Boolean = false) {
        petFloatingItem = PetFloatingItem().apply {
            name = "直播间底部运营位"
            level = 1001

            frame = Rect().apply {
                this.left = 291
                this.top = 594
                this.right = 351
                this.bottom = 670
            }

            delegate = object : PetFloatingViewDelegate {
                override fun verifySuccess(item: PetFloatingItem) {
                    resetViewPager()
                }

                override fun verifyFail(item: PetFloatingItem) {
                    //关闭入口
                    mViewPager?.visibility = View.GONE
                    cardCancelImg?.visibility = View.GONE
                }
            }
        }

        // The non-null assertion holds because the field was assigned just above.
        FloatingViewManager.getInstance().addItem(petFloatingItem!!)
    }

    /**
     * 开始轮播控件
     */
    internal fun start() {
        try {
            if (isViewModuleDestroyed || ActivityUtils.isDestroyed(activity)) {
                EasyBikeLog.debug("PetMonthCardBuyViewModule", "------ isDestroy ------ ")
                return
            } else {
                EasyBikeLog.debug("PetMonthCardBuyViewModule", "------ no Destroy ------ ")
            }
            // Rotation needs at least two entries. For example, with 3 entries and isStart false,
            // the first tick comes after 5000 ms and then every 5000 ms; with 1 entry, no timer is
            // made.
            if (configData?.activityEntranceList != null && configData!!.activityEntranceList!!.size >= 2 && !isStart) {
                isStart = true
                cancelTimer()
                timer = Timer()
                val task = object : TimerTask() {
                    override fun run() {
                        // Runs on the Timer thread, so the pager move is handed to launchCallback
                        // instead of touching the view here.
                        callback?.run {
                            RewardVideoController.launchCallback(this)
                        }
                    }
                }
                timerTask = task
                timer?.schedule(task, 5000, 5000)
            }
        } catch (e: Exception) {
        }

    }
}
