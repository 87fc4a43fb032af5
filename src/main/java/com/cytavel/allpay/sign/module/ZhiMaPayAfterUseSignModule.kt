package com.cytavel.allpay.sign.module

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.utils.JsonUtils2

/**
 * Zhima "pay after use" signing: the sign string is a link into Alipay; the result is polled from
 * the sign server each time the user comes back.
 */
internal class ZhiMaPayAfterUseSignModule(activity: Activity) : BaseSignModule(activity) {

    private var contractBean: SignContractBean? = null

    override fun doSign(originRequest: String) {
        contractBean = JsonUtils2.fromJson(originRequest, SignContractBean::class.java)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(sceneCode))
        if (sceneCode.isEmpty() || intent.resolveActivity(activity.packageManager) == null) {
            callbackFailed(SignCommonError.NOT_INSTALL.code, PFPErrorMsg.OTHER.message)
            return
        }
        activity.startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        pollPfpResult(contractBean)
    }
}
