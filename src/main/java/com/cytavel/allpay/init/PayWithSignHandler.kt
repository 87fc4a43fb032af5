/*
 * Contract for a host-supplied strategy that describes sign-up payment: its scene, version, mode
 * and type, per-channel query configs keyed by channel id, a channel name map, and experiments
 * checked per context, plus three context-based availability checks.
 */
package com.cytavel.allpay.init

import android.content.Context
import com.cytavel.allpay.init.entity.ChannelQueryConfig
import com.cytavel.allpay.init.entity.ExperimentSimple

interface PayWithSignHandler {

    // 获取支持签约的场景
    fun getSignScene() : String

    fun getVersion(): Int

    fun getSignMode(): Int

    //获取签约方式（免密、代扣）
    fun getSignType(): Int

    //获取支持选择的渠道，key 为 渠道 channelId， vlaue为 签约环节可用的场景 签约场景
    fun getChannelConfigs(): Map<String, ChannelQueryConfig>

    // 获取支持支付的实验
    fun getExperiments(context: Context ): Map<String, ExperimentSimple>

    //判断当前是否用户是否满足实验条件
    fun isExperimentEnabled(context: Context, experiment: ExperimentSimple): Boolean

    fun getChannelNames(): Map<String, String>

    fun isSignSupported(context: Context): Boolean

    fun isSignEnabled(context: Context): Boolean

    fun isSignAvailable(context: Context): Boolean
}
