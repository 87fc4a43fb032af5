/*
 * Supports the live block page with a set of unrelated helpers. It sends page enter and exit
 * tracking events, decides whether to show the subscribe guide, and shows a low power dialog. The
 * dialog text comes from the config center, cached in lowPowerData after the first load. It also
 * rebuilds a text carousel banner from two carousel lists. It fetches user config on a background
 * coroutine and hands the result back on the main thread. The only state kept between calls is the
 * cached dialog data and the lazily resolved account service.
 */
package com.hello.pet.livefeed.fragment.block.presenter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.CarouseList
import com.hello.pet.livefeed.fragment.model.PetLowPowerData
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.UserConfigRequest
import com.hello.pet.livefeed.repo.response.GetUserConfigResponse
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.ads.ext.visible
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.pet.routes.PetRouterConfig
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.app.dialog.IDialogContentProvider.DialogContentProvider
import com.makeramen.roundedimageview.RoundedImageView
import com.bumptech.glide.Glide
import com.superluo.textbannerlibrary.PetLiveTextBannerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveBlockPresenter {

    /**
     * Resolved on first use and may be null; shouldShowSubscribeGuide treats a null service the
     * same as a logged-out user.
     */
    private val accountService by lazy {
        HelloRouter.getService(IAccountService::class.java)
    }

    /**
     * Builds the extra map from the current recommend trace id, or "" when no trace manager
     * exists, the house id, or "" when null, and opType "1". eventExt is merged last, so its keys
     * overwrite these defaults, for example passing opType "2" sends "2".
     */
    fun trackPageEnter(hashId: String?, eventExt: HashMap<String, String>? = null) {
        PetPageEvent("app_miaowa_mp_live_recom_feed_feedpage").apply {
            val extMap = HashMap<String, String>()
            val recTraceM = PetRecTraceManager.getRecTraceManager(PetRecTraceManager.dslFeedAdsource)
            val relTraceId = recTraceM?.traceId ?: ""
            extMap["rec_trace_id"] = relTraceId

            extMap["cat_house_id"] = hashId ?: ""
            extMap["opType"] = "1"

            extMap.putAll(eventExt ?: HashMap())
            PetUbt.trackPageHash(this, extMap)
        }
    }

    /**
     * Mirrors trackPageEnter with the same page name and keys, but sends a page-out event; keep
     * the two maps in step.
     */
    fun trackPageExit(hashId: String?, eventExt: HashMap<String, String>? = null) {
        PetPageOutEvent("app_miaowa_mp_live_recom_feed_feedpage").apply {
            val extMap = HashMap<String, String>()
            val recTraceM = PetRecTraceManager.getRecTraceManager(PetRecTraceManager.dslFeedAdsource)
            val relTraceId = recTraceM?.traceId ?: ""
            extMap["rec_trace_id"] = relTraceId

            extMap["cat_house_id"] = hashId ?: ""
            extMap["opType"] = "1"

            extMap.putAll(eventExt ?: HashMap())
            PetUbt.trackPageOutHash(this, extMap)
        }
    }


    //是否显示关注引导
    fun shouldShowSubscribeGuide(model: BlockRoomData?): Boolean {
        // A null service or a logged-out user both give false.
        if(accountService?.isLogin() != true){
            return false
        }

        //已经显示过了
        if(PetRouterConfig.hasShownSubscribeGuide()){
            return false
        }

        // 如果当前还未关注
        if (model?.catHouseDetail?.liteInfo?.userSubsCount == 0) {
            return true
        }

        return false
    }

    /**
     * Cached for the life of this presenter; filled by loadLowPowerData and never cleared.
     */
    private var lowPowerData: PetLowPowerData? = null
    fun showLowPowerDialog(context: Context?) {
        context ?: return
        // Must run before the builder reads lowPowerData, otherwise the title, message and button
        // would be empty strings.
        loadLowPowerData()
        HMUIDialogHelperV2.Builder01(context).apply {
            setTitle(lowPowerData?.title ?: "")
            setMessage(lowPowerData?.message ?: "")

            val contentProvider = DialogContentProvider().apply {
                setText(lowPowerData?.btnName ?: "")
                setTextColor(0)
                setBackgroundResource(R.drawable.pet_batter_mock_live_bt_hint)
                setTextSize(18)
                setTextBold(true)
                setHeight(50)
                setCanceledOnTouchOutside(true)
                setTextColorRes(R.color.pet_live_batter_hint_dialog_bt_text_color)
                // The button only dismisses the dialog that owns the clicked view.
                setOnClickListener {
                    HMUIDialogHelper.Companion.dismissDialog(it)
                }
            }
            addButton(contentProvider)
            build().apply {
                setCancelable(true)
                setCanceledOnTouchOutside(true)
                show()
            }
        }
    }

    private fun loadLowPowerData() {
        // Returns early once data is cached, so config changes after the first dialog are not seen
        // by this instance.
        if (lowPowerData != null) return
        val jsonString = ConfigCenterManager.getInstance().getModuleConfig("live")
            .getString("low_power", "")
        if (!TextUtils.isEmpty(jsonString)) {
            lowPowerData = JSON.parseObject(jsonString, PetLowPowerData::class.java)
        }
        // Falls back to built-in text when the config key is missing or empty, or when parsing
        // yields null.
        if (lowPowerData == null) {
            lowPowerData = PetLowPowerData().apply {
                title = "省电模式"
                message =
                    "    当猫咪不在时，猫屋将进入省电模式，声音将会被关闭，可能有一定的网络延迟哦。 \n    当探测到猫咪进入猫屋或周边环境发生变化时，猫屋将立即退出省电模式。"
                btnName = "我知道了"
            }
        }
    }


    fun showCarouselBanner(
        activity: Context?,
        bannerView: PetLiveTextBannerView?,
        blockRoomData: BlockRoomData?,
        toStartAni: Boolean? = true,
    ) {
        if (activity != null && blockRoomData != null) {
            bannerView?.apply {
                // Clears items from earlier calls so repeated calls do not stack duplicate banner
                // items.
                fetchViewFlipper()?.removeAllViews()
                setTagName(blockRoomData.catHouseName)
                val data = ArrayList<CarouseList>()
                // Detail carousel items go first. Room items are then appended, except type 4
                // items, which are each inserted at index 0. Example: detail [A] and room [B(type
                // 4), C, D(type 4)] give [D, B, A, C].
                data.addAll(blockRoomData.catHouseDetail?.carouselList ?: ArrayList())
                blockRoomData.carouselList?.forEach {
                    if (it.type == 4) {  //类型为 4 的项排在最前
                        data.add(0, it)
                    } else {
                        data.add(it)
                    }
                }

                for (car in data) {
                    val countdownView = LayoutInflater.from(activity).inflate(
                        R.layout.pet_live_see_distance_item_layout,
                        null, false
                    )
                    val itemTv = countdownView.findViewById<TextView>(R.id.tv_item_content)
                    itemTv.text = car.text.toString()
                    Glide.with(activity).load(car.icon)
                        .into(countdownView.findViewById<RoundedImageView>(R.id.iv_item_icon))
                    // Each item view is tagged with its carousel type so code reading the
                    // flipper's children can tell them apart.
                    countdownView.tag = car.type
                    fetchViewFlipper()?.addView(countdownView)
                }
                visible()

                // Rotation runs only with two or more items and toStartAni exactly true; a null
                // toStartAni stops the animator.
                if (data.size > 1 && toStartAni==true) {
                    startViewAnimator() //启动轮播
                } else {
                    stopViewAnimator()
                }
            }
        }
    }


    fun fetchUserConfig(
        userId: String?,
        homePage: Int?,
        callback: (GetUserConfigResponse?) -> Unit
    ) {
        // Runs in GlobalScope, so it is not cancelled with any page and the callback may arrive
        // after the caller is gone.
        GlobalScope.launch(Dispatchers.IO) {
            val request = UserConfigRequest()
            request.userId = userId
            // The flag is true only when homePage is 1; null or any other value sends false.
            request.newCatLanding = homePage == 1
            val call = PetLiveFeedServiceProvider.getService().fetchUserConfig(request)
            val response = call.awaitHiResponse()
            if (isActive) {
                // The callback runs on the main thread and only for a successful response. On
                // failure it is never called, so callers must not wait on it.
                if (response.isSuccess) {
                    withContext(Dispatchers.Main) {
                        callback(response.data)
                    }
                }
            }
        }
    }

}
