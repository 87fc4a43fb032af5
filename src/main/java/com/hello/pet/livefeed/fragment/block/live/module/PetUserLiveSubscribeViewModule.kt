/*
 * Shows a live room's name, a round cover image and a reward count, and can toggle a follow area.
 * initView binds the three views and fills them from the current block's userLiveData through
 * updateData. Later reward-count messages only rewrite the reward text. show() tells other modules
 * where this module's bottom edge sits, and setFollowViewVisible adjusts the follow area and a
 * left spacer together.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.support.utils.ImageUrls
import com.cytavel.ads.utils.DpUtils
import com.cytavel.support.ui.view.ViewAnimUtil
import com.makeramen.roundedimageview.RoundedImageView
import com.bumptech.glide.Glide

open class PetUserLiveSubscribeViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) : PetBaseViewModule(container, iPetFlowView) {
    /**
     * Assigned in initView before updateData first runs; updateData loads the image into it, so it
     * must not be called before initView.
     */
    private lateinit var ivBasicInfoHead: RoundedImageView
    private var tvBasicInfoName: TextView? = null
    private var tvBasicInfoReward: TextView? = null

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_user_live_subscribe_view
    }

    override fun initView() {
        super.initView()
        ivBasicInfoHead = view.findViewById(R.id.iv_user_live_subscribe_head)
        tvBasicInfoName = view.findViewById(R.id.tv_user_live_subscribe_name)
        tvBasicInfoReward = view.findViewById(R.id.tv_user_live_subscribe_reward)

        // The data is read only after the views are found, because updateData writes straight into
        // them.
        val blockData = fetchCurrentBlockData()
        blockData?.userLiveData?.apply {
            updateData(this.roomName, this.roomCover, this.rewardCount, this.roomAvatar)
        }
    }

    /**
     * 隐藏赞赏次数
     */
    fun hideRewardInfo() {
        tvBasicInfoReward?.apply {
            ViewAnimUtil.hide(this)
        }
    }

    override fun show() {
        super.show()
        val moduleData = PetModuleData()
        moduleData.dataType = "subscribe_bottom_value"
        // The value is the module root's bottom edge in pixels within its parent plus a 12dp gap.
        // For example, bottom 300px at density 3 gives 300 + 36 = 336. It depends on layout having
        // already happened.
        moduleData.data = view.bottom + DpUtils.dp2px(12f)
        notifyData(moduleData)
    }


    /**
     * A null rewardCount shows "0次赞赏" and "5" shows "5次赞赏". The cover is preferred, and the avatar
     * is used only when the cover is null or empty. Both are requested through
     * ImageUrls.buildImageUrl at 80 by 80.
     */
    protected open fun updateData(roomName: String?, roomCover: String?, rewardCount: String?, roomAvatar: String?) {
        tvBasicInfoName?.text = roomName ?: ""
        if (rewardCount != null) {
            tvBasicInfoReward?.text = "${rewardCount}次赞赏"
        } else {
            tvBasicInfoReward?.text = "0次赞赏"
        }
        if (roomCover.isNullOrEmpty()) {
            val formatRoomCoverUrl = ImageUrls.buildImageUrl(roomAvatar ?: "", 80, 80)
            // If the module has no context, the image is not loaded and the old image stays.
            context?.let {
                Glide.with(it).load(formatRoomCoverUrl).centerCrop().into(ivBasicInfoHead)
            }
        } else {
            val formatRoomCoverUrl = ImageUrls.buildImageUrl(roomCover ?: "", 80, 80)
            context?.let {
                Glide.with(it).load(formatRoomCoverUrl).centerCrop().into(ivBasicInfoHead)
            }
        }
    }

    /**
     * Visible shows the follow layout and narrows the left placeholder to 5dp; hidden removes it
     * with GONE and widens the placeholder to 15dp. Setting the layout params again is what makes
     * the new width take effect.
     */
    fun setFollowViewVisible(visible: Boolean) {
        if (visible) {
            view.findViewById<RelativeLayout>(R.id.rl_user_live_subscribe_follow)?.setVisibility(View.VISIBLE)
            val paddingView = view.findViewById<View>(R.id.rl_user_live_left_placeholder)
            var layoutParams = paddingView?.layoutParams
            layoutParams?.width = DpUtils.dp2px(5f)
            view.findViewById<View>(R.id.rl_user_live_left_placeholder)?.setLayoutParams(layoutParams)
        } else {
            view.findViewById<RelativeLayout>(R.id.rl_user_live_subscribe_follow)?.visibility = View.GONE
            val paddingView = view.findViewById<View>(R.id.rl_user_live_left_placeholder)
            var layoutParams = paddingView?.layoutParams
            layoutParams?.width = DpUtils.dp2px(15f)
            view.findViewById<View>(R.id.rl_user_live_left_placeholder)?.setLayoutParams(layoutParams)
        }
    }

    override fun realOnPause() {
    }

    override fun realOnResume() {
    }

    override fun onDestroyView() {
    }

    override fun fetchModuleName(): String {
        return PetUserLiveSubscribeViewModule::class.java.simpleName
    }

    /**
     * Only reward-count messages that carry a BlockChatMessageItemData change the view. Every
     * other data type is ignored, and a null count is shown as zero.
     */
    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
        when (dataType) {
            PetRoomSubDataType.DATA_CHANGE_REWARD_COUNT_MESSAGE -> {
                if (data is BlockChatMessageItemData) {
                    if (data.rewardCount == null) {
                        tvBasicInfoReward?.text = "0次赞赏"
                    } else {
                        tvBasicInfoReward?.text = "${data.rewardCount}次赞赏"
                    }
                }
            }
            else -> {
            }
        }

    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)

    }

}
