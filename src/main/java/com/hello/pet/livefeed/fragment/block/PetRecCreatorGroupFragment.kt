/*
 * Shows a recommended-creator block made of a background image, a horizontally paged list of
 * creator groups and a follow-all button. Block data arrives from the current block on view
 * creation, or from blockDataService.enterBlock on resume while nothing has been shown yet. Both
 * paths load the background, build the adapter after layout and set the button state. A tap
 * collects the unfollowed creator ids, batch-follows them through the shared view model, marks the
 * list as followed and shows a toast or a tip anchored to the tab bar. Views are found through
 * requireView, so these calls need a live view.
 */
package com.hello.pet.livefeed.fragment.block

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.adapter.PetCreatorGroupAdapter
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.model.PetBlockRecCreatorViewModel
import com.hello.pet.livefeed.repo.request.PetGeneralReportV2Request
import com.hello.pet.livefeed.repo.response.CreatorGroupInfo
import com.hello.pet.livefeed.utils.PetUiUtils
import com.hello.pet.support.config.Bubble
import com.hello.pet.support.service.IBubbleService
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.setDebouncedClickListener
import com.hello.pet.support.widget.highlight.HighlightPro
import com.hello.pet.support.widget.highlight.parameter.Constraints
import com.hello.pet.support.widget.highlight.parameter.HighlightParameter
import com.hello.pet.support.widget.highlight.parameter.MarginOffset
import com.cytavel.ads.utils.DpUtils
import com.cytavel.middleware.tablibrary.RegisterTabActivity
import com.cytavel.middleware.tablibrary.manager.TabRegisterManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.router.HelloRouter
import com.pet.virtual.main.toast
import com.bumptech.glide.Glide
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PetRecCreatorGroupFragment : PetBaseBlockFragment() {

    private var mFollowTipView: HighlightPro? = null
    /**
     * Set once recCreatorDetail arrives; while true, onResume skips the enterBlock fetch.
     */
    private var hasData = false

    /**
     * Scoped to this fragment and handed to the adapter through setViewModel, so the list items
     * and the follow button share one instance.
     */
    private val viewModel: PetBlockRecCreatorViewModel by lazy {
        ViewModelProvider(this)[PetBlockRecCreatorViewModel::class.java]
    }

    /**
     * A null block or null recCreatorDetail leaves the views and hasData unchanged. A missing
     * creatorGroupList still loads the background but builds no adapter and leaves the button
     * state as it was.
     */
    override fun refreshData(blockRoomData: BlockRoomData?) {
        blockRoomData?.recCreatorDetail?.let {
            hasData = true
            val bgIview: ImageView? = requireView().findViewById(R.id.iv_bg)
            bgIview?.run { Glide.with(context).load(it.bgImage).centerCrop().into(this) }
            it.creatorGroupList?.let { groupList ->
                initAdapter(groupList)
                setFollowStatus(groupList)
            }
        }
    }

    override fun getContentViewId() = R.layout.pet_block_rec_creator_group

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first render happens here, before the button is wired, so mAdapter is usually set by
        // the time a tap reads it.
        refreshData(fetchCurrentBlockData())
        // The 1000 ms debounce keeps quick repeated taps from sending several batch follows.
        requireView().findViewById<LinearLayout>(R.id.ll_creator_follow)?.setDebouncedClickListener(1000L) {
            val creatorTags = ArrayList<String>()
            val followIdList = ArrayList<String>()
            // creatorTags gets one subtitle per group, or an empty string if none. For example,
            // group A holds creators with status 20 and 10 (id "x"), and group B holds one with
            // status 10 and an empty id; this gives tags [A, B] and ids ["x"].
            mAdapter?.getDataList()?.forEach { creatorGroup ->
                creatorTags.add(creatorGroup.subTitle.orEmpty())
                creatorGroup.creatorList?.forEach { creator ->
                    val followSuccess = creator.followStatus == 20
                    if (!followSuccess && !TextUtils.isEmpty(creator.userId)) {
                        followIdList.add(creator.userId.orEmpty())
                    }
                }
            }
            if (followIdList.size > 0) {
                // On success the callback sets status 20 on every creator in the adapter's data,
                // not only on those listed in followIdList.
                viewModel.batchFollow(followIdList) { resultMsg ->
                    mAdapter?.getDataList()?.forEach { creatorGroup ->
                        creatorGroup.creatorList?.forEach { mCreator ->
                            mCreator.followStatus = 20
                        }
                    }
                    // The payload lets the adapter rebind just the follow state of the items in
                    // the range, which covers every group.
                    mAdapter?.notifyItemRangeChanged(0, mAdapter?.getDataList()?.size ?: 0, "UPDATE_FOLLOW_STATUS")
                    // Inside a single activity a toast is enough. Otherwise a tab bubble is
                    // requested, and the anchored tip follows 500 ms later.
                    if (isInSingleActivity == true) {
                        toast(resultMsg.bubbleText)
                    } else {
                        HelloRouter.getService(IBubbleService::class.java)?.showTabBubble(Bubble(), false)
                        Handler(Looper.getMainLooper()).postDelayed({ showBatchFollowResultTips(mActivity, resultMsg.bubbleText) }, 500)
                    }
                    //更新界面状态
                    requireView().findViewById<LinearLayout?>(R.id.ll_creator_follow)?.isActivated = true
                    // Same three view states as the all-followed branch of setFollowStatus.
                    requireView().findViewById<TextView?>(R.id.tv_creator_follow)?.text = "已经关注"
                    requireView().findViewById<ImageView?>(R.id.iv_follow_success_icon)?.visibility = View.VISIBLE
                }
            } else {
                // Nothing is sent when every creator is already followed or has no id, but the
                // click below is still tracked.
                EasyBikeLog.debug("没有需要关注的用户")
            }
            // Both lists are sent as JSON arrays; when nothing needed following the ids value is
            // "[]".
            PetClickEvent("miaowa_app_kol_promote_button_cli", "miaowa_homepage").let {
                val clickParams = HashMap<String, String>()
                clickParams["group_description"] = JSON.toJSONString(creatorTags)
                clickParams["kolID"] = JSON.toJSONString(followIdList)
                PetUbt.trackClickHash(it, clickParams)
            }
        }
        // Exposure is recorded once per view creation, whether or not data has loaded.
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_homepage", "miaowa_app_kol_promote_show"), HashMap())
    }

    private fun setFollowStatus(groupList: List<CreatorGroupInfo>?) {
        // A null group list, a null creator list or an empty list all count as followed. For
        // example, [] gives true, and one group with creators at 20 and 10 gives false.
        val allGroupFollowed = groupList?.all { group -> group.creatorList?.all { creator -> creator.followStatus == 20 } ?: true } ?: true
        if (allGroupFollowed) {
            requireView().findViewById<LinearLayout?>(R.id.ll_creator_follow)?.isActivated = true
            requireView().findViewById<TextView?>(R.id.tv_creator_follow)?.text = "已经关注"
            requireView().findViewById<ImageView?>(R.id.iv_follow_success_icon)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout?>(R.id.ll_creator_follow)?.isActivated = false
            requireView().findViewById<TextView?>(R.id.tv_creator_follow)?.text = "全部关注"
            requireView().findViewById<ImageView?>(R.id.iv_follow_success_icon)?.visibility = View.GONE
        }
    }

    internal var mAdapter: PetCreatorGroupAdapter? = null

    private fun initAdapter(dataList: List<CreatorGroupInfo>) {
        // Posted so the list's top and bottom are read after layout; a finished activity skips the
        // setup.
        requireView().findViewById<RecyclerView?>(R.id.rv_creator_group)?.post {
            if (ActivityUtils.isFinished(mActivity)) return@post
            // Every call replaces the adapter with a fresh one over a mutable copy of the list.
            mAdapter = PetCreatorGroupAdapter(mActivity, dataList.toMutableList())
            // The list's top and bottom in pixels are passed to the adapter.
            mAdapter?.setTopPosition(requireView().findViewById<RecyclerView>(R.id.rv_creator_group).top)
            mAdapter?.setVisibleBottom(requireView().findViewById<RecyclerView>(R.id.rv_creator_group).bottom)
            mAdapter?.setViewModel(viewModel)
            requireView().findViewById<RecyclerView?>(R.id.rv_creator_group)?.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
            requireView().findViewById<RecyclerView?>(R.id.rv_creator_group)?.adapter = mAdapter

            // attachToRecyclerView throws if the list already has a fling listener, so the helper
            // is attached only while none is held.
            if (snapHelper == null) {
                snapHelper = PagerSnapHelper()
                snapHelper?.attachToRecyclerView(requireView().findViewById<RecyclerView?>(R.id.rv_creator_group))
            }
        }
    }

    private var snapHelper: SnapHelper? = null


    override fun onResume() {
        super.onResume()
        // Blocks that are not the current position neither fetch nor report.
        if (isCurrentBlockPosition() != true) return
        if (!hasData) {
            // The trace id is set before entering, so the enterBlock request can carry it.
            blockDataService?.setRecTrace(PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId, mAdSource)
            // Same handling as refreshData; the type argument is ignored, and results that are not
            // BlockRoomData are dropped.
            blockDataService?.enterBlock(fetchCurrentBlockData()) { type, data ->
                if (data is BlockRoomData) {
                    data.recCreatorDetail?.let {
                        hasData = true
                        val bgIview: ImageView? = requireView().findViewById(R.id.iv_bg)
                        bgIview?.run { Glide.with(context).load(it.bgImage).centerCrop().into(this) }
                        it.creatorGroupList?.let { groupList ->
                            initAdapter(groupList)
                            setFollowStatus(groupList)
                        }
                    }
                }
            }
        }
        // Sent on every resume of the current block, even when hasData is already true; userId is
        // set only while a context is attached.
        PetGeneralReportV2Request().apply {
            this.businessType = fetchCurrentBlockData()?.reportData?.businessType
            this.businessId = fetchCurrentBlockData()?.businessId
            getContext()?.let { this.userId = PetUiUtils.getCachedMiaowaId(it) }
            this.reportData = fetchCurrentBlockData()?.reportData?.reportData
            // Runs on GlobalScope, so it is not cancelled with the fragment, and the response is
            // discarded.
            GlobalScope.launch(Dispatchers.IO) {
                PetLiveFeedServiceProvider.getService().reportGeneralV2(this@apply).awaitHiResponse()
            }
        }
    }

    internal fun showBatchFollowResultTips(activity: Activity?, bubbleInfo: String?) {
        // Empty text or a finished activity shows nothing.
        if (TextUtils.isEmpty(bubbleInfo)) return
        if (ActivityUtils.isFinished(activity)) return
        activity?.let { act ->
            val followResultView = LayoutInflater.from(act).inflate(R.layout.pet_batch_follow_result_layout, null, false)
            // Only a RegisterTabActivity gets the tip, and its tab bar needs at least three
            // children because the tip is anchored to the child at index 2.
            if (activity is RegisterTabActivity) {
                followResultView.findViewById<TextView>(R.id.tv_content).text = bubbleInfo
                val toLocationView = activity.findViewById<LinearLayout>(R.id.register_tab_llt)
                if (toLocationView == null || toLocationView.childCount <= 2) return
                val registers = TabRegisterManager.getInstance().getRegisters()
                // Six registered tabs give 70 dp; five or any other count give 66 dp. The value is
                // applied as a negative end margin.
                val bottomPadding = when (registers.size) {
                    5 -> {
                        66f
                    }
                    6 -> {
                        70f
                    }
                    else -> {
                        66f
                    }
                }
                // The tip keeps the anchor unhighlighted, does not consume the back press, and
                // closes on a mask tap or after 5000 ms.
                mFollowTipView = HighlightPro.with(activity)
                    .setHighlightParameter {
                        HighlightParameter.Builder().run {
                            setHighlightView(toLocationView.getChildAt(2))
                                .setTipsView(followResultView)
                                .setConstraints(Constraints.BottomToTopOfHighlight + Constraints.EndToEndOfHighlight)
                                .setMarginOffset(MarginOffset(end = -DpUtils.dp2px(bottomPadding)))
                                .build()
                        }
                    }.enableHighlight(false)
                    .interceptBackPressed(false)
                    .setOnMaskViewClickCallback({
                        mFollowTipView?.dismiss()
                    }, true)
                mFollowTipView?.show()
                Handler(Looper.getMainLooper()).postDelayed({ mFollowTipView?.dismiss() }, 5000)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The helper is bound to this view's list, so a recreated view attaches a new one.
        snapHelper = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared again here as well.
        snapHelper = null
    }

    companion object {
        /**
         * The arguments bundle stays empty; the map is stored straight into mData.
         */
        fun newInstance(map: MutableMap<String, Any?>?): PetRecCreatorGroupFragment {
            val args = Bundle()
            val fragment = PetRecCreatorGroupFragment()
            fragment.arguments = args
            fragment.mData = map
            return fragment
        }
    }
}
