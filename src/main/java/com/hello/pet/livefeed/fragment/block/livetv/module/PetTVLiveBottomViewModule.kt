/*
 * Drives the bottom bar of a TV-style live room by specializing the shared live bottom module: it
 * loads icon images, routes feed taps by offline status and screen orientation, and reacts to
 * module notifications. Each method reads fresh data from fetchCurrentBlockData(), mostly its
 * tvDetail part, which supplies the room id, tracking parameters, share cover and offline tip. An
 * orientation-change notification toggles the comment entry, and a share notification runs
 * shareTVRoom, which tracks the click, writes share state onto the LiveFeedPresenter singleton and
 * then starts the share. Tracking overrides tag click events with the TV detail page and its
 * parameters.
 */
package com.hello.pet.livefeed.fragment.block.livetv.module

import android.content.res.Configuration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveBottomViewModule
import com.hello.pet.livefeed.feed.LiveFeedPresenter
import com.hello.pet.livefeed.widget.PetLiveRecordWidget
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.visible

class PetTVLiveBottomViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetLiveBottomViewModule(container, iPetFlowView) {

    /**
     * Remote image addresses that initView loads with Glide into the bottom-bar icons.
     */
    companion object {
        const val record_icon_url =
            "https://cdn.example/resource/08210/b5dpl_pet_tv_recrod_icon.png?x-oss-process=image/quality,q_80"
        const val change_camera_url =
            "https://cdn.example/resource/08210/yElgr_change.png?x-oss-process=image/quality,q_80"
        const val feed_icon_url =
            "https://cdn.example/resource/08210/SpzPK_house.png?x-oss-process=image/quality,q_80"
    }

    private var ivRecord: ImageView? = null

    private var ivChangeCamera: ImageView? = null

    private var ivFeed: ImageView? = null

    /**
     * Reports the simple class name, so this module identifies itself as PetTVLiveBottomViewModule
     * rather than as its parent.
     */
    override fun fetchModuleName(): String {
        return PetTVLiveBottomViewModule::class.java.simpleName
    }

    //录像按钮使用电视直播样式
    override fun initPetLiveRecordWidget(recordWidget: PetLiveRecordWidget?) {
        // The TV style and record source are set after super, so they are applied on top of the
        // base widget setup.
        super.initPetLiveRecordWidget(recordWidget)
        recordWidget?.adjustStyle2LiveTV(false)
        recordWidget?.recordSource = 0
    }

    override fun initView() {
        super.initView()
        // The lookups follow super.initView(), and each Glide load below runs only when its view
        // is non-null, so a layout lacking an id just skips that icon.
        ivChangeCamera = getView().findViewById(R.id.iv_change_camera)
        ivFeed = getView().findViewById(R.id.iv_feed_icon)
        ivRecord?.run {
            Glide.with(this@PetTVLiveBottomViewModule.context).load(record_icon_url).into(this)
        }
        ivChangeCamera?.run {
            Glide.with(this@PetTVLiveBottomViewModule.context).load(change_camera_url).into(this)
        }
        ivFeed?.run {
            Glide.with(this@PetTVLiveBottomViewModule.context).load(feed_icon_url).into(this)
        }
    }

    //点击投喂事件
    override fun clickFeedUbt() {
    }

    override fun feedClick() {
        // True only when the room is a TV live room, liveStatus is anything but 1 (null included),
        // and a non-empty status tip exists to show.
        val isTVOffLine =
            fetchCurrentBlockData()?.isTVLiveRoom == true && fetchCurrentBlockData()?.tvDetail?.liveStatus != 1 && !fetchCurrentBlockData()?.tvDetail?.liveStatusTip.isNullOrEmpty()
        //流丢，则播放流丢的toastText
        if (isTVOffLine) {
            toast(fetchCurrentBlockData()?.tvDetail?.liveStatusTip ?: "每天#20:00～23:00#开播哦～")
            return
        }
        // In landscape the tap is broadcast to other modules as a "land_feed_click" notification
        // instead of running the base feed flow, which only portrait uses.
        if (context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val moduleData = PetModuleData()
            moduleData.run {
                dataType = "land_feed_click"
            }
            notifyData(moduleData)
        } else {
            super.feedClick()
        }
    }

    /**
     * 增加电视直播屏幕方向改变
     */
    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        // The orientation is read from the current configuration when the notice arrives:
        // landscape hides and disables the comment entry, and any other orientation shows and
        // enables it.
        if (petModuleData.dataType == "change_screen_orientation") {
            val isLandscape = context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
            when {
                isLandscape -> {
                    mRootView?.findViewById<TextView>(R.id.tv_comment)?.invisible()
                    mRootView?.findViewById<TextView>(R.id.tv_comment)?.isEnabled = false
                }
                else -> {
                    mRootView!!.findViewById<TextView>(R.id.tv_comment)?.visible()
                    mRootView!!.findViewById<TextView>(R.id.tv_comment)?.isEnabled = true
                }
            }
        } else if (petModuleData.dataType == "shareTVRoom") {
            // A "shareTVRoom" notification is what triggers the TV share flow; nothing else in
            // this class calls it.
            shareTVRoom()
        }
    }

    override fun clickCommentEnterUbt() {
        val ubtData = PetClickEvent("miaowa_app_tvdetail_entercomments_cli", "miaowa_app_tvdetail")
        // With no ubtInfo the event is sent with an empty parameter map rather than skipped.
        val ubtInfo = fetchCurrentBlockData()?.tvDetail?.ubtInfo?.toParamMap()
        PetUbt.trackClickHash(ubtData, ubtInfo ?: HashMap())
    }

    override fun clickSendButtonUbt() {
        val ubtData = PetClickEvent("miaowa_app_tvdetail_sendcomments_cli", "miaowa_app_tvdetail")
        val ubtInfo = fetchCurrentBlockData()?.tvDetail?.ubtInfo?.toParamMap()
        PetUbt.trackClickHash(ubtData, ubtInfo ?: HashMap())
    }

    override fun fetchLiveRoomId(): String {
        // Prefers the TV detail room id, then the block data's id, and falls back to an empty
        // string if neither is set.
        return fetchCurrentBlockData()?.tvDetail?.liveRoomId ?: fetchCurrentBlockData()?.blockData?.liveRoomId ?: ""
    }

    override fun fetchFeedScene(): String? {
        // Returning null means no feed scene is supplied for TV rooms.
        return null
    }

    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
        super.resumeRefreshBlockData(data, dataType)
    }

    override fun clickChangeCameraUbt() {
        fetchCurrentBlockData()?.tvDetail?.ubtInfo?.run {
            // The next index wraps modulo 3: streamIndex 2 gives (2+1) mod 3 = 0, streamIndex 0
            // gives 1, and a null index counts as 1, giving 2. This string is stored in reserved5
            // before the parameter map is built.
            reserved5 = Math.floorMod((fetchCurrentBlockData()?.streamIndex ?: 1) + 1, 3).toString()
        }
        val ubtData = PetClickEvent("miaowa_app_tvdetail_changeview_cli", "miaowa_app_tvdetail")
        val map = HashMap<String, String>()
        map.putAll(fetchCurrentBlockData()?.tvDetail?.ubtInfo?.toParamMap() ?: HashMap())
        // Adds reserved5 under "camera"; with no ubtInfo the value is an empty string.
        map["camera"] = fetchCurrentBlockData()?.tvDetail?.ubtInfo?.reserved5 ?: ""
        PetUbt.trackClickHash(ubtData, map)
    }

    private fun shareTVRoom() {
        // The click is tracked first; then the shared presenter state is written, and
        // shareButtonClick runs last.
        val ubtData = PetClickEvent("miaowa_app_tvdetail_share_cli", "miaowa_app_tvdetail")
        val map = HashMap<String, String>()
        map.putAll(fetchCurrentBlockData()?.tvDetail?.ubtInfo?.toParamMap() ?: LinkedHashMap())
        PetUbt.trackClickHash(ubtData, map)
        // A missing cover becomes an empty share image URL.
        val shareImageUrl = fetchCurrentBlockData()?.tvDetail?.cover ?: ""
        setShareImage()
        LiveFeedPresenter.getInstance().shareImgUrl = shareImageUrl
        LiveFeedPresenter.getInstance().type = 9
        // "state" is built with toString() on a nullable value, so a missing status becomes the
        // text "null". "identity" is "1" only when isGuardLivePage() returns true and "2" for
        // false or null.
        val shareMap = hashMapOf<String, Any?>(
            "state" to fetchCurrentBlockData()?.tcpAnchorData?.status.toString(),
            "identity" to if (isGuardLivePage() == true) "1" else "2",
            "cat_house_id" to fetchCurrentBlockData()?.tvDetail?.catHouseInfo?.catHouseId,
            "rec_trace_id" to (PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId ?: ""),
            "hasShareBedFeed" to "0"
        )
        // The presenter's room-share flag is cleared while the TV detail is marked as a TV room
        // share, before the share call.
        LiveFeedPresenter.getInstance().isRoomShare = false
        (fetchCurrentBlockData()?.tvDetail)?.isTVRoomShare = true
        LiveFeedPresenter.getInstance().shareButtonClick(
            activity, fetchCurrentBlockData(), "3", shareMap, mAdSource, hashMapOf(
                "rec_trace_id" to (PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId ?: ""),
                "level" to (fetchCurrentBlockData()?.catHouseDetail?.plateWeight ?: ""),
                "cat_house_id" to (fetchCurrentBlockData()?.tvDetail?.fetchCurrentCatHouseId() ?: ""),
                "ad_source" to (mAdSource ?: ""),
                "extra_info" to (fetchCurrentBlockData()?.extra_info ?: ""),
                "page_order" to position.toString(),
                "ad_source" to (mAdSource ?: "")
            )
        )
    }

    /**
     * Supplies the TV-specific comment bar layout, in which initView looks up the camera and feed
     * icons.
     */
    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_live_tv_bottom_comment_view
    }

}
