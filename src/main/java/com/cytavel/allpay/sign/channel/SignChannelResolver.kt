package com.cytavel.allpay.sign.channel

import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.HBSignType

/**
 * Between a sign channel ([HBPFPSignChannel]) and the sign flow ([HBSignType]) that signs with it.
 */
object SignChannelResolver {

    private val TYPES = mapOf(
        HBPFPSignChannel.ALI.type to HBSignType.SIGN_CHANNEL_ALI.type,
        HBPFPSignChannel.WECHAT_SCORE.type to HBSignType.SIGN_CHANNEL_WECHAT_SCORE.type,
        HBPFPSignChannel.CMB.type to HBSignType.SIGN_CHANNEL_CMB.type,
        HBPFPSignChannel.CUQP.type to HBSignType.SIGN_CHANNEL_CUQP.type,
        HBPFPSignChannel.DOUYIN.type to HBSignType.SIGN_CHANNEL_DOUYIN.type
    )

    /** The sign flow of [signChannel], null for an unknown channel. */
    @JvmStatic
    fun getSignType(signChannel: String?): String? = TYPES[signChannel]

    /** The channel that sign flow [signType] signs with, null for an unknown flow. */
    @JvmStatic
    fun resolve(signType: String?): String? = TYPES.entries.firstOrNull { it.value == signType }?.key
}
