package com.cytavel.allpay.agentpay.paywxminiprogram

import android.app.Activity
import com.cytavel.allpay.init.MiniProgramResultSender

/**
 * Pays in a third party's (Lakala's) WeChat mini program named by the pre-order answer; its
 * result arrives in the third-party broadcast.
 */
class TPWxMiniProgramPayUrlModule(activity: Activity) : HBWxMiniProgramPayModule(activity) {

    override val resultAction: String = MiniProgramResultSender.THIRD_PARTY_MINI_PROGRAM_ACTION
}
