/*
 * Maps a channel code string to a new pay module bound to the given activity, grouping PayTypeEnum
 * codes by the module that handles them. It returns null for a null or unmatched code, and
 * AggregatePayController.startPayModule turns that null into an UNKNOWN_ERROR failure.
 */
package com.cytavel.allpay.agentpay

import android.app.Activity
import com.cytavel.allpay.agentpay.base.BasePayModule
import com.cytavel.allpay.agentpay.balance.BalancePayModule
import com.cytavel.allpay.agentpay.common.BankPayModule
import com.cytavel.allpay.agentpay.common.CcbDcPayModule
import com.cytavel.allpay.agentpay.common.DefaultPayModule
import com.cytavel.allpay.agentpay.ccb.CcbRmbPayModule
import com.cytavel.allpay.agentpay.cmbc.CmbcPayModule
import com.cytavel.allpay.agentpay.payali.AliPayModule
import com.cytavel.allpay.agentpay.payaliminiprogram.HBAliMiniProgramPayModule
import com.cytavel.allpay.agentpay.paywx.HBWXPayModule
import com.cytavel.allpay.agentpay.paywxminiprogram.HBWxMiniProgramPayModule
import com.cytavel.allpay.agentpay.paywxminiprogram.TPWxMiniProgramPayUrlModule
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import kotlin.jvm.JvmStatic

object PayModuleFactory {

    /**
     * Lets Java callers write PayModuleFactory.createModule directly, without going through
     * INSTANCE.
     */
    @JvmStatic
    fun createModule(mActivity: Activity, channel: String?): BasePayModule? {
        // Branches are tested from top to bottom, so if a code appeared in two groups, the earlier
        // module would win. A new instance is built on every call.
        return when {
            channel == PayTypeEnum.ALI_PAY.channelCode ||
                    channel == PayTypeEnum.ALI_PAY_WITH_NBCB.channelCode ||
                    channel == PayTypeEnum.HUABEI_PAY.channelCode ||
                    channel == PayTypeEnum.HUABEIPRE_PAY.channelCode ||
                    channel == PayTypeEnum.ALI_NO_PWD_PAY.channelCode ||
                    channel == PayTypeEnum.HUABEI_MONTH_PAY.channelCode ||
                    channel == PayTypeEnum.HUABEI_AUTO_PAY.channelCode ||
                    channel == PayTypeEnum.HUABEI_PAY_AND_SIGN.channelCode -> AliPayModule(mActivity)
            channel == PayTypeEnum.WECHAT_PAY.channelCode ||
                    channel == PayTypeEnum.WECHAT_NO_PWD_PAY.channelCode -> HBWXPayModule(mActivity)
            // WX_MINI_PROGRAM is the code that AggregatePayController.launchMiniProgram passes for
            // WeChat mini-program payments.
            channel == PayTypeEnum.WECHAT_MINI_PROGRAM.channelCode ||
                    channel == PayTypeEnum.WECHAT_BAOFU_PAY.channelCode ||
                    channel == PayTypeEnum.WX_MINI_PROGRAM.channelCode -> HBWxMiniProgramPayModule(mActivity)
            channel == PayTypeEnum.CMBC_BANK_PAY.channelCode ||
                    channel == PayTypeEnum.CMBC_BANK_INSTALLMENT_PAY.channelCode -> CmbcPayModule(mActivity)
            channel == PayTypeEnum.CCB_RMB_PAY.channelCode -> CcbRmbPayModule(mActivity)
            channel == PayTypeEnum.BCM_RMB_PAY.channelCode ||
                    channel == PayTypeEnum.CCB_DC_PAY.channelCode -> CcbDcPayModule(mActivity)
            channel == PayTypeEnum.BALANCE_PAY_020.channelCode ||
                    channel == PayTypeEnum.ALL_BALANCE_PAY.channelCode ||
                    channel == PayTypeEnum.BALANCE_PAY_1601.channelCode ||
                    channel == PayTypeEnum.BALANCE_PAY.channelCode -> BalancePayModule(mActivity)
            channel == PayTypeEnum.BOC_BANK_PAY.channelCode ||
                    channel == PayTypeEnum.CCB_BANK_PAY.channelCode ||
                    channel == PayTypeEnum.ABC_BANK_PAY.channelCode ||
                    channel == PayTypeEnum.ABC_RMB_PAY.channelCode ||
                    channel == PayTypeEnum.SPDB_PAY.channelCode ||
                    channel == PayTypeEnum.CUQ_PAY.channelCode ||
                    channel == PayTypeEnum.CUQ_NO_PWD_PAY.channelCode ||
                    channel == PayTypeEnum.PSBC_PAY.channelCode ||
                    channel == PayTypeEnum.BOB_PAY.channelCode ||
                    channel == PayTypeEnum.UPCQP_PAY.channelCode -> BankPayModule(mActivity)
            // ALI_MINI_PROGRAM is the code launchMiniProgram passes when payTypeBean has no
            // userName.
            channel == PayTypeEnum.ALI_MINI_PROGRAM.channelCode -> HBAliMiniProgramPayModule(mActivity)
            channel == PayTypeEnum.CMB_PAY.channelCode ||
                    channel == PayTypeEnum.UMS_PP_PAY_ALI_MINI_PROGRAM.channelCode ||
                    channel == PayTypeEnum.JD_PAY.channelCode ||
                    channel == PayTypeEnum.DY_PAY.channelCode ||
                    channel == PayTypeEnum.DY_PAY_AND_SIGN.channelCode -> DefaultPayModule(mActivity)
            // LKL has its own module. In the controller, an LKL bean with a userName does not
            // count as a mini-program payment on that basis alone, so it normally reaches here
            // through the server's pre-order response.
            channel == PayTypeEnum.WX_MINI_PROGRAM_LKL.channelCode -> TPWxMiniProgramPayUrlModule(mActivity)
            else -> null
        }
    }
}
