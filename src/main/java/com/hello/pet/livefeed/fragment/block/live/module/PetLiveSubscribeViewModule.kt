/*
 * Every notice is dispatched on its data type, and any other type does nothing here. Subscribing
 * goes through the data service. Whatever the answer, a "subscribe_refresh_block_data" notice
 * follows so that other modules can reload. The two tip notices are relayed under new types: the
 * image tip goes on with the same data, and the board's request becomes the animation notice once
 * its delay has passed.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.cytavel.ads.ext.clickWithTrigger

/**
 * The cat house's bar at the top of the live room: its picture, name, viewers and the subscribe
 * button. It subscribes (from its button or another module's "notice_view_subscribe_cat_house"),
 * tells its layout width to the subscribe board, and passes the subscribe tips between the room
 * and the board (the tip image, then its animation after the board's delay).
 */
class PetLiveSubscribeViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetBaseViewModule(container, iPetFlowView) {

    /**
     * These views stay null until initView finds them. Each use goes through a safe call, so a
     * notice that arrives earlier changes nothing on screen.
     */
    private var ivAvatar: ImageView? = null
    private var tvName: TextView? = null
    private var tvOnline: TextView? = null
    private var tvSubscribe: TextView? = null

    override fun fetchContentViewLayoutId(): Int = R.layout.pet_live_subscribe_view_layout

    override fun initView() {
        super.initView()
        ivAvatar = view.findViewById(R.id.iv_cat_house_avatar)
        tvName = view.findViewById(R.id.tv_cat_house_name)
        tvOnline = view.findViewById(R.id.tv_cat_house_online)
        tvSubscribe = view.findViewById(R.id.tv_cat_house_subscribe)
        tvSubscribe?.clickWithTrigger { subscribe() }
        // The bar is bound once from the current block data. Later data arrives through
        // "refresh_subscribe_view_data".
        bindData(fetchCurrentBlockData())
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        // For "fetch_ll_subscribe_layout_width", the answer is the module view's current width,
        // which Android reports as 0 until the view has been laid out.
        when (petModuleData.dataType) {
            "refresh_subscribe_view_data" -> bindData(petModuleData.data as? BlockRoomData)
            "notice_view_subscribe_cat_house" -> subscribe()
            "click_feed_auto_subscribe_success" -> showSubscribed(true)
            "fetch_ll_subscribe_layout_width" -> petModuleData.callBack?.invoke(getView().width)
            "showSubTipsWithImage_showSubTipsWithImage" -> notifyData(PetModuleData().also {
                it.dataType = "showSubTipsWithImage"
                it.data = petModuleData.data
            })
            "showSubTipsWithImage_to_subscribe_view_module" -> {
                // The delay must arrive as a Long in extraData. An Int or a missing value fails
                // the safe cast and gives 0, which posts the animation notice on the next pass of
                // the main loop.
                val delay = petModuleData.extraData?.get("delay") as? Long ?: 0L
                getView().postDelayed({
                    // The block runs later than it was posted, so it checks the activity again
                    // before it sends anything.
                    if (!isActivityDestroy()) {
                        notifyData(PetModuleData().also { it.dataType = "showSubscribeAnimatorWithImage" })
                    }
                }, delay)
            }
        }
    }

    private fun bindData(data: BlockRoomData?) {
        // Null data leaves the bar as it was.
        data ?: return
        tvName?.text = data.catHouseName ?: ""
        tvOnline?.text = context.getString(R.string.lcore_live_online, data.onlineNum)
        val cover = data.catHouseDetail?.coverImage
        // A missing or empty cover keeps whatever avatar was loaded before.
        if (!cover.isNullOrEmpty()) {
            ivAvatar?.let { Glide.with(context).load(cover).into(it) }
        }
        showSubscribed(data.getSubscribe())
    }

    private fun showSubscribed(subscribed: Boolean) {
        // A subscribed room shows the subscribed text and disables the button, so the button
        // cannot start a second request.
        tvSubscribe?.setText(if (subscribed) R.string.lcore_live_subscribed else R.string.lcore_live_subscribe)
        tvSubscribe?.isEnabled = !subscribed
    }

    /** Subscribes the cat house; on success (the back end answers 1) the room's data is refreshed. */
    private fun subscribe() {
        // Without block data nothing happens, and a room that already reports itself subscribed
        // returns at once.
        val data = fetchCurrentBlockData() ?: return
        if (data.getSubscribe()) return
        // A missing catHouseId is sent as an empty string. On success, subscribeFlag is set on the
        // shared block data object that fetchCurrentBlockData returned.
        fetchDataService()?.subscribeCatHouse(data.catHouseId ?: "") { result ->
            if (result == 1) {
                data.subscribeFlag = true
                showSubscribed(true)
                toast(context.getString(R.string.lcore_live_subscribe_success))
            }
            // This notice is sent after every answer, including failures.
            notifyData(PetModuleData().also { it.dataType = "subscribe_refresh_block_data" })
        }
    }
}
