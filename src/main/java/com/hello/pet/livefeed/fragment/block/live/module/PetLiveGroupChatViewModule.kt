/*
 * Shows a group-chat entry inside a live room block: a join button with the group's avatar, a
 * create-group prompt, or a rotating banner carousel. These are kept apart by visibility checks
 * and the showBannerContent flag. Data arrives through onReceiveNotifyData as "showGroupInfo" or
 * "show_group_chat_create" payloads. Tapping the join entry asks the view model about membership
 * and routes to the conversation or the group home page. Both tip bubbles are HighlightPro popups
 * over mRootView, and the join tip is further gated by FloatingViewManager, a global one-shot flag
 * and a shown-count kept in SharedPrefs.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.cytavel.ads.ext.clickWithTrigger
import androidx.core.view.isVisible
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.router.HelloRouter as PageRouter
import com.cytavel.support.view.anim.ViewAnimUtil
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.IMGroupInfo
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.hello.pet.livefeed.utils.PetUiUtils
import com.hello.pet.livefeed.vm.PetLiveViewModel
import com.hello.pet.support.config.AppConfig
import com.hello.pet.support.floatdialog.FloatingViewManager
import com.hello.pet.support.floatdialog.PetFloatingItem
import com.hello.pet.support.floatdialog.PetFloatingViewDefaultDelegate
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.ImageUrls
import com.hello.pet.support.utils.PetPageLauncher
import com.hello.pet.support.widget.SimpleCycleViewPager
import com.hello.pet.support.widget.highlight.HighlightParameter
import com.hello.pet.support.widget.highlight.HighlightPro
import java.lang.ref.WeakReference

/**
 * The container and flow context go to the base module; iPetFlowView is also used to build the
 * view model.
 */
class PetLiveGroupChatViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) : PetBaseViewModule(container, iPetFlowView) {

    private var llGoGroupChat: LinearLayout? = null
    private var ivGroupAvatar: ImageView? = null
    private var tvGroupAvatar: TextView? = null
    private var includeCreateGroupChat: LinearLayout? = null
    private var createGroupInfoTip: HighlightPro? = null
    private var groupInfoTip: HighlightPro? = null
    /**
     * Key under which the number of join-tip displays is stored; showGroupTip only shows the tip
     * while this count is below 3.
     */
    private val GROUP_TIP_COUNT = "GROUP_TIP_COUNT"

    //底部轮播
    private var bannerGroup: ViewGroup? = null
    private var viewPager: SimpleCycleViewPager? = null
    /**
     * Built on first access, which in this module is the first tap on the join entry.
     */
    private val viewModel: PetLiveViewModel by lazy {
        createViewModel(iPetFlowView)
    }
    private var handler = Handler(Looper.getMainLooper())
    private var myViewPagerRunnable: MyViewPagerRunnable = MyViewPagerRunnable()
    /**
     * First element of the block's groupInfos, set by showGroupInfo; its id drives the membership
     * check and both routes, and it stays null until a group has been shown.
     */
    var imGroupInfo: IMGroupInfo? = null
    /**
     * Set when a carousel is shown; showGroupInfo and showCreateGroupTip return early while it is
     * true, so the banner takes priority over both entries.
     */
    private var showBannerContent: Boolean = false

    /**
     * Modal name of the last create-group bubble, reported again when the create entry itself is
     * tapped.
     */
    private var groupChatTipMsg: String? = ""
    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_live_group_chat_view_module_layout
    }

    override fun initView() {
        super.initView()
        llGoGroupChat = view.findViewById<LinearLayout>(R.id.ll_go_group_chat)
        includeCreateGroupChat = view.findViewById<LinearLayout>(R.id.include_create_group_chat)
        ivGroupAvatar = view.findViewById<ImageView>(R.id.iv_group_avatar)
        tvGroupAvatar = view.findViewById<TextView>(R.id.tv_group_avatar)
        bannerGroup = view.findViewById<ViewGroup>(R.id.ll_go_chat_banner_group)
        // The pager is looked up inside bannerGroup, so it stays null whenever the banner group is
        // absent from the layout.
        viewPager = bannerGroup?.findViewById<SimpleCycleViewPager>(R.id.ll_go_chat_banner_viewpager)
    }

    override fun fetchModuleName(): String {
        return PetLiveGroupChatViewModule::class.java.simpleName
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        llGoGroupChat?.clickWithTrigger {
            groupInfoTip?.dismiss()
            context?.let { ctx ->
                val userId = PetUiUtils.getCachedMiaowaId(ctx)
                viewModel.checkGroupMembership(imGroupInfo?.id, userId, {

                    // The membership result is a map; only an "inGroup" value of 1 opens the group
                    // conversation, and any other value, including a missing one, opens the group
                    // home page with source "live".
                    val inGroup = it["inGroup"] as Int?

                    if (inGroup == 1) {
                        PageRouter.buildPathRequest(ctx, "/pet/conversation")
                                .putExtra("targetId", imGroupInfo?.id)
                                .putExtra("ConversationType", "group")
                                .start()
                    } else {
                        PageRouter.buildPathRequest(context, "/pet/groupHome")
                                .putExtra("groupId", imGroupInfo?.id)
                                .putExtra("source", "live")
                                .start()
                    }
                }, {})
            }

            // The click is tracked right away, before the asynchronous membership result arrives.
            PetUbt.trackClickHash(PetClickEvent("app_miaowa_mp_live_chatgroup_btn", "miaowa_homepage"), hashMapOf())
        }
        includeCreateGroupChat?.clickWithTrigger {
            // Opens the create-group page with the current user id appended to the route, then
            // dismisses the create bubble and reports the stored modal name.
            RouterBuilder.create(context).url("cynorex://router.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/socialize/create-group-chat/create-group-chat?userId=${fetchUserId()}").start()
            createGroupInfoTip?.dismiss()
            reportGroupInfoTipShow(groupChatTipMsg)
        }
    }

    /**
     * The banner only appears when neither the join entry nor the create entry is visible. The
     * click handler maps the cycling pager's currentItem to a list index by subtracting one:
     * currentItem 1 gives index 0, and currentItem 0 gives -1, clamped to 0. An index at or past
     * the list size is ignored. Share actions are broadcast to other modules as
     * "show.live.room.share" instead of being opened as a page.
     */
    private fun showBannerViewGroup(data: BlockRoomData) {
        if (llGoGroupChat?.isVisible == true) return
        if (includeCreateGroupChat?.isVisible == true) return
        // 底部入群文案轮播
        if (!data.catHouseDetail?.liveBannerCarousel.isNullOrEmpty()) {
            data.catHouseDetail?.liveBannerCarousel?.run {
                this@PetLiveGroupChatViewModule.showBannerContent = true
                bannerGroup?.let { ViewAnimUtil.animateShow(it) }
                // Icons are collected in carousel order, so pager page order matches the click
                // handler's index into the same list; pages rotate every 2000 ms.
                val imageUrl = ArrayList<String>()
                this.forEach { imageUrl.add(it.icon) }
                with(viewPager) {
                    this?.datasource = imageUrl
                    this?.interval = 2000
                    this?.resumeScroll()
                    this?.myOnClickListener=View.OnClickListener {
                        var index=viewPager?.currentItem?.minus(1)?:0
                        if(index<0) index=0
                        if(index<this@run.size){
                            val data=this@run[index]
                            val url=data.actionUrl
                            if(url.contains("/pet/virtual-share")){
                                val moduleData = PetModuleData()
                                moduleData.dataType = "show.live.room.share"
                                notifyData(moduleData)
                            }else{
                                PetPageLauncher.openPage(this@PetLiveGroupChatViewModule.context,url)
                            }
                        }

                    }
                }
            }

        }
    }

    /**
     * Pausing hides the create entry and its bubble, so it only comes back with a new
     * "show_group_chat_create" notification; the join tip is not dismissed here.
     */
    override fun realOnPause() {
        createGroupInfoTip?.dismiss()
        includeCreateGroupChat?.visibility = View.GONE
    }

    override fun realOnResume() {

    }

    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
        // Ignore
    }

    private fun showGroupInfo(data: BlockRoomData) {

        if (showBannerContent) {
            return
        }
        // With at least one group, the first one is shown; with no groups, or no context, the join
        // entry is hidden.
        if (0 < (data.groupInfos?.size ?: 0)) {
            context?.let {
                llGoGroupChat?.visibility = View.VISIBLE
                this.imGroupInfo = data.groupInfos?.get(0)
                // Without an avatar the first code point of the group name is shown as text, so a
                // name starting with an emoji yields the whole surrogate pair rather than half of
                // it.
                if (imGroupInfo?.avatar.isNullOrEmpty()) {
                    ivGroupAvatar?.visibility = View.GONE
                    tvGroupAvatar?.visibility = View.VISIBLE
                    val name = imGroupInfo?.groupName ?: ""
                    val firstWord = if (name.isNotEmpty()) {
                        getFirstString(name)
                    } else {
                        ""
                    }
                    tvGroupAvatar?.text = firstWord
                } else {
                    ivGroupAvatar?.visibility = View.VISIBLE
                    tvGroupAvatar?.visibility = View.GONE
                    // The avatar is requested at 80 by 80 through ImageUrls, with a default icon
                    // shown while it loads.
                    val url = ImageUrls.buildImageUrl(imGroupInfo?.avatar.toString(), 80, 80)
                    Glide.with(it).load(url).dontAnimate().placeholder(R.drawable.pet_chat_group_default_avatar_icon).into(ivGroupAvatar!!)
                }
                // The join tip is not shown directly; it is registered with FloatingViewManager at
                // level 5, and showGroupTip runs only when the manager calls verifySuccess.
                FloatingViewManager.getInstance().addItem(
                        PetFloatingItem().also {
                            it.level = 5
                            it.frame = Rect(0, 104, 375, 479)
                            it.name = "直播间群聊入口提示气泡"
                            it.delegate = object : PetFloatingViewDefaultDelegate {
                                override fun verifySuccess(item: PetFloatingItem) {
                                    showGroupTip()
                                }
                            }
                        }
                )
                // The exposure event carries the group id as a string, which reads "null" when the
                // id is missing.
                PetUbt.trackExposeHash(PetExposeEvent("miaowa_homepage", "app_miaowa_mp_live_chatgroup_btn"), hashMapOf("ChatGroup_id" to imGroupInfo?.id.toString()))
            } ?: run {
                llGoGroupChat?.visibility = View.GONE
            }
        } else {
            llGoGroupChat?.visibility = View.GONE
        }
    }


    /**
     * Skipped at position 0. AppConfig.thirdFlag is a shared one-shot switch and is cleared before
     * the count check, so later calls return early until something sets it again. The count only
     * goes up after the tip is actually shown, and each tip closes itself after 5000 ms.
     */
    private fun showGroupTip() {

        if (position == 0) return
        if (!AppConfig.thirdFlag) return
        AppConfig.thirdFlag = false
        val groupTip = SharedPrefs.getInstance(context).getInt(GROUP_TIP_COUNT)
        if (groupTip < 3) {
            llGoGroupChat?.post() {
                // The small-window check runs after layout inside the post; returning here keeps
                // the count unchanged, but thirdFlag is already spent.
                if (isCatSmallWindowStyle() == true) return@post

                showGroupTipView()
                SharedPrefs.getInstance(context).putInt2(GROUP_TIP_COUNT, groupTip + 1)
                llGoGroupChat?.postDelayed({
                    groupInfoTip?.dismiss()
                }, 5 * 1000)
            }
        }
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        // Payloads are matched on both dataType and the data's class; any mismatch is ignored.
        if (petModuleData.dataType == "showGroupInfo" && petModuleData.data is BlockRoomData) {
            showGroupInfo(petModuleData.data as BlockRoomData)

        } else if (petModuleData.dataType == "show_group_chat_create" && petModuleData.data is BlockChatMessageItemData) {


            // When the current block already has groups, the create prompt is skipped.
            if ((fetchCurrentBlockData()?.groupInfos?.size ?: 0) > 0) return // 忽略创建入群提醒。
            // A missing or non-Boolean "isReport" counts as false. False shows the bubble; true
            // shows only the create entry.
            val showTip = (((petModuleData.data as BlockChatMessageItemData).modalDetailData?.get("isReport") as? Boolean) ?: false)
            showCreateGroupTip("来创建你的猫屋专属群聊吧～", showTip, (petModuleData.data as BlockChatMessageItemData).modalName)

        }
    }


    private fun showGroupTipView() {

        context?.run {

            val mCommonView = LayoutInflater.from(this).inflate(R.layout.pet_live_group_tip_layout, null, false)
            // Kept in groupInfoTip so the entry click and the five-second timer can dismiss it.
            // There is no highlight cutout, and back presses pass through. The bottom margin is
            // 123 + 36/2 = 141 dp with integer division.
            groupInfoTip = HighlightPro.with(mRootView)
                    .setHighlightParameter {
                        object : HighlightParameter() {
                            override fun getHighlightPosition(): Int {
                                return HighlightParameter.HORIZONTAL_POSITION_CENTER_VERTICAL_RIGHT;

                            }

                            override fun getBottomMarginToShadeInDP(): Int {
                                return 123+36/2
                            }

                            override fun getView(): View {
                                return mCommonView
                            }
                        }
                    }
                    .enableHighlight(false)
                    .interceptBackPressed(false)
                    .setOnMaskViewClickCallback { view ->

                    }
                    .setOnDismissCallback {


                    }
            groupInfoTip?.show()

        }
    }

    private fun showCreateGroupTip(msg: String, showTip: Boolean, content: String?) {

        if (showBannerContent) {
            return
        }

        // The create entry becomes visible even when the bubble is then skipped for the
        // small-window style.
        includeCreateGroupChat?.visibility = View.VISIBLE
        if (showTip == false) {
            if (isCatSmallWindowStyle() == true) return
            includeCreateGroupChat?.post() {
                showCreateGroupTipView(msg, content)
            }
        }
    }

    private fun showCreateGroupTipView(msg: String, content: String?) {

        context?.run {

            val mCommonView = LayoutInflater.from(this).inflate(R.layout.pet_live_group_tip_layout, null, false)
            mCommonView.findViewById<TextView>(R.id.tv_msg_tip).text = msg
            // Stores the modal name so a later tap on the create entry reports the same value as a
            // tap on this bubble.
            groupChatTipMsg = content
            // Tapping the bubble closes it and reports the modal name.
            mCommonView.clickWithTrigger {
                createGroupInfoTip?.dismiss()
                reportGroupInfoTipShow(content)
            }
            createGroupInfoTip = HighlightPro.with(mRootView)
                    .setHighlightParameter {
                        object : HighlightParameter() {
                            override fun getHighlightPosition(): Int {
                                return HighlightParameter.HORIZONTAL_POSITION_CENTER_VERTICAL_RIGHT;

                            }

                            override fun getBottomMarginToShadeInDP(): Int {
                                return 123+36/2
                            }

                            override fun getView(): View {
                                return mCommonView
                            }
                        }
                    }
                    .enableHighlight(false)
                    .interceptBackPressed(false)
                    .setOnMaskViewClickCallback { view ->

                    }
                    .setOnDismissCallback {


                    }
            createGroupInfoTip?.show()

        }
    }

    /**
     * codePointAt(0) needs a non-empty string, which showGroupInfo checks first; Character.toChars
     * returns one or two chars depending on the code point.
     */
    private fun getFirstString(text: String): String {
        // 获取字符串的第一个码点
        val codePoint: Int = text.codePointAt(0)
        // 将码点转换为字符串
        return String(Character.toChars(codePoint))
    }

    private fun reportGroupInfoTipShow(msg: String?) {
        try {
            // Sends a general report with businessType 13 and the current block's catHouseId; the
            // result callback is empty.
            fetchDataService()?.reportGeneral(PetGeneralReportRequest().also {
                it.catHouseId = fetchCurrentBlockData()?.catHouseId
                it.businessType = 13
                it.modalName = msg
            }, { })
        } catch (e: Exception) {

        }
    }

    override fun onDestroyView() {
    }


    /**
     * Advances the pager one page at a time and wraps: with count 3 and currentItem 2, index 3 is
     * at least count, so the target becomes 0.
     */
    private inner class MyViewPagerRunnable : Runnable {
        var count = 0
        var weakHandler: WeakReference<Handler>? = null
        var weakPager: WeakReference<ViewPager>? = null

        override fun run() {
            // Stops rescheduling once the banner group is hidden.
            if (bannerGroup?.isVisible != true) return
            val index = (weakPager?.get()?.currentItem ?: 0) + 1
            val targetIndex = if (index >= count) 0 else index
            weakPager?.get()?.setCurrentItem(targetIndex, true)
            // Reposts itself every 2000 ms through the weakly held handler; once that handler is
            // gone, the loop ends.
            weakHandler?.get()?.postDelayed(this, 2000)
        }
    }
}
