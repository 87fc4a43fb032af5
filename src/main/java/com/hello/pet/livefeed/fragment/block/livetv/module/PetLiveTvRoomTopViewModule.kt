/*
 * Builds and drives the header bar of a TV room playback page: back and share buttons, room title,
 * an online-count pill and up to three viewer avatars. When the view is created, it loads the
 * icons, fills the title and online info from the current block's tvDetail, and wires the click
 * handlers. Tapping the count or the avatars requests the room's online users on petScope and
 * shows them in a dialog. Enter and leave updates from the chat room, arriving through
 * resumeRefreshBlockData, redraw the avatars and the count. Orientation notifications hide or
 * restore parts of the header, and onDestroyView cancels the scope's pending coroutines.
 */
package com.hello.pet.livefeed.fragment.block.livetv.module

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dialog.PetLiveTvOnlineUserDialog
import com.hello.pet.livefeed.fragment.block.live.utils.PetLiveViewUtils
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetOnlineUserRequest
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.utils.ImageUrls
import com.hello.pet.support.utils.setDebouncedClickListener
import com.hello.pet.support.widget.MarqueeTextView
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.networking.http.core.awaitHiResponse
import com.makeramen.roundedimageview.RoundedImageView

import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 播放页头部信息view module
 */
class PetLiveTvRoomTopViewModule : PetBaseViewModule {

    /**
     * Obtained once per module instance and used only by showOnlineUserDialog for the online-user
     * request.
     */
    private val httpService = PetLiveFeedServiceProvider.getService()

    /**
     * Holds this module's network coroutines; its children are cancelled in onDestroyView.
     */
    private var petScope: ComponentScope = ComponentScope()

    constructor(container: ViewGroup, iPetFlowView: IPetFlowContext) : super(
        container,
        iPetFlowView
    )

    override fun fetchModuleName(): String {
        return PetLiveTvRoomTopViewModule::class.java.simpleName
    }

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_movies_room_top_layout
    }

    /**
     * Order matters only loosely: icons load first, then the online info is seeded from tvDetail.
     * A missing onlineNum falls back to 0, which refreshOnLineUser displays as "1".
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadIcon()
        refreshOnLineUser(
            fetchCurrentBlockData()?.tvDetail?.onlineUserList,
            fetchCurrentBlockData()?.tvDetail?.onlineNum ?: 0
        )
        mRootView.findViewById<MarqueeTextView?>(R.id.tv_room_title)?.text =
            fetchCurrentBlockData()?.tvDetail?.name
        mRootView.findViewById<ImageView?>(R.id.iv_back)?.setOnClickListener {
            // The back tap does nothing unless the context is an AppCompatActivity.
            if (null != context && context is AppCompatActivity) {
                // 横屏时返回先切回竖屏，否则关闭页面
                val orient = context?.resources?.configuration?.orientation
                if (orient == Configuration.ORIENTATION_LANDSCAPE) {
                    (context as AppCompatActivity).requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    (context as AppCompatActivity).finish()
                }
            }
        }
        // The count pill and the avatar strip both open the same online-user dialog.
        mRootView.findViewById<ConstraintLayout?>(R.id.ll_online_num)?.setDebouncedClickListener {
            showOnlineUserDialog()
        }
        mRootView.findViewById<LinearLayout?>(R.id.ll_avatar)?.setDebouncedClickListener {
            showOnlineUserDialog()
        }
        mRootView.findViewById<ImageView?>(R.id.iv_share)?.setOnClickListener {
            // Sharing is not performed here; it is only published through notifyData with dataType
            // "shareTVRoom".
            notifyData(PetModuleData().apply {
                dataType = "shareTVRoom"
            })
        }
    }

    /**
     * Fetches the online-user list on the IO dispatcher and shows it in a dialog on the main
     * thread, then records a click event.
     */
    private fun showOnlineUserDialog() {
        petScope.launch(Dispatchers.IO) {
            // A missing room id is still sent, as an empty string, rather than skipping the
            // request.
            val liveRoomId = fetchCurrentBlockData()?.tvDetail?.liveRoomId ?: ""
            val httpResultValue = httpService.fetchPetOnlineUser(PetOnlineUserRequest().apply {
                this.liveRoomId = liveRoomId
            })
                .awaitHiResponse()
            // The dialog and the toast touch the UI, so the result is handled on Main.
            withContext(Dispatchers.Main) {
                if (httpResultValue.isSuccess) {
                    // The dialog is shown only while the activity is alive. The act label lets the
                    // inner block reach the activity after this is rebound to the response data.
                    activity?.run act@{
                        if (this.isFinishing) {
                            return@withContext
                        }
                        if (this.isDestroyed) {
                            return@withContext
                        }
                        // A successful response with null data shows nothing.
                        httpResultValue.data?.run {
                            PetLiveTvOnlineUserDialog(liveRoomId, this).show((this@act as AppCompatActivity).supportFragmentManager)
                        }
                    }
                } else {
                    toast(httpResultValue.msg)
                }
            }
        }
        // The tracking call runs immediately after launching the request, whatever its outcome. An
        // empty map is sent when tvDetail has no ubtInfo.
        PetUbt.trackClickHash(
            PetClickEvent("miaowa_app_tvdetail_onlineuser_cli", "miaowa_app_tvdetail"),
            fetchCurrentBlockData()?.tvDetail?.ubtInfo?.toParamMap() ?: hashMapOf()
        )
    }

    /**
     * Returns without loading anything when there is no context or the activity is finishing or
     * destroyed, so Glide is not started against a dead activity.
     */
    private fun loadIcon() {
        if (context == null) return
        (context as AppCompatActivity).run {
            if (this.isFinishing) return
            if (this.isDestroyed) return
            val backView = mRootView.findViewById<ImageView?>(R.id.iv_back)
            if (backView != null) {
                Glide.with(backView.context)
                    .load("https://m.resource.example/pet/pet_movies_room_back_icon.png")
                    .into(backView)
            }
            val avatarView = mRootView.findViewById<RoundedImageView?>(R.id.riv_avatar)
            if (avatarView != null) {
                // The avatar is requested at 100 by 100 through buildImageUrl, with an empty
                // string when tvDetail has no avatar.
                Glide.with(avatarView.context)
                    .load(
                        ImageUrls.buildImageUrl(
                            fetchCurrentBlockData()?.tvDetail?.avatar
                                ?: "", 100, 100
                        )
                    )
                    .centerCrop()
                    .into(avatarView)
            }
            val shareView = mRootView.findViewById<ImageView?>(R.id.iv_share)
            if (shareView != null) {
                Glide.with(shareView.context)
                    .load("https://m.resource.example/pet/pet_movies_room_share_icon.png")
                    .into(shareView)
            }
            val onlineIcon = mRootView.findViewById<ImageView?>(R.id.iv_online_icon)
            if (onlineIcon != null) {
                Glide.with(onlineIcon.context)
                    .load("https://m.resource.example/pet/pet_movies_room_online_icon.png")
                    .into(onlineIcon)
            }
        }
    }

    /**
     * Rebuilds the avatar strip from scratch for the given user list.
     */
    private fun applyOnLineAvatar(onLineUserList: List<BlockChatMessageItemData.OnLineUserInfo?>?) {
        val ctx = context ?: return
        (ctx as? AppCompatActivity)?.run {
            if (this.isFinishing) return
            if (this.isDestroyed) return
        }
        // Old avatars are cleared first, so repeated refreshes replace the strip instead of
        // appending to it.
        mRootView.findViewById<LinearLayout?>(R.id.ll_avatar)?.removeAllViews()
        // With density 3.0: 24 * 3 + 0.5 = 72.5, giving 72 px for the size; 4 * 3 + 0.5 = 12.5,
        // giving 12 px for the margin.
        val avatarWidth: Int = dip2px(ctx, 24.0)
        val avatarMargin: Int = dip2px(ctx, 4.0)
        // At most three slots are visited. A list of five uses indices 0 to 2, and a null list
        // skips the loop. Null entries still use up a slot, so [null, a, b, c] shows only a and b.
        for (index in 0..<(min(3, onLineUserList?.size ?: 0))) {
            onLineUserList?.get(index)?.run {
                val avatarRView = RoundedImageView(ctx)
                avatarRView.layoutParams = LinearLayout.LayoutParams(
                    avatarWidth,
                    avatarWidth
                )
                    .apply {
                        this.rightMargin = avatarMargin
                    }
                // A corner radius equal to the width makes each avatar render as a circle.
                avatarRView.cornerRadius = avatarWidth.toFloat()
                Glide.with(ctx)
                    .load(ImageUrls.buildImageUrl(avatar ?: "", 100, 100))
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.pet_circle_default_photo)
                    .error(R.drawable.pet_circle_default_photo)
                    .into(avatarRView)
                mRootView.findViewById<LinearLayout?>(R.id.ll_avatar)?.addView(avatarRView)
            }
        }
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        // Reacts only to orientation-change notifications whose data carries a Configuration
        // orientation value.
        if (petModuleData.dataType == "change_screen_orientation") {
            if (petModuleData.data == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape, the count pill's margins are zeroed and the share button, avatars
                // and count are hidden, while the back button stays.
                PetLiveViewUtils.setMargins(mRootView.findViewById<ConstraintLayout>(R.id.ll_online_num), 0f, 0f)
                mRootView.findViewById<ImageView?>(R.id.iv_share)?.gone()
                mRootView.findViewById<LinearLayout?>(R.id.ll_avatar)?.gone()
                mRootView.findViewById<ConstraintLayout?>(R.id.ll_online_num)?.gone()
            } else {
                // Any non-landscape value restores the second margin to 16f and shows every header
                // control, including the back button.
                PetLiveViewUtils.setMargins(mRootView.findViewById<ConstraintLayout>(R.id.ll_online_num), 0f, 16f)
                mRootView.findViewById<ImageView?>(R.id.iv_back)?.visible()
                mRootView.findViewById<ImageView?>(R.id.iv_share)?.visible()
                mRootView.findViewById<LinearLayout?>(R.id.ll_avatar)?.visible()
                mRootView.findViewById<ConstraintLayout?>(R.id.ll_online_num)?.visible()
            }
        }
    }

    /**
     * No resume or pause work is needed for this header.
     */
    override fun realOnResume() {

    }

    override fun realOnPause() {

    }

    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
        // Only user enter and leave events carrying chat message data update the header; every
        // other type is ignored.
        if ((dataType == PetRoomSubDataType.USER_ONOPEN
                    || dataType == PetRoomSubDataType.USER_OUTHOUSE)
            && data is BlockChatMessageItemData
        ) {
            // The incoming liveRoomId is compared with the block's localBlockId, so updates for
            // another room do not overwrite this header.
            if (data.liveRoomId != fetchCurrentBlockData()?.localBlockId) {
                return
            }
            refreshOnLineUser(
                data.onlineUserList,
                data.onlineUser
            )
        }
    }

    /**
     * Redraws the avatars and sets the displayed count. It also writes the count into
     * ubtInfo.liveUserCount, so later tracking carries the same value.
     */
    private fun refreshOnLineUser(
        userList: List<BlockChatMessageItemData.OnLineUserInfo?>?,
        onlineUser: Int,
    ) {
        applyOnLineAvatar(userList)
        // Non-positive counts are shown and tracked as "1": 0 or -3 become "1", while 57 stays
        // "57".
        if (onlineUser <= 0) {
            mRootView.findViewById<TextView?>(R.id.tv_online_num)?.text = "1"
            fetchCurrentBlockData()?.tvDetail?.ubtInfo?.apply {
                this.liveUserCount = "1"
            }
        } else {
            mRootView.findViewById<TextView?>(R.id.tv_online_num)?.text = onlineUser.toString()
            fetchCurrentBlockData()?.tvDetail?.ubtInfo?.apply {
                this.liveUserCount = onlineUser.toString()
            }
        }
        // The pill is made visible and then hidden again in landscape, so a count update does not
        // reveal what the orientation handler hid.
        mRootView.findViewById<ConstraintLayout?>(R.id.ll_online_num)?.visibility = View.VISIBLE
        val orient = context?.resources?.configuration?.orientation
        if (orient == Configuration.ORIENTATION_LANDSCAPE) {
            mRootView.findViewById<ConstraintLayout?>(R.id.ll_online_num)?.gone()
        }
    }

    override fun onDestroyView() {
        // Only the children are cancelled, so the scope itself remains usable if the view is
        // created again.
        petScope.coroutineContext.cancelChildren()
    }

    private fun dip2px(
        context: Context,
        dpValue: Double,
    ): Int {
        val scale: Double = context.resources.displayMetrics.density.toDouble()
        // Adding 0.5 before truncating rounds a positive pixel value to the nearest integer.
        return (dpValue * scale + 0.5f).toInt()
    }

}
