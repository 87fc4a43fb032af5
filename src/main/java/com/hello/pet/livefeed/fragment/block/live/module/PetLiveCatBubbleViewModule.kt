/*
 * Shows a live room's claw-mark bubbles, inflating a layout sized to how many marks the server
 * returns and animating each BubbleView in turn. Each resume fetches the list on IO, switches to
 * Main, swaps the layout if the count bucket changed, runs the staggered entry animation and then
 * decides which guide overlays to show. Taps on a bubble go to showClawDialog, which shows at most
 * one reminder or dialog, or sends a praise event to sibling modules through notifyData. The
 * animation job, the cached layout id and the first-resume flag carry state between calls, and
 * onDestroyView cancels the job and releases every bubble.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.CatHouseSubscribeRequest
import com.hello.pet.livefeed.repo.request.PetQueryClawMarkLiveRoomRequest
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.livefeed.utils.ClawBlackAlertUtils
import com.hello.pet.livefeed.utils.PetUiUtils
import com.hello.pet.support.catBubble.BubbleView
import com.hello.pet.support.catBubble.PetClawMarkGuide
import com.hello.pet.support.repo.model.ClawMarkCollectSingleResp
import com.hello.pet.support.repo.model.ClawMarkInfo
import com.hello.pet.support.repo.model.PetUserClawMarkResp
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.servicemanager.checkResponseSuccess
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.DensityUtils
import com.hello.pet.ui.guide.PetClawMarkCollectPushRemind
import com.hello.pet.ui.guide.PetLiveClawMarkExchangeGiftsRemind
import com.hello.pet.ui.guide.PetLiveFirstExchangeGiftsGuide
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog as BundleLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.childrenSequence

/**
 * 爪爪标气泡
 */
class PetLiveCatBubbleViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetBaseViewModule(container, iPetFlowView) {

    /**
     * Root of the inflated bubble layout; it is replaced whenever createBubbleView picks a
     * different layout id.
     */
    private var mBubbleViews: View? = null

    val httpService: PetLiveFeedService = PetLiveFeedServiceProvider.getService()

    /**
     * Layout id now inflated, compared in createBubbleView so that a refresh with the same count
     * bucket keeps the existing views and their animation state.
     */
    private var mCurrentViewId: Int? = null

    private var petScope = ComponentScope()

    /**
     * The running entry animation; it is cancelled before each new run so two staggered loops
     * never drive the same bubbles at once.
     */
    private var mAnimationJob: Job? = null

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_live_cat_bubble_view_layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private fun showClawDialog(
        singleResp: ClawMarkCollectSingleResp?,
        respHash: HashMap<String, Any?>?,
        clawMarkInfo: ClawMarkInfo?
    ) {
        // Only one prompt appears per collect: a non-null result from the gift-exchange reminder
        // or a true result from the claw alert stops here.
        val showResult = PetLiveClawMarkExchangeGiftsRemind.showIfEligible(
            context as? AppCompatActivity,
            singleResp?.exchangeGiftTipsFlag
        )
        if (showResult != null) return
        val clawMarkTypeDesc = singleResp?.clawMarkTypeDesc ?: "222"
        val status = ClawBlackAlertUtils.showClawAlert(this.activity, clawMarkTypeDesc, "1")
        if (status) return
        //不是本人且收集到了
        if (clawMarkInfo?.isOwn == false && singleResp?.praiseFloat != null) {
            val data = PetModuleData()
            data.dataType = "PET_LIVE_BOTTOM_CAT_CLAW_KUA_KUA_DIALOG"
            respHash?.let {
                context?.let {
                    respHash["petUserId"] = PetUiUtils.getCachedMiaowaId(it)
                }
            }
            data.data = respHash
            notifyData(data)
        } else {
            PetClawMarkCollectPushRemind.showScheduled(
                context as? AppCompatActivity, hashMapOf<String, Any?>(
                    "source" to 1,
                    "isSubscribe" to fetchCurrentBlockData()?.catHouseDetail?.liteInfo?.isSubscribe
                ) as HashMap<String, Any>
            )?.apply {
                // Subscribing from the push reminder calls the subscribe API and, on success, asks
                // other modules to refresh the block data.
                setSubscribeListener {
                    petScope.launch(Dispatchers.IO) {
                        val result =
                            httpService.fetchCatHouseSubscribe(
                                CatHouseSubscribeRequest().apply {
                                    cathouseid = fetchCurrentBlockData()?.catHouseId
                                }
                            ).awaitHiResponse()

                        if (result.checkResponseSuccess()) {
                            val data = PetModuleData()
                            data.dataType = "subscribe_refresh_block_data"
                            notifyData(data)
                        }
                    }
                }
            }
        }
    }

    /**
     * The callback runs on Main and only when the response succeeds; a failed request leaves the
     * bubbles as they were.
     */
    private fun getClawMark(callback: (PetUserClawMarkResp?) -> Unit) {
        petScope.launch(Dispatchers.IO) {
            val response =
                httpService.queryClawMarkLiveRoomPull(
                    PetQueryClawMarkLiveRoomRequest().apply {
                        siteId = fetchCurrentBlockData()?.catHouseId
                        curPage = 1
                    }
                ).awaitHiResponse()
            withContext(Dispatchers.Main) {
                if (response.isSuccess) {
                    callback(response.data)
                }
            }
        }
    }

    /**
     * Pairs BubbleView children, in layout order, with marks from the list. Children beyond the
     * list size are hidden, and the others show the first mark not yet showing, 250 ms apart. With
     * 2 marks and 3 bubbles, the third bubble is hidden right after the second one animates in.
     */
    private fun executeChildAnimationIn(
        clawMarkList: List<ClawMarkInfo>?,
        isUpdate: Boolean = false
    ) {
        if (clawMarkList == null || clawMarkList.isEmpty()) return
        mAnimationJob?.cancel()
        mAnimationJob = GlobalScope.launch(Dispatchers.IO) {
            var index = 0
            mBubbleViews?.childrenSequence()?.forEach {
                if (it is BubbleView) {
                    // index counts only BubbleView children, so other views in the layout do not
                    // use up list slots.
                    if (index > clawMarkList.size - 1) {
                        withContext(Dispatchers.Main) {
                            it.hideView()
                        }
                        index++
                        return@forEach
                    }
                    // When every mark is already showing, this bubble is skipped without advancing
                    // index or waiting.
                    val clawMarkInfo = getShowClawMarkInfo(clawMarkList) ?: return@forEach
                    withContext(Dispatchers.Main) {
                        it.setSourceFrom(2)
                        it.setReloadListener {
                            loadClawMarkList(isReload = true)
                        }
                        it.setCatHouseId(fetchCurrentBlockData()?.catHouseId)
                        it.setClawMarkList(clawMarkList.toMutableList())
                        it.showIn(clawMarkInfo, isUpdate)
                    }
                    delay(250)
                    index++
                }
            }
        }
    }

    /**
     * Returns the first entry whose isShowing is false, or null when the list is null or all
     * entries are showing.
     */
    private fun getShowClawMarkInfo(list: List<ClawMarkInfo>?): ClawMarkInfo? {
        list?.forEach {
            if (!it.isShowing) {
                return it
            }
        }
        return null
    }

    override fun onDestroyView() {
        mAnimationJob?.cancel()
        mAnimationJob = null
        mBubbleViews?.childrenSequence()?.forEach {
            if (it is BubbleView) {
                it.onRelease()
            }
        }
    }

    override fun realOnPause() {
        mBubbleViews?.childrenSequence()?.forEach {
            if (it is BubbleView) {
                it.onPause()
            }
        }
    }

    private var mIsFirst = true

    /**
     * The first resume loads plainly, and later resumes pass isUpdate so bubbles already shown are
     * updated in place by showIn.
     */
    override fun realOnResume() {
        if (mIsFirst) {
            mIsFirst = false
            loadClawMarkList()
        } else {
            loadClawMarkList(isUpdate = true)
        }
    }

    private fun loadClawMarkList(isUpdate: Boolean = false, isReload: Boolean = false) {
        getClawMark {
            // A null response counts as zero marks, which selects the empty layout.
            createBubbleView(it?.clawMarkList?.size ?: 0)
            executeChildAnimationIn(it?.clawMarkList, isUpdate)
            //气泡有的时候显示
            // 并且转了3个位置了
            // 展示教程
            // 展示兑礼物教程
            showGuideDialog(it?.clawMarkList, it)
        }
    }

    private fun showGuideDialog(clawMarkList: List<ClawMarkInfo>?, resp: PetUserClawMarkResp?) {
        // A null block position counts as 0. The bubble guide needs position 3 or more and a
        // non-empty list, and it is posted so the rect is measured after layout. The gift guide
        // follows it, or runs alone otherwise.
        if ((fetchCurrentBlockPosition()
                ?: 0) >= 3 && !clawMarkList.isNullOrEmpty()
        ) {
            mBubbleViews?.post {
                PetClawMarkGuide.showGuide(
                    context as? AppCompatActivity,
                    arrayListOf<RectF>().apply {
                        mBubbleViews?.let { add(getViewRect(it)) }
                    },
                    1, 2
                )
                firstExchangeGiftsGuide(resp)
            }
        } else {
            firstExchangeGiftsGuide(resp)
        }
    }

    private fun createBubbleView(
        size: Int
    ) {
        // Reports the width before any layout swap, and again at the end once a new layout is
        // added.
        sendMessageUpdateChatWidth(size)
        val viewId = getViewId(size)
        if (mCurrentViewId == null || viewId != mCurrentViewId) {
            mCurrentViewId = viewId
            // Clears the root before the new layout is added, so only one bubble layout is ever
            // attached.
            mRootView.findViewById<ConstraintLayout>(R.id.cl_root_view)?.removeAllViews()
            mBubbleViews = LayoutInflater.from(context).inflate(viewId, null)
            // Inflated with no parent, the view only gets layout params once added below, so its
            // height is matched to the container in a delayed post.
            container.postDelayed({
                mBubbleViews?.layoutParams?.height = container.height
            }, 1000)
            mBubbleViews?.childrenSequence()?.forEach {
                if (it is BubbleView) {
                    it.setSingleCollectListener { singleResp, respHash, info ->
                        showClawDialog(singleResp, respHash, info)
                    }

                    it.setShowGuideLineListener {
                        PetClawMarkGuide.showGuide(
                            context as? AppCompatActivity,
                            arrayListOf<RectF>().apply {
                                mBubbleViews?.let { bubbleViews -> add(getViewRect(bubbleViews)) }
                            },
                            1, 1
                        )
                    }
                }
            }
            mBubbleViews?.let {
                mRootView.findViewById<ConstraintLayout>(R.id.cl_root_view)?.addView(it)
            }
        } else {
            BundleLog.debug("PetLiveCatBubbleViewModule", "当前viewI相等 return")
            return
        }
        sendMessageUpdateChatWidth(size)
    }

    //首次兑换礼物引导
    private fun firstExchangeGiftsGuide(resp: PetUserClawMarkResp?) {
        // Runs when the block position is 1 or more, or when isSingleActivity() returns true or
        // null, and only if the response carries a gift-guide progress value.
        if ((fetchCurrentBlockPosition() ?: 0) >= 1 || isSingleActivity() != false) {
            if (resp?.guideExchangeGiftProgress == null) {
                return
            }
            // The 500 ms delay lets the bubbles settle first, and the guide is dropped if the
            // activity is gone by then.
            mBubbleViews?.postDelayed({
                val activity = this.activity
                if (activity == null || ActivityUtils.isDestroyed(activity)) {
                    return@postDelayed
                }
                val guideExchangeGiftProgress = resp.guideExchangeGiftProgress
                PetLiveFirstExchangeGiftsGuide.create(
                    activity as AppCompatActivity, guideExchangeGiftProgress,
                    arrayListOf<RectF>().apply {
                        mBubbleViews?.let { add(getViewRect(it)) }
                    }
                )
            }, 500)
        }
    }

    /**
     * Only layouts with more than one bubble report their width, which another module uses as a
     * chat margin. The width is read in a post so it reflects the laid-out view.
     */
    private fun sendMessageUpdateChatWidth(size: Int) {
        if (size > 1) {
            mBubbleViews?.post {
                val data = PetModuleData()
                data.dataType = "PET_LIVE_CHAT_MARGIN_FROM_CLAW_MARK"
                data.data = mBubbleViews?.width
                notifyData(data)
            }
        }
    }

    /**
     * Builds a highlight area from the view's screen position: it extends 10 dp left of the view
     * and is a fixed 170 dp tall, whatever the view's real height. A view at (100, 400) that is
     * 200 px wide gives left 100 minus dp(10), top 400, right 300 and bottom 400 plus dp(170).
     */
    private fun getViewRect(view: View): RectF {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val rect = RectF()
        rect.left = location[0].toFloat() - DensityUtils.dpToPx(10)
        rect.top = location[1].toFloat()
        rect.right = location[0].toFloat() + view.width.toFloat()
        rect.bottom = location[1] + DensityUtils.dpToPxFloat(170.0f)
        return rect
    }


    /**
     * Maps the mark count to one of three layouts: 1 gives the single layout, any larger count
     * such as 5 gives the multi layout, and 0 or a negative count gives the empty one.
     */
    private fun getViewId(size: Int): Int {
        return when {
            size == 1 -> {
                R.layout.pet_live_cat_claw_view_1
            }
            size > 1 -> {
                R.layout.pet_live_cat_claw_view_3
            }
            else -> {
                R.layout.pet_live_cat_claw_view_0
            }
        }
    }


    override fun fetchModuleName() = PetLiveCatBubbleViewModule::class.java.simpleName

    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {

    }

}
