/*
 * Signs through an external SDK chosen at runtime. SignChannelResolver resolves channelCode,
 * HelloThirdPartySign supplies the platform, and sceneCode is passed to it under the signStr key.
 * SDK success does not report directly: it hands the contractBean parsed in doSign to
 * pollPfpResult, as each onResume also does. SDK failures are translated by SignErrorMapper.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.sign.channel.SignChannelResolver
import com.cytavel.allpay.sign.mapping.SignErrorMapper
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.thirdpartypay.HelloThirdPartySign
import com.cytavel.thirdpartypay.listener.SignListener

internal class ThirdPartySignModule(activity: Activity) : BaseSignModule(activity) {

    private var contractBean: SignContractBean? = null

    override fun doSign(originRequest: String) {
        contractBean = JsonUtils2.fromJson(originRequest, SignContractBean::class.java)
        startThirdPartySign(sceneCode)
    }

    override fun onResume() {
        super.onResume()
        pollPfpResult(contractBean)
    }

    private fun startThirdPartySign(signStr: String) {
        //获取三方渠道
        val thirdPartyChannel = SignChannelResolver.resolve(channelCode)
        // An unresolved channel and a missing platform both report UNSUPPORTED_ERROR with the
        // NOT_SUPPORT message, so callers cannot tell the two cases apart.
        if (thirdPartyChannel.isNullOrEmpty()) {
            callbackFailed(SignCommonError.UNSUPPORTED_ERROR.code, PFPErrorMsg.NOT_SUPPORT.message)
            return
        }
        //获取sdk
        val signPlatform = HelloThirdPartySign.getPlatform(activity, thirdPartyChannel)
        val extras = Bundle()
        extras.putString("signStr", signStr)
        if (signPlatform != null) {
            signPlatform.startSign(activity, extras, object : SignListener<String> {
                override fun onSuccess(result: String?) {
                    pollPfpResult(contractBean)
                }

                // The SDK's own message is passed on unchanged; only the numeric code is mapped to
                // this module's error codes.
                override fun onFailed(code: Int, errorMsg: String) {
                    val errorCode = SignErrorMapper.map(code)
                    callbackFailed(errorCode, errorMsg)
                }
            })
        } else {
            //未找到对应渠道的sdk,回调失败
            callbackFailed(SignCommonError.UNSUPPORTED_ERROR.code, PFPErrorMsg.NOT_SUPPORT.message)
        }
    }
}
