package com.cytavel.allpay.agentpay.check

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum

/**
 * Checks, before ordering, that the app a channel pays through is installed.
 */
object ChannelInstallChecker {

    private const val WECHAT_PACKAGE = "com.tencent.mm"

    private val WECHAT_CHANNELS = setOf(
        PayTypeEnum.WECHAT_PAY.channelCode,
        PayTypeEnum.WECHAT_NO_PWD_PAY.channelCode,
        PayTypeEnum.WECHAT_MINI_PROGRAM.channelCode,
        PayTypeEnum.WECHAT_BAOFU_PAY.channelCode,
        PayTypeEnum.WX_MINI_PROGRAM.channelCode,
        PayTypeEnum.WX_MINI_PROGRAM_LKL.channelCode
    )

    /**
     * WeChat channels need WeChat; a pay type whose [extInfo] names an app package needs that app;
     * other channels need nothing. Returns (installed, error code, error message).
     */
    @JvmStatic
    fun checkInstall(activity: Activity, channel: String?, extInfo: String?): Triple<Boolean?, Int?, String?> {
        val packageName = when {
            channel in WECHAT_CHANNELS -> WECHAT_PACKAGE
            !extInfo.isNullOrEmpty() -> extInfo
            else -> return Triple(true, null, null)
        }
        if (isInstalled(activity, packageName)) {
            return Triple(true, null, null)
        }
        return Triple(false, PayErrorTypes.NOT_INSTALL.errorCode, PayErrorTypes.NOT_INSTALL.errorMsg)
    }

    private fun isInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
