/*
 * Maps a channel string to the sign module that handles it by comparing it with each HBSignType's
 * type value. The CMB, CUQP and DOUYIN channels share ThirdPartySignModule, which resolves the
 * concrete SDK from channelCode itself. Any unmatched channel yields null, so callers must handle
 * that case.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import com.cytavel.allpay.sign.model.HBSignType

internal object SignModuleFactory {

    @JvmStatic
    fun create(mActivity: Activity, channel: String): BaseSignModule? {
        return when (channel) {
            HBSignType.SIGN_CHANNEL_WECHAT_SCORE.type -> WeChatScoreSignModule(mActivity)
            HBSignType.SIGN_CHANNEL_ALI.type -> AliSignModule(mActivity)
            HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.type -> ZhiMaPayAfterUseSignModule(mActivity)
            HBSignType.PRE_AUTH_FREEZE.type -> PreAuthFreezeModule(mActivity)
            HBSignType.BALANCE.type -> BalanceSignModule(mActivity)
            HBSignType.SIGN_CHANNEL_CMB.type,
            HBSignType.SIGN_CHANNEL_CUQP.type,
            HBSignType.SIGN_CHANNEL_DOUYIN.type -> ThirdPartySignModule(mActivity)
            HBSignType.WX_PAY_SCORE_CONFIRM_JL.type -> HBWXPayScoreConfirmJLModule(mActivity)
            else -> null
        }
    }

}
