/*
 * Drives the info strip of a live TV room: a two-row vertical text banner that shows the current
 * cat house or a status tip, a switch-house button, and a follow button on the cat-house row.
 * onViewCreated builds the first content from the shared block data. Socket messages then reach
 * resumeRefreshBlockData, which rewrites whichever banner row is off-screen and scrolls to it, so
 * the rows are reused instead of rebuilt. A most-recent-first history of visited cat houses lives
 * in memory and is handed to the history dialog. Follow state comes from network replies, a
 * per-house info request and a local broadcast that is registered in onViewCreated and removed in
 * onDestroyView.
 */
package com.hello.pet.livefeed.fragment.block.livetv.module

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dialog.PetLiveTvLookHistoryCatHouseDialog
import com.hello.pet.livefeed.fragment.model.PetLiveTvLookHistoryHouseInfo
import com.hello.pet.livefeed.fragment.model.PetMoviesTopInfoEntity
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.CatHouseSubscribeRequest
import com.hello.pet.livefeed.repo.request.PetSwitchCatHouseRequest
import com.hello.pet.livefeed.repo.request.UserCatHouseInfoRequest
import com.hello.pet.livefeed.repo.response.UserCatHouseInfoResponse
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.hello.pet.livefeed.widget.PetLiveTvSubscriptionView
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.servicemanager.checkResponseSuccess
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.ui.widget.HMUIToast
import com.superluo.textbannerlibrary.PetLiveTextBannerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * View module placed in the room container; every piece of room state it reads or writes goes
 * through fetchCurrentBlockData(), so changes made here are seen by later reads in this module and
 * by anything else holding that block data.
 */
internal class PetLiveTvRoomInfoModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetBaseViewModule(container, iPetFlowView) {
    /**
     * Network service shared by the switch, follow and per-house info requests below.
     */
    val httpService = PetLiveFeedServiceProvider.getService()
    /**
     * Scope for every request this module launches; the requests run on IO and hop to Main before
     * touching views or the history list.
     */
    private val petScope = ComponentScope()
    /**
     * Visit history, newest first, with at most one entry per catHouseId. It is passed as this
     * list object to the history dialog and is emptied in onDestroyView.
     */
    private var mCacheHistoryHouseList: MutableList<PetLiveTvLookHistoryHouseInfo> =
        ArrayList<PetLiveTvLookHistoryHouseInfo>()
    /**
     * Id of the cat house now on screen. The follow request and the broadcast receiver both read
     * it, and a successful switch message replaces it.
     */
    var mCurrentCatHouseId: String? = null
    /**
     * Follow button of the row that currently shows the cat house, kept so the broadcast receiver
     * can hide it after the house is followed elsewhere.
     */
    var mCurrentSubscribeView: PetLiveTvSubscriptionView? = null

    /**
     * Set on the first pre-switch message with liveStatus 1 and cleared by the switch message, so
     * repeated pre-switch messages scroll the banner only once per switch.
     */
    private var isPreSwitchRoom: Boolean = false

    override fun fetchModuleName(): String {
        return PetLiveTvRoomInfoModule::class.java.simpleName
    }


    /**
     * Registers the receiver before building the banner, so follow broadcasts arrive for as long
     * as the view exists; onDestroyView unregisters the same receiver instance.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            val intentFilter = IntentFilter()
            intentFilter.addAction("PET_LIVE_TV_CURRENT_HOUSE_SUBSCRIBE")
            LocalBroadcastManager.getInstance(it).registerReceiver(broadcatReceiver, intentFilter)
        }
        // Seeds the current house id from block data before the banner is built, because the
        // follow and history handlers created there read this field.
        mCurrentCatHouseId = fetchCurrentBlockData()?.tvDetail?.catHouseInfo?.catHouseId
        initTextBannerView()
        loadPic()
        showHideSwitchLive(fetchCurrentBlockData()?.tvDetail?.liveStatus)

        mRootView.findViewById<LinearLayout>(R.id.ll_switch_live)?.setDebouncedClickListener {
            // Only a failed switch is handled here, with a toast when the server message is
            // non-empty; on success the strip changes only when socket messages arrive through
            // resumeRefreshBlockData.
            petScope.launch(Dispatchers.IO) {
                val call = httpService.switchCatHouse(PetSwitchCatHouseRequest().apply {
                    // An empty room id is sent when the block data has none.
                    liveRoomId = fetchCurrentBlockData()?.tvDetail?.liveRoomId ?: ""
                })
                val response = call.awaitHiResponse()
                if (!response.isSuccess()) {
                    withContext(Dispatchers.Main) {
                        if (!TextUtils.isEmpty(response.msg))
                            toast(response.msg)
                    }
                }
            }
        }

    }

    /**
     * Shows the switch button only when the status is not 3 and the block data's
     * switchCatHouseFlag is true. For example, status 3 hides it whatever the flag; status 1 or
     * null with the flag true shows it; a missing flag counts as false.
     */
    private fun showHideSwitchLive(liveStatus: Int?) {
        if (liveStatus == null || liveStatus != 3) {
            val switchCatHouseFlag = fetchCurrentBlockData()?.tvDetail?.switchCatHouseFlag ?: false
            if (switchCatHouseFlag) {
                mRootView.findViewById<LinearLayout>(R.id.ll_switch_live)?.visibility = View.VISIBLE
            } else {
                mRootView.findViewById<LinearLayout>(R.id.ll_switch_live)?.visibility = View.GONE
            }

        } else {
            mRootView.findViewById<LinearLayout>(R.id.ll_switch_live)?.visibility = View.GONE
        }
    }

    /**
     * Rebuilds both banner rows from the block data and records the starting house in the history.
     * A row is a cat-house row when it carries the tag "isCatHouse"; the click handlers read that
     * tag at click time, so resumeRefreshBlockData can turn a row on or off just by changing its
     * tag, text and icon.
     */
    private fun initTextBannerView() {
        mRootView.findViewById<PetLiveTextBannerView>(R.id.tbv_banner_view)?.run {
            // Clears old rows first so a repeated call leaves exactly the two rows built below.
            fetchViewFlipper()?.removeAllViews()
            val catHouseInfo = fetchCurrentBlockData()?.tvDetail?.catHouseInfo
            //缓存猫屋历史数据
            if (!TextUtils.isEmpty(catHouseInfo?.catHouseId)) {
                val info = PetLiveTvLookHistoryHouseInfo(
                    fetchCurrentBlockData()?.tvDetail?.liveRoomId, catHouseInfo?.catHouseId
                    , catHouseInfo?.catHouseName ?: "", catHouseInfo?.catHouseAvatar,
                    catHouseInfo?.subCatHouseFlag
                )
                if (mCacheHistoryHouseList == null) {
                    mCacheHistoryHouseList = ArrayList()
                }
                // Drops any earlier entry with the same id and inserts the new one at index 0. For
                // example, [B, A] plus a visit to A gives [A, B].
                val iterator = mCacheHistoryHouseList.iterator()
                while (iterator.hasNext()) {
                    val historyHouseInfo = iterator.next()
                    if (info.catHouseId == historyHouseInfo.catHouseId) {
                        iterator.remove()
                    }
                }
                mCacheHistoryHouseList.add(0, info)
            }
            val list = ArrayList<PetMoviesTopInfoEntity>()
            var infoName: String?
            var isShowRightArrow: Boolean = false
            // A non-empty live status tip takes the first row and turns off its arrow and
            // cat-house role; otherwise the row shows the house name with the arrow, and the same
            // flag is passed twice so that both parts follow it.
            if (!TextUtils.isEmpty(fetchCurrentBlockData()?.tvDetail?.liveStatusTip)) {
                infoName = fetchCurrentBlockData()?.tvDetail?.liveStatusTip
                isShowRightArrow = false
            } else {
                infoName = "当前猫屋：" + (catHouseInfo?.catHouseName ?: "")
                isShowRightArrow = true
            }
            list.add(
                PetMoviesTopInfoEntity(
                    infoName, isShowRightArrow, isShowRightArrow,
                    fetchCurrentBlockData()?.tvDetail?.catHouseInfo?.subCatHouseFlag
                )
            )
            // Second row holds the upcoming-switch text, so the banner always has two children;
            // getTextBannerNextChildView relies on this when it picks the off-screen row.
            list.add(
                PetMoviesTopInfoEntity(
                    "即将切换猫屋直播画面",
                )
            )

            list.forEach {
                // Inflated with a null parent because the row is attached to the flipper below.
                val childView = LayoutInflater.from(this.context)
                    .inflate(
                        R.layout.pet_movies_room_current_info_child_layout,
                        null,
                        false
                    )
                childView.findViewById<TextView>(R.id.tv_item_content)?.text = "${it.moviesName}"
                if (it.isMoviesInfo == true) {
                    childView.findViewById<TextView>(R.id.tv_item_content)?.tag = "isCatHouse"
                    // The follow button is hidden when the block data says the house is already
                    // followed, including right after the tip case above passes the same flag.
                    if (it.isSubscribe == true) {//已关注
                        childView.findViewById<PetLiveTvSubscriptionView>(R.id.subscribe_view)
                            ?.visibility = View.GONE
                    } else {
                        childView.findViewById<PetLiveTvSubscriptionView>(R.id.subscribe_view)
                            ?.visibility = View.VISIBLE
                    }
                    // Remembers this row's follow button for the broadcast receiver.
                    mCurrentSubscribeView =
                        childView.findViewById<PetLiveTvSubscriptionView>(R.id.subscribe_view)
                } else {
                    childView.findViewById<TextView>(R.id.tv_item_content)?.tag = ""
                    childView.findViewById<PetLiveTvSubscriptionView>(R.id.subscribe_view)
                        ?.visibility = View.GONE
                }

                if (it.isShowRightIcon == true) {
                    childView.findViewById<ImageView>(R.id.iv_right_icon)?.visibility = View.VISIBLE
                } else {
                    childView.findViewById<ImageView>(R.id.iv_right_icon)?.visibility = View.GONE
                }

                //猫屋历史记录点击
                childView.findViewById<TextView>(R.id.tv_item_content)?.setDebouncedClickListener {
                    // Checks the tag when clicked, not when built, so a row retagged to "" by a
                    // socket update no longer opens the dialog. An empty history also does
                    // nothing.
                    if (it.tag == "isCatHouse") {//代表猫房子
                        if (mCacheHistoryHouseList.isEmpty()) {
                            return@setDebouncedClickListener
                        }
                        activity?.let {
                            // The dialog gets the current id and the live history list, so it sees
                            // entries that are added later.
                            PetLiveTvLookHistoryCatHouseDialog(
                                fetchCurrentBlockData(), mCurrentCatHouseId,
                                mCacheHistoryHouseList
                            ).show((it as AppCompatActivity).supportFragmentManager)
                        }
                        // The click is tracked only when the row is a cat-house row; an empty
                        // history returns before this point.
                        PetUbt.trackClickHash(
                            PetClickEvent(
                                "miaowa_app_tvdetail_historycathouse_cli",
                                "miaowa_app_tvdetail"
                            ),
                            fetchCurrentBlockData()?.tvDetail?.ubtInfo?.toParamMap() ?: hashMapOf()
                        )
                    }
                }

                //关注点击
                childView.findViewById<PetLiveTvSubscriptionView>(R.id.subscribe_view)
                    ?.setDebouncedClickListener {
                        // Ignores taps while the follow animation is still playing, so one tap
                        // cannot send a second toggle request.
                        if (childView.findViewById<PetLiveTvSubscriptionView>(R.id.subscribe_view)
                                ?.animatorIsRunning() == true
                        ) {
                            return@setDebouncedClickListener
                        }
                        petScope.launch(Dispatchers.IO) {
                            val call =
                                httpService.fetchCatHouseSubscribe(CatHouseSubscribeRequest().apply {
                                    // Uses the module's current house id at tap time, which a
                                    // switch message may have replaced since the row was built.
                                    cathouseid = mCurrentCatHouseId ?: ""
                                })
                            val response = call.awaitHiResponse()
                            if (response.checkResponseSuccess()) {
                                // A data value of 0 means the house is now unsubscribed; any other
                                // value means subscribed. The cache flag, the animation and the
                                // toast are all handled on the main thread.
                                if (response.data == 0) {
                                    ///取消关注
                                    withContext(Dispatchers.Main) {
                                        refreshCacheHistoryHouseList(mCurrentCatHouseId ?: "", false)
                                    }
                                } else {//关注成功
                                    withContext(Dispatchers.Main) {
                                        refreshCacheHistoryHouseList(mCurrentCatHouseId ?: "", true)
                                        //播放关注成功动画
                                        childView.findViewById<PetLiveTvSubscriptionView>(R.id.subscribe_view)
                                            ?.showSubscribeAnimation()
                                        HMUIToast.toast(
                                            it.context,
                                            it.context.getString(R.string.subscribe_success)
                                        )
                                    }
                                }
                            }
                        }
                        // The click is tracked at once with scene "0", without waiting for the
                        // request; reserved3 is written to the block data first so the param map
                        // and the extra "scene" key agree.
                        fetchCurrentBlockData()?.tvDetail?.ubtInfo?.reserved3 = "0"
                        PetUbt.trackClickHash(
                            PetClickEvent(
                                "miaowa_app_tvdetail_subscribe_cli",
                                "miaowa_app_tvdetail"
                            ),
                            HashMap<String, String>().apply {
                                putAll(
                                    fetchCurrentBlockData()?.tvDetail?.ubtInfo?.toParamMap()
                                        ?: hashMapOf()
                                )
                                put(
                                    "scene",
                                    fetchCurrentBlockData()?.tvDetail?.ubtInfo?.reserved3 ?: ""
                                )
                            }
                        )
                    }
                // Each built row is added in list order, so index 0 is the house/tip row and index
                // 1 is the switch-text row.
                fetchViewFlipper()?.addView(childView)
            }
            // Status 3 hides the banner entirely; any other status or null shows it.
            if (fetchCurrentBlockData()?.tvDetail?.liveStatus == 3) {
                mRootView.findViewById<PetLiveTextBannerView>(R.id.tbv_banner_view)?.gone()
            } else {
                mRootView.findViewById<PetLiveTextBannerView>(R.id.tbv_banner_view)?.visible()
            }
            stopViewAnimator()
        }

    }

    /**
     * Loads the change icon only while the hosting activity is neither finishing nor destroyed,
     * because image loading into a dead activity is not allowed.
     */
    private fun loadPic() {
        context?.takeIf {
            !(it as AppCompatActivity).isFinishing && !it.isDestroyed
        }?.let {
            // 加载网络图片
            Glide.with(it)
                .load("https://static.example/resource/-tc9w_pet_live_tv_room_change_icon.png")
                .into(mRootView.findViewById<ImageView>(R.id.iv_change_live))
        }
    }

    /**
     * Fetches the user's follow state for a house and runs the callback on Main only when the
     * response checks as successful; on failure the callback never runs, so follow button, block
     * data and history stay unchanged.
     */
    private fun getUserCatHouseInfo(
        catHouseId: String?,
        callback: (response: UserCatHouseInfoResponse?) -> Unit
    ) {
        petScope.launch(Dispatchers.IO) {
            val call = httpService.fetchUserCatHouseInfo(UserCatHouseInfoRequest().apply {
                // The request carries the id from fetchUserId() together with the given house id.
                this.userId = fetchUserId()
                this.catHouseId = catHouseId
            })
            val response = call.awaitHiResponse()
            if (response.checkResponseSuccess()) {
                withContext(Dispatchers.Main) {
                    callback(response.data)
                }
            }
        }
    }

    /**
     * Adds a switched-to house to the history with the same rule as the initial entry: remove
     * matches by id, then insert at the front.
     */
    internal fun historyHouseCache(
        blockChatMessageItemData: BlockChatMessageItemData,
        isSubscribe: Boolean?
    ) {
        val info = PetLiveTvLookHistoryHouseInfo(
            blockChatMessageItemData.liveRoomId, blockChatMessageItemData.catHouseId
            , blockChatMessageItemData.catHouseName ?: "",
            blockChatMessageItemData.catHouseAvatar, isSubscribe
        )
        val iterator = mCacheHistoryHouseList.iterator()
        while (iterator.hasNext()) {
            val historyHouseInfo = iterator.next()
            if (info.catHouseId == historyHouseInfo.catHouseId) {
                iterator.remove()
            }
        }
        mCacheHistoryHouseList.add(0, info)
    }


    /**
     * Sets the follow flag on every history entry whose id matches; an unknown id changes nothing
     * and adds no entry.
     */
    internal fun refreshCacheHistoryHouseList(houseId: String, isSubscribe: Boolean) {
        mCacheHistoryHouseList.forEach {
            if (houseId == it.catHouseId) {
                it.isSubscribe = isSubscribe
            }
        }
    }

    /**
     * Clears the history so the dialog cannot be opened with stale entries after the view is gone,
     * then unregisters the receiver added in onViewCreated.
     */
    override fun onDestroyView() {
        mCacheHistoryHouseList.clear()
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(broadcatReceiver)
        }
    }

    /**
     * Handles follow broadcasts sent inside the app; only a broadcast for the house now on screen
     * hides the follow button and marks its history entries as followed.
     */
    private val broadcatReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "PET_LIVE_TV_CURRENT_HOUSE_SUBSCRIBE" -> {
                    val cathouseid =
                        intent.getStringExtra("PET_LIVE_TV_CAT_HOUSE_ID_KEY")
                    // A null extra matches only while the current id is also null.
                    if (mCurrentCatHouseId == cathouseid) {//当前关注的猫屋
                        mCurrentSubscribeView?.hideSubscribeView()
                        mCacheHistoryHouseList.forEach {
                            if (it.catHouseId == cathouseid) {
                                it.isSubscribe = true
                            }
                        }
                    }
                }
            }
        }

    }

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_movies_room_info_layout
    }

    /**
     * Applies socket messages for the room's house switch. PRE_SWITCH updates the status and
     * announces the coming switch; SWITCH either just scrolls on failure or writes the new house
     * into the off-screen row, the block data and the history. Each branch writes the off-screen
     * row before calling showNext, so the scroll reveals the new text.
     */
    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
        if (dataType == PetRoomSubDataType.SOCKET_TYPE_SCREENING_ROOM_PRE_SWITCH) {//开始切换画面
            if (data is BlockChatMessageItemData) {
                //先改变直播状态
                fetchCurrentBlockData()?.tvDetail?.liveStatus = data.liveStatus
                fetchCurrentBlockData()?.tvDetail?.liveStatusTip = data.toast
                showHideSwitchLive(data.liveStatus)
                // Status 1 means the switch is about to happen: the off-screen row becomes a plain
                // text row without arrow, tag or follow button, then the banner scrolls to it
                // once.
                if (data.liveStatus == 1) {
                    if (!isPreSwitchRoom) {
                        isPreSwitchRoom = true
                        getTextBannerNextChildView()?.let {
                            it.findViewById<TextView>(R.id.tv_item_content)
                                ?.text = "即将切换猫屋直播画面"
                            it.findViewById<ImageView>(R.id.iv_right_icon)?.visibility = View.GONE
                            it.findViewById<TextView>(R.id.tv_item_content)?.tag = ""
                            it.findViewById<PetLiveTvSubscriptionView>(R.id.subscribe_view)?.visibility =
                                View.GONE
                        }
                        mRootView.findViewById<PetLiveTextBannerView>(R.id.tbv_banner_view)?.run {
                            //滚动到下一个
                            showNext()
                            visibility = View.VISIBLE
                        }
                    }
                } else if (data.liveStatus == 3) {
                    mRootView.findViewById<PetLiveTextBannerView>(R.id.tbv_banner_view)?.visibility =
                        View.GONE
                } else if (!data.toast.isNullOrEmpty()) {
                    getTextBannerNextChildView()?.let {
                        it.findViewById<TextView>(R.id.tv_item_content)?.text =
                            data.toast ?: ""
                        it.findViewById<ImageView>(R.id.iv_right_icon)?.visibility = View.GONE
                        it.findViewById<TextView>(R.id.tv_item_content)?.tag = ""
                        it.findViewById<PetLiveTvSubscriptionView>(R.id.subscribe_view)?.visibility =
                            View.GONE
                    }
                    mRootView.findViewById<PetLiveTextBannerView>(R.id.tbv_banner_view)?.run {
                        //滚动到下一个
                        showNext()
                        visibility = View.VISIBLE
                    }
                }

                //猫屋
                fetchCurrentBlockData()?.tvDetail?.ubtInfo?.reserved8 = data.switchType
                if (!TextUtils.isEmpty(data.rec_info)) {
                    fetchCurrentBlockData()?.tvDetail?.ubtInfo?.recInfo = data.rec_info
                }
                PetUbt.trackExposeHash(
                    PetExposeEvent(
                        "miaowa_app_tvdetail", "miaowa_app_tvdetail_switchcathouse_start"
                    ),
                    HashMap<String, String>().apply {
                        putAll(
                            fetchCurrentBlockData()?.tvDetail?.ubtInfo?.toParamMap()
                                ?: hashMapOf()
                        )
                        put(
                            "switchtype", fetchCurrentBlockData()?.tvDetail?.ubtInfo?.reserved8
                                ?: ""
                        )
                    }
                )
            }

        } else if (dataType == PetRoomSubDataType.SOCKET_TYPE_SCREENING_ROOM_SWITCH) {
            // Cleared for every switch message, successful or not, so the next pre-switch message
            // can scroll again.
            isPreSwitchRoom = false
            if (data is BlockChatMessageItemData) {
                if (data.result == false) {//切换失败，只进行垂直滚动，不改内容
                    mRootView.findViewById<PetLiveTextBannerView>(R.id.tbv_banner_view)?.showNext()
                    return
                }

                // A message without a house id stops here, so no state changes and no result event
                // is tracked.
                if (TextUtils.isEmpty(data.catHouseId)) {
                    return
                }

                // Picks the row that is not showing; after showNext it becomes the visible one
                // with the new house name, arrow and cat-house tag.
                val childView = getTextBannerNextChildView()
                childView?.findViewById<TextView>(R.id.tv_item_content)?.let {
                    it.text =
                        "当前猫屋：" + (data.catHouseName ?: "")
                }
                childView?.findViewById<ImageView>(R.id.iv_right_icon)?.visibility = View.VISIBLE
                childView?.findViewById<TextView>(R.id.tv_item_content)?.tag = "isCatHouse"

                // The old id is saved as reserved10 before mCurrentCatHouseId is replaced; in the
                // result event it becomes "pre_cathouseid" and reserved9 becomes
                // "after_cathouseid". Swapping these two lines would give both keys the new id.
                fetchCurrentBlockData()?.tvDetail?.ubtInfo?.reserved10 = mCurrentCatHouseId

                mCurrentCatHouseId = data.catHouseId
                fetchCurrentBlockData()?.tvDetail?.ubtInfo?.reserved9 = mCurrentCatHouseId
                fetchCurrentBlockData()?.tvDetail?.catHouseInfo?.catHouseId =
                    data.catHouseId
                fetchCurrentBlockData()?.tvDetail?.catHouseInfo?.catHouseName =
                    data.catHouseName
                fetchCurrentBlockData()?.tvDetail?.catHouseInfo?.catHouseAvatar =
                    data.catHouseAvatar

                fetchCurrentBlockData()?.tvDetail?.currentShowCatHouseId =
                    data.catHouseId

                mRootView.findViewById<PetLiveTextBannerView>(R.id.tbv_banner_view)?.run {
                    //滚动到下一个
                    showNext()
                    visibility = View.VISIBLE
                }
                // The follow state arrives later on Main. When not followed, the follow button is
                // reset and shown and becomes the one the broadcast receiver hides; in either case
                // the block flags are updated and the house is added to the history.
                getUserCatHouseInfo(data.catHouseId) {
                    if (it?.subscribeFlag == true) {
                        childView?.findViewById<PetLiveTvSubscriptionView>(R.id.subscribe_view)?.visibility =
                            View.GONE

                    } else {
                        childView?.findViewById<PetLiveTvSubscriptionView>(R.id.subscribe_view)
                            ?.initSubscribeView()
                        childView?.findViewById<PetLiveTvSubscriptionView>(R.id.subscribe_view)?.visibility =
                            View.VISIBLE
                        mCurrentSubscribeView =
                            childView?.findViewById<PetLiveTvSubscriptionView>(R.id.subscribe_view)
                    }

                    fetchCurrentBlockData()?.tvDetail?.catHouseInfo?.subCatHouseFlag =
                        it?.subscribeFlag
                    fetchCurrentBlockData()?.tvDetail?.catHouseInfo?.supportFreezeDryFlag =
                        it?.supportFreezeDryFlag
                    //缓存猫屋历史数据
                    historyHouseCache(data, it?.subscribeFlag)
                }

                fetchCurrentBlockData()?.tvDetail?.ubtInfo?.reserved8 = data.switchType


                // The failure branch has already returned, so here "1" means result true and "0"
                // covers a null result.
                fetchCurrentBlockData()?.tvDetail?.ubtInfo?.reserved11 =
                    if (data.result == true) {
                        "1"
                    } else {
                        "0"
                    }
                fetchCurrentBlockData()?.tvDetail?.ubtInfo?.reserved12 = data.failureReason
                if (!TextUtils.isEmpty(data.rec_info)) {
                    fetchCurrentBlockData()?.tvDetail?.ubtInfo?.recInfo = data.rec_info
                }

                PetUbt.trackExposeHash(
                    PetExposeEvent(
                        "miaowa_app_tvdetail", "miaowa_app_tvdetail_switchcathouse_result"
                    ),
                    HashMap<String, String>().apply {
                        putAll(
                            fetchCurrentBlockData()?.tvDetail?.ubtInfo?.toParamMap()
                                ?: hashMapOf()
                        )
                        put(
                            "switchtype",
                            fetchCurrentBlockData()?.tvDetail?.ubtInfo?.reserved8 ?: ""
                        )
                        put(
                            "after_cathouseid",
                            fetchCurrentBlockData()?.tvDetail?.ubtInfo?.reserved9 ?: ""
                        )
                        put(
                            "pre_cathouseid",
                            fetchCurrentBlockData()?.tvDetail?.ubtInfo?.reserved10 ?: ""
                        )
                        put(
                            "result",
                            fetchCurrentBlockData()?.tvDetail?.ubtInfo?.reserved11 ?: ""
                        )
                        put(
                            "failurereason",
                            fetchCurrentBlockData()?.tvDetail?.ubtInfo?.reserved12
                                ?: ""
                        )
                    }
                )

            }
        }
    }

    /**
     * Returns the banner row that is not on screen, assuming two rows: a shown index of 1 gives
     * row 0, and a shown index of 0 gives row 1. A missing banner counts as index 0, and the
     * result is null when the banner or that row does not exist.
     */
    private fun getTextBannerNextChildView(): View? {
        return if ((mRootView.findViewById<PetLiveTextBannerView>(R.id.tbv_banner_view)?.fetchViewFlipper()?.displayedChild
                ?: 0) > 0
        ) {
            mRootView.findViewById<PetLiveTextBannerView>(R.id.tbv_banner_view)?.fetchViewFlipper()?.getChildAt(
                0
            )
        } else {
            mRootView.findViewById<PetLiveTextBannerView>(R.id.tbv_banner_view)?.fetchViewFlipper()
                ?.getChildAt(
                    (mRootView.findViewById<PetLiveTextBannerView>(R.id.tbv_banner_view)
                        ?.fetchViewFlipper()?.displayedChild ?: 0) + 1
                )
        }
    }

    override fun realOnResume() {

    }

    override fun realOnPause() {

    }

}
