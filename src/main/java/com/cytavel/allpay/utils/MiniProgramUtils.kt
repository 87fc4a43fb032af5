package com.cytavel.allpay.utils

import android.content.Context
import com.cytavel.gateway.GatewayEnvironment
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram

/**
 * Which build of a WeChat mini program the app opens.
 */
object MiniProgramUtils {

    /** The released build on the production environment, the preview build on the others. */
    @JvmStatic
    fun getMiniProgramType(context: Context): Int {
        return if (GatewayEnvironment.getInstance().environment == "pro") {
            WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        } else {
            WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW
        }
    }
}
