/*
 * Handles user config data fetched for the pet home. It updates the invited-user badge on the
 * bottom tab and may show a new-style tip bubble. A null result is ignored entirely.
 */
package com.hello.pet.livefeed

import com.hello.pet.livefeed.utils.BubbleTracker
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.platform.service.bottomtab.BottomDotStyle
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.router.HelloRouter as ServiceRouter
import com.pet.virtual.main.service.model.PetUserConfigInfoData

/**
 * 获取邀请用户配置的回调
 */
internal class UserInvitedInfoHandler(
    private val isShow: Boolean,
    private val fragment: PetHomeBaseFragment
) : (PetUserConfigInfoData?) -> Unit {
    override fun invoke(petUserConfigInfoData: PetUserConfigInfoData?) {
        if (petUserConfigInfoData == null) return
        // 更新BottomTab角标信息
        petUserConfigInfoData.invitedUserNewCount?.let {
            // Only a positive count shows a number badge on the petMe tab; zero or null leaves the
            // badge untouched.
            if(it > 0) {
                ServiceRouter.getService(IBottomTabService::class.java)?.apply {
                    showMsgNumberByTag("petMe", petUserConfigInfoData.invitedUserNewCount?: 0, BottomDotStyle.NUMBER)
                }
            }
        }

        // The bubble needs isShow, a catComeTag that passes ThreadUtils.isNotEmpty, and a current
        // tab index other than 4. If the bottom tab service is absent, the tip is skipped, but the
        // bubble tracking and the userCenterNewTip flag still run.
        if (petUserConfigInfoData != null && isShow && ThreadUtils.isNotEmpty(petUserConfigInfoData.catComeTag) && fragment.currentTabIndex != 4) {
            ServiceRouter.getService(IBottomTabService::class.java)?.notifyEvent(
                    "showNewStyleTips", hashMapOf("content" to petUserConfigInfoData.catComeTag))
            BubbleTracker.trackBubbleShow(fragment.context, petUserConfigInfoData.bubbleType)
            SharedPrefs.getInstance(fragment.context)
                    .putString2("userCenterNewTip", "1")
        }
    }
}
