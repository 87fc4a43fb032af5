/*
 * Opens the WeChat business view for wxpayScoreEnable with sceneCode as the
 * apply_permissions_token, then checks the outcome by polling on each onResume with the contract
 * parsed in doSign. canSign reports a failure itself and returns false when WeChat is not
 * installed or its supported API value is below the fixed threshold.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import com.hello.pet.R
import com.cytavel.allpay.init.AllPayConfigHolder
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.utils.JsonUtils2
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

internal class WeChatScoreSignModule(activity: Activity) : BaseSignModule(activity) {

    private var contractBean: SignContractBean? = null
    private val wxApi: IWXAPI

    init {
        // The IWXAPI is created once per module with the configured wxAppId, which is null when no
        // config is held.
        wxApi = WXAPIFactory.createWXAPI(activity, AllPayConfigHolder.config?.wxAppId)
    }

    override fun doSign(originRequest: String) {
        this.contractBean = JsonUtils2.fromJson(originRequest, SignContractBean::class.java)
        val req = WXOpenBusinessView.Req()
        req.businessType = "wxpayScoreEnable"
        req.query = "apply_permissions_token=" + sceneCode
        req.extInfo = "{\"miniProgramType\": 0}"
        try {
            wxApi.sendReq(req)
        } catch (e: Exception) {
            callbackFailed(SignCommonError.OTHER_ERROR.code, PFPErrorMsg.OTHER.message)
        }
    }

    override fun onResume() {
        super.onResume()
        pollPfpResult(contractBean)
    }

    /**
     * 检测当前是否可以发起签约
     */
    override fun canSign(): Boolean {
        //判断是否已安装微信及检查当前微信版本是否支持签约小程序
        if (!wxApi.isWXAppInstalled) {
            val errorMsg: String = activity.getString(R.string.sign_wx_app_not_install)
            callbackFailed(SignCommonError.NOT_INSTALL.code, errorMsg)
            return false
        }
        //获取当前微信AppSDK支持的功能
        val wxSdkVersion: Int = wxApi.wxAppSupportAPI
        // Both failed checks report the NOT_INSTALL code and differ only in the string resource
        // shown.
        if (wxSdkVersion < 620889344) {
            val errorMsg: String =
                activity.getString(R.string.sign_wx_app_version_low_tips)
            callbackFailed(SignCommonError.NOT_INSTALL.code, errorMsg)
            return false
        }
        return true
    }

}
