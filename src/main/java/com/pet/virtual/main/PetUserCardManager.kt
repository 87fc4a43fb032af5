/*
 * Builds and refreshes a vertical stack of server-driven cards in a LinearLayout, one per module
 * of a PetUserCenterEntity. Each card is a MagicBoxLayout loaded from a DSL URL and a value map.
 * addView either rebuilds every view or hands off to refreshCardData to reuse the existing ones.
 * Both paths send each module through checkCardValue and then showCard, which writes identity keys
 * into the card's map and attaches a native click callback that opens screens and dialogs or
 * notifies the OnCardRefreshListener. Modules of type "7" get one shared PetCatBubbleViewLayout
 * filled from a network call instead of a card. In guest mode a type "100" recommendation card
 * sits at index 1 and stays hidden until loadRecommendView finds records. showGuidDialog reads the
 * coin position and display flag that addView stores, so it must run after cards are added and
 * after init.
 */
package com.pet.virtual.main

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.get
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.hello.pet.R
import com.hello.pet.support.alert.AlertPreloader
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.card.PetPayCardDialog
import com.hello.pet.support.servicemanager.ServiceManager2
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.DensityUtils
import com.hello.pet.support.utils.PetCardPayHelper
import com.hello.pet.support.widget.highlight.HighlightPro
import com.hello.pet.support.widget.highlight.parameter.Constraints
import com.hello.pet.support.widget.highlight.parameter.HighlightParameter
import com.hello.pet.support.widget.highlight.parameter.MarginOffset
import com.hello.pet.support.widget.highlight.shape.RectShape
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.android.component.logger.core.HLog
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.widget.BorderRecyclerView
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.magiccube.widget.MagicYogaLayout
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.rewardad.ext.runSafely
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.versionupdate.store.SkippedVersionStore
import com.cytavel.wkloaderlibrary.WkLoaderManager
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.virtual.main.catgarden.PetCatGardenActivity
import com.pet.virtual.main.dsl.PetKuaKuaAlert
import com.pet.virtual.main.medal.PetMedalListDialog
import com.pet.virtual.main.model.api.GuestRecommendRequest
import com.pet.virtual.main.model.api.PetUserClawMarkReq
import com.pet.virtual.main.model.entity.Card
import com.pet.virtual.main.model.entity.PetUserCenterEntity
import com.pet.virtual.main.net.MineNetClient
import com.pet.virtual.main.service.IPetUserRelativeDataService
import com.pet.virtual.main.utils.PetVirtualUbtUtil
import com.pet.virtual.main.widget.PetCatBubbleViewLayout
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * container may be null; every view operation goes through a safe call, so a null container shows
 * nothing. recommendLayout is only shown or hidden by loadRecommendView.
 */
class PetUserCardManager(val context: Context, val container: LinearLayout?, val mRootView: FrameLayout?, val recommendLayout: FrameLayout?) {
    var magicBoxLayout: MagicBoxLayout? = null
    /**
     * Holds the MagicBoxLayouts from the last full rebuild, excluding the bubble view. A non-empty
     * list together with a non-empty container is what lets addView refresh in place instead of
     * rebuilding.
     */
    var cardList: ArrayList<MagicBoxLayout>? = null
    /**
     * Guide overlay created by showGuidDialog; clicking its tips view dismisses it.
     */
    var highlightPro: HighlightPro? = null
    /**
     * Value map for the guest recommendation card. addView hands the card the map that is current
     * at that moment. loadRecommendView later assigns a new map rather than filling this one, and
     * a close or unfollow click clears it.
     */
    var followMap: HashMap<String, Any> = HashMap()
    /**
     * Last entity given to addView. refreshCardData, clickEvent and toEditUserInfo read its
     * modules by index, so those indexes include the card that guest mode inserts at 1.
     */
    private var mEntity: PetUserCenterEntity? = null
    /**
     * The card view at module index 1 in guest mode, whose visibility the recommendation logic
     * toggles.
     */
    var recommendBoxLayout: MagicBoxLayout? = null
    /**
     * Set once loadRecommendView receives records and reset by the close and unfollow clicks.
     * refreshCardData shows the recommendation card only while this is true and followMap is
     * non-empty.
     */
    var isAddFollow = false
    /**
     * Copied from the coin card's "raiseCatDisplay" value; showGuidDialog acts only when it equals
     * 1.
     */
    private var mRaiseCatDisplay: Int? = 0
    /**
     * Module index of the coin card. showGuidDialog uses it as a container child index, which
     * matches only while each module has exactly one child view at its own index.
     */
    private var mCoinPos: Int? = 0// 猫币的位置
    private var mBubbleViewLayout: PetCatBubbleViewLayout? = null
    /**
     * userId, targetId and host mode are kept from the last addView so that asynchronous callbacks
     * and later clicks can use them.
     */
    private var mUserId: String? = ""
    private var mTargetId: String? = ""
    private var mIsHostMode: Boolean? = false//是否是host模式

    private var urls: ArrayList<String>? = null
    /**
     * Set by setForceRefresh. It is consulted only in guest mode, where it makes addView rebuild
     * instead of refresh, and it is cleared once it has been used.
     */
    private var fouceRefresh = false
    /**
     * These maps are filled only by the mock functions further down.
     */
    val infoMap = HashMap<String, Any>()
    val monthCardMap = HashMap<String, Any>()
    val catGardenMap = HashMap<String, Any>()
    val loveSuccessMap = HashMap<String, Any>()
    val coinMap = HashMap<String, Any>()
    /**
     * Looked up when the manager is constructed; the non-null cast throws if the lookup returns
     * null or an object of another type, so construction fails.
     */
    var userRelativeDataService: IPetUserRelativeDataService = ServiceManager2.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService
    /**
     * Card type of the coin card. Cards of this type go through loadMaoMaoXiaData, and their index
     * and raiseCatDisplay are remembered.
     */
    private var mMaoMaoXiaCardType = "9"
    private var listener: OnCardRefreshListener? = null

    object CardTypeConsts {
        const val CARD_TYPE_ONE = 1
    }

    // 猫猫侠开关回调返回的类型
    private var mProviderEventType = -100
    /**
     * Loaded from persistent storage by init and written as true there when the guide tip is
     * clicked.
     */
    private var hasGuidRaiseCat = false//是否已看过养猫引导

    /**
     * hasShowGuidDialog lives in the companion, so it is shared by every instance in the process.
     * Once any manager's guide tip is clicked, no manager shows the guide again until the process
     * restarts.
     */
    companion object {
        const val TAG = "PetUserCardManager"
        /**
         * Storage key for the persisted "guide seen" flag.
         */
        const val GUID_RAISE_CAT = "guid_raise_cat"

        /**
         * 是否已经显示过引导弹框
         */
        var hasShowGuidDialog: Boolean? = false
    }

    /**
     * 1 means host mode and 0 means guest mode. It is set only by a full rebuild in addView, where
     * a null isHostMode gives 0, and showCard, clickKuaKua and the medal click all branch on it.
     */
    private var hostMode: Int = 1//是否是我自己
    /**
     * Must run before showGuidDialog; until it does, hasGuidRaiseCat stays false and the guide is
     * allowed.
     */
    fun init() {
        hasGuidRaiseCat = SkippedVersionStore.getBoolean(context, GUID_RAISE_CAT, false)
    }

    fun setForceRefresh() {
        fouceRefresh = true
    }

    /**
     * isHostMode defaults to true. For a null entity or null modules it returns before any state
     * changes. When cards already exist it refreshes them in place; otherwise it clears the
     * container and creates one view per module.
     */
    fun addView(entity: PetUserCenterEntity?, isHostMode: Boolean?=true, userId: String? ="", targetId: String? ="") {
        if (entity == null) {
            return
        }
        try {
            if (entity.modules == null) {
                return
            }
            mUserId = userId
            mTargetId = targetId
            mIsHostMode = isHostMode
            // 访客模式插入推荐关注卡片
            if (isHostMode==false){
                val followcard= Card()
                followcard.cardValue=followMap
                followcard.cardType="100"
                // The recommendation card's DSL URL comes from the preloader under a fixed key.
                followcard.dslUrl= AlertPreloader.getInstance().getUrl("grow_guest_recommend_list")
                entity.modules?.add(1,followcard)
                mEntity = entity
            }
            mEntity = entity
            // Refresh path. Host mode always refreshes in place. Guest mode also refreshes unless
            // setForceRefresh was called. In that case, for example guest mode with the flag set,
            // the flag is cleared and control falls through to a full rebuild.
            if (container != null && container.childCount > 0 && cardList != null && cardList!!.size > 0) {
                if (isHostMode != false || !fouceRefresh) {
                    refreshCardData()
                    return
                }
                fouceRefresh = false
            }
            // Full rebuild: a fresh cardList and an empty container, followed by one view per
            // module in module order.
            cardList = ArrayList()
            container?.removeAllViews()
            // hostMode is only recalculated on a full rebuild; the refresh path keeps the value
            // from the earlier rebuild.
            hostMode = if (isHostMode == true) 1 else 0
            for (i in entity.modules!!.indices) {
                // A type "7" module gets the shared bubble view instead of a MagicBoxLayout, and
                // that view is not put in cardList.
                if (entity.modules?.get(i)?.cardType == "7") {
                    addUpdateCatBubbleView(entity, isHostMode, false)
                    continue
                }
                val layout = MagicBoxLayout(context)
                layout.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                cardList?.add(layout)
                // Remembers where the coin card is and whether it asks for the guide;
                // showGuidDialog needs both values later.
                if (entity.modules?.get(i)?.cardType == mMaoMaoXiaCardType) {
                    mCoinPos = i
                    // Any number (the cache's Gson reads it as a Double) is read as an Int; a
                    // value that is not a number, such as a string, is read as null.
                    mRaiseCatDisplay = (entity.modules?.get(i)?.cardValue?.get("raiseCatDisplay") as? Number)?.toInt()
                }

                // In guest mode the view at index 1 is the recommendation card, and it starts
                // hidden.
                if (i == 1 && isHostMode == false) {
                    recommendBoxLayout = layout
                    recommendBoxLayout?.visibility = View.GONE
                }
                // In guest mode index 1 is added empty, because the recommendation card is not
                // loaded here. Every other card is loaded.
                if (isHostMode != false || i != 1) {
                    checkCardValue(layout, entity.modules?.get(i)?.dslUrl, entity.modules?.get(i)?.cardValue, entity.modules?.get(i)?.cardType)
                }
                container?.addView(layout)
            }
        } catch (e: Exception) {
            EasyBikeLog.debug(e.message)
        }
    }

    /**
     * 刷新已有卡片的数据
     */
    private fun refreshCardData() {
        // Pairs module i with container child i. A null module list throws on !! and is only
        // logged by the catch.
        try {
            val modules = mEntity?.modules!!
            for (i in modules.indices) {
                // When the container has fewer children than there are modules, the extra modules
                // are skipped.
                val childView = container?.getChildAt(i) ?: continue
                if (childView is MagicBoxLayout) {
                    val box = childView
                    if (mEntity?.modules?.get(i)?.cardType == mMaoMaoXiaCardType) {
                        mCoinPos = i
                        val cardValue = mEntity?.modules?.get(i)?.cardValue
                        // Unlike addView, a missing key keeps the previous mRaiseCatDisplay
                        // instead of setting it to null.
                        if (cardValue != null && cardValue["raiseCatDisplay"] != null) {
                            mRaiseCatDisplay = (cardValue["raiseCatDisplay"] as? Number)?.toInt()
                        }
                    }
                    // Guest mode, index 1: the recommendation card is shown only when
                    // loadRecommendView has filled followMap and set isAddFollow; otherwise it is
                    // hidden.
                    if (hostMode == 0 && i == 1) {
                        if (followMap.size > 0 && isAddFollow) {
                            recommendBoxLayout = box
                            recommendBoxLayout?.visibility = View.VISIBLE
                        } else {
                            recommendBoxLayout = box
                            recommendBoxLayout?.visibility = View.GONE
                        }
                    }
                    checkCardValue(box, mEntity?.modules?.get(i)?.dslUrl, mEntity?.modules?.get(i)?.cardValue, mEntity?.modules?.get(i)?.cardType)
                } else if (childView is PetCatBubbleViewLayout) {
                    addUpdateCatBubbleView(mEntity, mIsHostMode, true)
                }
            }
        } catch (e: Exception) {
            EasyBikeLog.debug(e.message)
        }
    }

    /**
     * 添加或更新单例的view
     */
    private fun addUpdateCatBubbleView(entity: PetUserCenterEntity?, isHostMode: Boolean? = true, isUpdate: Boolean = false) {
        if (mBubbleViewLayout == null) {
            mBubbleViewLayout = PetCatBubbleViewLayout(context, null)
        }
        if (!isUpdate) {
            mBubbleViewLayout?.onRelease()
            var viewExist = false
            container?.let {
                for (index in 0..it.childCount) {
                    if (it.getChildAt(index) == mBubbleViewLayout) {
                        viewExist = true
                        break
                    }
                }
            }
            if (!viewExist) {
                // The view is appended at the end of the container, so during a rebuild it lands
                // at the position of its module.
                mBubbleViewLayout?.let { container?.addView(it) }
            }
        }
        GlobalScope.launch(Dispatchers.IO) {
            val req = PetUserClawMarkReq()
            req.curPage = 1
            // Guest mode asks for another user's data with mTargetId; host mode keeps the
            // request's default action.
            if (isHostMode == false) {
                req.action = "pet.user.claw.mark.query.others"
                req.otherUserId = mTargetId
            }
            val headResponse = MineNetClient.fetchMineService().getUserClawMark(req)
            val halResponse = headResponse.awaitHiResponse()
            withContext(Dispatchers.Main) {
                // UI work runs on the main thread and is skipped if the request failed or the
                // context is destroyed. The reload listener calls this method again with isUpdate
                // false, which releases the view and checks again that it is attached.
                if (halResponse.isSuccess && !ActivityUtils.isDestroyed(context)) {
                    mBubbleViewLayout?.also {
                        it.setReloadListener {
                            addUpdateCatBubbleView(entity, isHostMode, false)
                        }
                        it.initView(isHostMode, halResponse.data, isUpdate)
                    }
                }
            }
        }
    }

    /**
     * A coin card with a null value map is never loaded, so its layout stays empty. Every other
     * card goes straight to showCard.
     */
    private fun checkCardValue(layout: MagicBoxLayout?, dslUrl: String?, cardValue: HashMap<String, Any>?, cardType: String?) {
        //猫币的数据要判断
        if (cardType == mMaoMaoXiaCardType) {
            if (cardValue != null) {
                loadMaoMaoXiaData(layout, dslUrl, cardValue, cardType)
            }
        } else {
            showCard(layout, dslUrl, cardValue, cardType)
        }
    }

    /**
     * 检查猫猫侠开关情况
     */
    private fun loadMaoMaoXiaData(layout: MagicBoxLayout?, dslUrl: String?, cardValue: HashMap<String, Any>?, cardType: String?) {
        userRelativeDataService.isShowMaoMaoXiaApply { showMaoMaoXia ->
            mProviderEventType = showMaoMaoXia
            cardValue?.let {
                it["isSelf"] = hostMode.toString()
                it["providerEventType"] = mProviderEventType
            }
            showCard(layout, dslUrl, cardValue, cardType)
        }
    }

    /**
     * Host mode shows the user's own praise totals. Guest mode shows a limit toast when praiseFlag
     * is true and otherwise shows the praise prompt aimed at mTargetId. Missing counts print as 0.
     */
    private fun clickKuaKua(cardValue: HashMap<String, Any>?) {
        if (hostMode == 1) {
            val content = "      你一共收到过${cardValue?.get("praiseUserCount") ?: 0}个eeef送出的${cardValue?.get("praiseNum") ?: 0}次夸夸，太棒啦！"
            showKuakuaAlert(content, buttonText = "我知道了")
        } else {
            //others夸夸
            if (cardValue?.get("praiseFlag") == true) {
                ToastUtils.showShort("每天最多给Ta送出1个夸夸哦~")
            } else {
                showKuakuaAlert("      觉得Ta很不错？鼓励一下吧！", showPraise = 1, buttonText = "夸一下", praisedUserId = mTargetId)
            }
        }
    }

    /**
     * Shows the same totals alert, but worded for the other user; missing counts print as 0.
     */
    private fun showNoHostModeKuaKua(cardValue: HashMap<String, Any>?) {
        val content = "     Ta一共收到过${cardValue?.get("praiseUserCount") ?: 0}个eeef送出的${cardValue?.get("praiseNum") ?: 0}次夸夸，太棒啦！"
        showKuakuaAlert(content, buttonText = "我知道了")
    }

    /**
     * Returns without showing anything if context is not an Activity. The alert's layout is loaded
     * from the URL registered under a fixed key.
     */
    private fun showKuakuaAlert(
        content: String,
        showPraise: Int? = 0,
        buttonText: String,
        praisedUserId: String? = null
    ) {
        val activity = context as? Activity ?: return
        val params = HashMap<String, Any?>()
        params["content"] = content
        // A value of 1 is passed only from the guest praise prompt; every other call leaves the
        // default 0.
        params["showPraise"] = showPraise//是否做夸奖动画
        params["buttonText"] = buttonText
        params["praisedUserId"] = praisedUserId
        val layoutDynamicUrl: String = WkLoaderManager.getUrl("pet_kuakua_alert")
        val alert = PetKuaKuaAlert(activity, params, layoutDynamicUrl)
        alert.onAlertClickCallback(object : IPetAlertCallback {
            // "sure" dismisses the alert, and "kuakua_complete" dismisses it and shows a toast.
            // Every action, including unknown ones, returns true.
            override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
                if ("sure" == action) {
                    alert.dismiss()
                } else if ("kuakua_complete" == action) {
                    alert.dismiss()
                    ToastUtils.showShort("夸夸已送出~")
                }
                return true
            }
        })

        alert.show()
    }

    /**
     * Writes identity keys directly into the card's map, which changes the entity's module data.
     * Host mode sets userId to mUserId. In guest mode, cards other than "100" get userId and
     * targetId set to mTargetId and targetName copied from nickname, while the "100" card gets
     * only isSelf.
     */
    private fun showCard(layout: MagicBoxLayout?, dslUrl: String?, cardValue: HashMap<String, Any>?, cardType: String?) {
        if (cardValue != null) {
            cardValue["isSelf"] = hostMode.toString()
            if (hostMode == 1) {
                cardValue["userId"] = mUserId ?: ""
            } else if (cardType != "100") {
                cardValue["userId"] = mTargetId ?: ""
                cardValue["targetId"] = mTargetId ?: ""
                cardValue["targetName"] = cardValue["nickname"] ?: ""
            }
        }
        val magicInfo = CubeConfig2.CubeConfigBuilder()
                .withCallNativeListener(object : IOnCubeCallNativeListener {
                    override fun onCallNative(params: Map<String, Any?>) {
                        EasyBikeLog.debug("回调dsl 方法", JSON.toJSONString(params))
                        //猫猫花园点击
                        if (params.containsKey("catGardenClick") && params["catGardenClick"] == 1) {
                            PetCatGardenActivity.start(context, 0)
                        }
                        //会员信息点击
                        if (params.containsKey("catVipCardClick") && params["catVipCardClick"] == 1) {
                            toBuyMonthCard()
                        }
                        //设置点击
                        if (params.containsKey("settingClick")) {
                            params["settingClick"]
                        }
                        //编辑资料点击
                        if (params.containsKey("editClick")) {
                            toEditUserInfo()
                        }
                        //关注
                        if (params.containsKey("focusClick")) {
                            // Follow sends code 1 and unblock sends code 3 to the listener through
                            // focus; unfollow sends code 2 directly.
                            focus(1)
                        }
                        //取消拉黑
                        if (params.containsKey("unBlockClick")) {
                            focus(3)
                        }
                        //点击更多勋章
                        if (params.containsKey("medalMoreClick")) {
                            // The medal list opens only in guest mode, and the cast throws if
                            // context is not an AppCompatActivity.
                            if (hostMode == 0) {
                                val petMedalListDialog = context.let { PetMedalListDialog(it as AppCompatActivity) }
                                petMedalListDialog.showDialog(false, "1", mTargetId ?: "")
                            }
                        }
                        //推荐关注关闭
                        if (params.containsKey("recommendClickClose")) {
                            // Clearing followMap and resetting isAddFollow keeps the card hidden
                            // on later calls to refreshCardData.
                            recommendBoxLayout?.visibility = View.GONE
                            followMap.clear()
                            isAddFollow = false
                        }
                        //点击已经关注
                        if (params.containsKey("unFocusClick")) {
                            listener?.onCardRefresh(2)
                            followMap.clear()
                            recommendBoxLayout?.visibility = View.GONE
                            isAddFollow = false
                        }
                        // This checks values, not keys, so it fires when any entry's value equals
                        // that string.
                        if(params.containsValue("liveAnchorClickEvent")){
                            showLiveAnchor()
                        }

                    }
                })
                .build()
        // Each call starts a new coroutine on the main thread; GlobalScope ties it to no
        // lifecycle. The layout is released before it is loaded with the new URL and map.
        GlobalScope.launch(Dispatchers.Main) {
            layout?.release()
            layout?.loadWithStyleUrl(dslUrl, cardValue, magicInfo, null)
        }
    }

    /**
     * Routes to the live screen with house id "0" and live type 2.
     */
    private fun showLiveAnchor() {
        HLog.debug("pet", "show live anchor")
        val request = HelloRouter.buildPathRequest(context, "/pet/startLive")
        request.putExtra("catHouseId", "0")
        request.putExtra("liveType", 2)
        request.start()
    }

    /**
     * The cast throws if context is not an Activity. A result code of 0 asks the listener to
     * refresh. clickEvent runs as soon as the dialog is requested, not after the result.
     */
    private fun toBuyMonthCard() {
        val params = HashMap<String, String>()
        params["source"] = "3"
        PetCardPayHelper.showPayDialog(context as Activity, params, object : PetPayCardDialog.OnDialogListener{
            override fun onResultCallback(code: Int?, message: String?) {
                if(code == 0){
                    listener?.onRefresh()
                }
            }
        } )
        clickEvent()
    }

    /**
     * Reads vipUserCardStatus from module index 1, which in guest mode is the inserted
     * recommendation card. Status 0 tracks an activation click and any other Int tracks a purchase
     * click. A non-Int value or fewer than two modules throws, and the empty catch ignores it.
     */
    private fun clickEvent() {
        try {
            val cardValue = mEntity?.modules?.get(1)?.cardValue
            if (cardValue != null && cardValue.containsKey("vipUserCardStatus")) {
                val status = cardValue["vipUserCardStatus"]
                status?.also {
                    if (it as Int == 0) {
                        PetVirtualUbtUtil.activeClickTrack()
                    } else {
                        PetVirtualUbtUtil.buyActiveClickTrack()
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Sends module 0's "desc" as the description. The fixed placeholder text is sent as an empty
     * string and a null as "". If reading the entity throws, the screen still opens without the
     * extra.
     */
    private fun toEditUserInfo() {
        val request = HelloRouter.buildPathRequest(context, "/pet/avatar")
        try {
            val des = mEntity?.modules?.get(0)?.cardValue?.get("desc") == "一句话介绍下自己吧..."
            if (des) {
                request.putExtra("USER_DESCRIPTION", "")
            } else {
                request.putExtra("USER_DESCRIPTION", (mEntity?.modules?.get(0)?.cardValue?.get("desc") ?: "").toString())
            }
            request.start()
        } catch (e: Exception) {
            request.start()
        }
    }

    /**
     * Forwards the code to the listener; a null type does nothing.
     */
    private fun focus(type: Int? = 1) {
        type?.let {
            listener?.onCardRefresh(it)

        }
    }

    fun setOnCardRefreshListener(listener: OnCardRefreshListener?) {
        this.listener = listener
    }

    /**
     * Opens the route only when url is non-null.
     */
    private fun cardClick(url: String?) {
        if (url != null) {
            val request = HelloRouter.buildPathRequest(context, url)
            request.start()
        }
    }

    /**
     * 添加引导猫团的弹框
     */
    fun showGuidDialog() {
        HLog.debug(TAG, "hasGuidRaiseCat = $hasGuidRaiseCat")
        if (!hasGuidRaiseCat && hasShowGuidDialog == false && mRaiseCatDisplay == 1 && container != null && container.childCount > 0) {
            try {
                // The holder lets the click listener and the delayed lambda share the inflated tip
                // view.
                val tipsView = Ref.ObjectRef<View>()
                tipsView.element = LayoutInflater.from(context).inflate(R.layout.pet_coin_raise_cat_tip, null, false)
                // Only this click records the guide as seen, both in storage and in the shared
                // flag; closing it any other way records nothing.
                tipsView.element?.setOnClickListener {
                    SkippedVersionStore.putBoolean(context, GUID_RAISE_CAT, true)
                    hasShowGuidDialog = true
                    highlightPro?.dismiss()
                }
                container.postDelayed({
                    runSafely {
                        (context as? Activity)?.let { activity ->
                            highlightPro = HighlightPro.with(activity)
                                    .setHighlightParameter {
                                        // Walks a fixed child path from the coin card down to a
                                        // BorderRecyclerView and highlights its first child. If
                                        // any level has another type or is missing, the cast or
                                        // index fails inside runSafely.
                                        val borderRecyclerView = ((((container[mCoinPos!!] as MagicBoxLayout)[0] as MagicYogaLayout)[0] as MagicYogaLayout)[0] as MagicYogaLayout)[0] as BorderRecyclerView
                                        HighlightParameter.Builder()
                                                .setHighlightView(borderRecyclerView.getChildAt(0))
                                                .setTipsView(tipsView.element!!)
                                                .setHighlightShape(RectShape(DensityUtils.dp(40f), DensityUtils.dp(40f), DensityUtils.dp(40f)))
                                                .setConstraints(Constraints.BottomToTopOfHighlight +
                                                        Constraints.StartToStartOfHighlight)
                                                .setMarginOffset(MarginOffset())
                                                .build()
                                    }
                                    .interceptBackPressed {
                                        HLog.debug(TAG, "HighlightPro interceptBackPressed")
                                    }
                                    .setOnDismissCallback {
                                        HLog.debug(TAG, "HighlightPro setOnDismissCallback")
                                    }
                            highlightPro?.show()
                        }
                    }
                }, 1500L)
            } catch (e: Exception) {
                HLog.debug(TAG, "HighlightPro e.message" + e.message)
                e.printStackTrace()
            }
        }
    }

    /**
     * 加载推荐list
     */
    fun loadRecommendView(targetUserId: String, layout: MagicBoxLayout?) {
        val request = GuestRecommendRequest()
        request.setUserId(PetCircleUtils.userId(context) ?: "")
        request.setFolloweeUserId(targetUserId)
        userRelativeDataService.requestGuestRecommendRecords(request) { _, resp ->
            listener?.onRefresh()
            if (resp?.records.isNullOrEmpty()) {
                if (recommendLayout != null) {
                    recommendLayout.gone()
                }
            } else {
                isAddFollow = true
                if (recommendLayout != null) {
                    recommendLayout.visible()
                }
                val map = HashMap<String, Any>()
                map["userId"] = PetCircleUtils.userId(context) ?: ""
                if (resp != null && resp.records != null) {
                    map["records"] = resp.records as Any
                }
                followMap = map
            }
        }
    }

    /**
     * Releases only the bubble view; card views are not touched.
     */
    fun onRelease() {
        mBubbleViewLayout?.onRelease()
    }


    /**
     * Inserts a "100" card with a fixed URL at index 1, then rebuilds the container with one
     * MagicBoxLayout per module, type "7" included. cardList is not reset, and index 1 becomes
     * recommendBoxLayout without being hidden.
     */
    private fun reLoadView(cardValueMap: HashMap<String, Any>) {
        val card = Card()
        card.cardValue = cardValueMap
        card.cardType = "100"
        card.dslUrl = "https://resource.cdn.example/14095833b9045de6876b0ea429562ba5.json?supportVersion=1.0.0&md5=14095833b9045de6876b0ea429562ba5&ts=20240417-143019&engine=1&scene=grow_pet_mine&subScene=grow_guest_recommend&logic=1"
        mEntity?.modules?.add(1, card)
        val modules = mEntity?.modules!!
        container?.removeAllViews()
        for (i in modules.indices) {
            val layout = MagicBoxLayout(context)
            layout.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (i == 1) {
                recommendBoxLayout = layout
            }
            checkCardValue(layout, mEntity?.modules?.get(i)?.dslUrl, mEntity?.modules?.get(i)?.cardValue, mEntity?.modules?.get(i)?.cardType)
            container?.addView(layout)
        }
    }

    /**
     * 加载关注后的弹框推荐
     */
    fun loadRecommendCard(map: HashMap<String, Any>?, targetUserId: String, layout: MagicBoxLayout?) {
        if (map != null) {
            map["followUserId"] = targetUserId
            map["title"] = "关注TA的人也关注了"
            map["icon"] = "https://resource.cdn.example/recomment_close.png"
            val recommendUrl = "https://resource.cdn.example/14db66b15d3166eee79c0ca40a9a0ff1.json?supportVersion=1.0.0&md5=14db66b15d3166eee79c0ca40a9a0ff1&ts=20240409-221014&engine=1&scene=grow_pet_mine&subScene=grow_guest_recommend&logic=1"
            val magicInfo = CubeConfig2.CubeConfigBuilder()
                    .withCallNativeListener(object : IOnCubeCallNativeListener {
                        override fun onCallNative(params: Map<String, Any?>) {
                        }
                    })
                    .build()
            GlobalScope.launch(Dispatchers.Main) {
                layout?.release()
                layout?.loadWithStyleUrl(recommendUrl, map, magicInfo, null)
            }
        }
    }


    /**
     * Fills infoMap with fixed sample profile values, with every value stored as a string.
     */
    private fun mockBaseInfoData() {
        //基础信息section
        infoMap["userId"] = "5432"
        infoMap["isSelf"] = "1"
        infoMap["netError"] = "0"
        infoMap["focusNum"] = "11000"
        infoMap["fansNum"] = "1000"
        infoMap["preferNum"] = "1010"
        infoMap["nickname"] = "草莓"
        infoMap["descriptions"] = "草莓泡腾片再平淡的白水中也可以冒出粉红色的泡泡这便是思维勒斯和安吉拉的故事1111泡泡这便"
        infoMap["signInDay"] = "10"
        infoMap["feedCatFullCount"] = "10"
        infoMap["avatar"] = "https://pet-image.cdn.example/28F36A54-EB6E-456E-8829-58910028130A.png"
        infoMap["newFansNum"] = "1"
        infoMap["relationStatus"] = "40"    //关注状态
        infoMap["followUserId"] = "40534"   //被关注的用户id
        infoMap["groupOwner"] = "1"
        infoMap["canChat"] = "1"
    }

    /**
     * Fills monthCardMap with fixed sample meal-card text and images.
     */
    private fun mockCatMonthCard() {
        monthCardMap["title"] = "猫猫饭卡"
        monthCardMap["titleIcon"] = "https://resource.cdn.example/grow_pet_mine_card_icon.png"
        monthCardMap["subTitle"] = "投喂权益生效中"
        monthCardMap["skipTitle"] = "去开通"
        monthCardMap["skipIcon"] = "https://resource.cdn.example/grow_pet_mine_card_links.png"
        monthCardMap["backImage"] = "https://resource.cdn.example/grow_pet_mine_garden_bg.png"
    }

    /**
     * Fills loveSuccessMap with sample achievement text and a records list holding four medal
     * maps.
     */
    private fun mockSuccess() {
        loveSuccessMap["title"] = "关爱成就"
        loveSuccessMap["titleIcon"] = "https://resource.cdn.example/grow_pet_mine_medal_icon.png"
        loveSuccessMap["subTitle"] = "点亮勋章15个 l 累积投喂200克 l 最长连投129天"
        loveSuccessMap["linkTitle"] = "查看更多"
        loveSuccessMap["linkIcon"] = "https://resource.cdn.example/grow_pet_mine_card_links.png"

        loveSuccessMap["isSelf"] = "0"
        loveSuccessMap["masterBgImage"] = "https://resource.cdn.example/grow_pet_mine_medal_icon.png"
        loveSuccessMap["masterBigIcon"] = "https://resource.cdn.example/grow_pet_mine_medal_icon.png"
        loveSuccessMap["masterSmallIcon"] = "https://resource.cdn.example/grow_pet_mine_medal_icon.png"
        loveSuccessMap["masterTitle"] = "猫猫食神LV.2"
        loveSuccessMap["masterSubTitle"] = "连续投喂30天"

        val records = ArrayList<Any>()
        loveSuccessMap["records"] = records

        val record = HashMap<String, Any>()
        record["medalImage"] = "https://resource.cdn.example/cat-hungry.png"
        record["medalName"] = "猫猫食神LV.2"
        record["medalDesc"] = "投喂2100g"
        records.add(record)

        val record3 = HashMap<String, Any>()
        record3["medalImage"] = "https://resource.cdn.example/cat-hungry.png"
        record3["medalName"] = "猫猫食神LV.3"
        record3["medalDesc"] = "投喂210g"
        records.add(record3)

        val record4 = HashMap<String, Any>()
        record4["medalImage"] = "https://resource.cdn.example/cat-hungry.png"
        record4["medalName"] = "猫猫食神LV.4"
        record4["medalDesc"] = "投喂210g"
        records.add(record4)

        val record5 = HashMap<String, Any>()
        record5["medalImage"] = "https://resource.cdn.example/cat-hungry.png"
        record5["medalName"] = "猫猫食神LV.5"
        record5["medalDesc"] = "投喂210g"
        records.add(record5)
    }

    /**
     * Fills catGardenMap with a fixed title, icon and subtitle.
     */
    private fun mockCatGarden() {
        //猫猫花园section
        catGardenMap["title"] = "猫猫花园"
        catGardenMap["titleIcon"] = "https://resource.cdn.example/grow_pet_mine_garden_icon.png"
        catGardenMap["subTitle"] = "点击进入猫猫花园看看你的朋友"
    }


    /**
     * Fills coinMap with sample values. raiseCatDisplay is an Int 1 here, the value showGuidDialog
     * requires.
     */
    private fun mockCoin() {
        //coin
        coinMap["raiseCatDisplay"] = 1
        coinMap["display"] = "1"
        coinMap["providerEventType"] = "2"
        coinMap["loveCoinNum"] = "10"
        coinMap["coinRedPoint"] = "1"
        coinMap["inviteNum"] = "10"
        coinMap["invitedUserNewCount"] = "1"
        coinMap["userId"] = "23487583275"

    }

    /**
     * Writes sample values into followMap; the records list holds the same item map four times.
     */
    private fun mockFollow() {
        // follow
        followMap["userId"] = "3890862897203511658"
        followMap["followUserId"] = "4146362497603993605"
        followMap["title"] = "关注TA的人也关注了"
        followMap["icon"] = "https://resource.cdn.example/recomment_close.png"
        val records = ArrayList<Any>()
        followMap["records"] = records
        val item = HashMap<String, Any>()
        item["userId"] = "4146352911236465977"
        item["avatar"] = "https://resource.cdn.example/cat-hungry.png"
        item["nickname"] = "复活卡"
        item["status"] = "10"
        item["fans"] = "10"
        item["likes"] = "100"
        item["comFollowNum"] = "90"
        item["tempInfo"] = "9999.9w粉丝｜2222.2w赞"
        records.add(item)
        records.add(item)
        records.add(item)
        records.add(item)
    }

    /**
     * Replaces urls with a new list: dslUrl first when it is non-null, then six fixed layout URLs,
     * for a size of 7 or 6.
     */
    private fun buildCard(dslUrl: String?) {
        urls = ArrayList()
        if (dslUrl != null) {
            urls?.add(dslUrl)
        }
        urls?.add("https://resource.cdn.example/069bb8dae71b76c0639ee8444f16641b.json?supportVersion=1.0.0&md5=069bb8dae71b76c0639ee8444f16641b&ts=20240408-193329&engine=1&scene=pet_mine_header&subScene=grow_mine_header_info&logic=1")
        urls?.add("https://resource.cdn.example/3bb8275814e8f424e597e366459cd1f8.json?supportVersion=1.0.0&md5=3bb8275814e8f424e597e366459cd1f8&ts=20240403-160528&engine=1&scene=grow_pet_mine&subScene=grow_pet_mine_vip_card&logic=1")
        urls?.add("https://resource.cdn.example/0d2773e325302d6f090a6e747e38f282.json?supportVersion=1.0.0&md5=0d2773e325302d6f090a6e747e38f282&ts=20240409-212937&engine=1&scene=grow_pet_mine&subScene=pet_mine_medal&logic=1")
        urls?.add("https://resource.cdn.example/f8eee1d0c4420c933b9203f25a677864.json?supportVersion=1.0.0&md5=f8eee1d0c4420c933b9203f25a677864&ts=20240403-152630&engine=1&scene=grow_pet_mine&subScene=grow_pet_mine_garden&logic=1")
        urls?.add("https://resource.cdn.example/9d6dcd6f697d0230e3a18cb313963c27.json?supportVersion=1.0.0&md5=9d6dcd6f697d0230e3a18cb313963c27&ts=20240409-211637&engine=1&scene=grow_pet_mine&subScene=grow_header_project_coin&logic=1")
        urls?.add("https://resource.cdn.example/35fb4d5d5291a47356a0af365208d3c5.json?supportVersion=1.0.0&md5=35fb4d5d5291a47356a0af365208d3c5&ts=20240408-192904&engine=1&scene=grow_pet_mine&subScene=grow_guest_recommend&logic=1")
    }
}
