/*
 * Hosts the DSL-driven page for entering an Alipay account by hand and answers two kinds of script
 * traffic. handleJsCall routes pbGetAlipayAuthCode to goAuth, which starts Alipay authorization
 * and replies through the JSNotifier. handleJsBack routes pbBackToWithdrawPage to WithdrawHelper
 * to return to the withdraw page. The remaining DSL hooks are empty or return null.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.hello.pet.R
import com.cytavel.magiccube.v2.click.JSNotifier
import com.cytavel.platform.balance.helper.AlipayAuthHelper
import com.cytavel.platform.balance.helper.WithdrawHelper
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.MapUtils

class AddAliAccountManualActivity : CommonDSLActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadDSLView(null, null)
    }

    override fun getPageTitle(): String {
        return getString(R.string.pb_add_ali_account_manual_title)
    }

    override fun handleJsCall(params: Map<String, Any?>, notifier: JSNotifier) {
        val method = params["method"] as? String
        val paramsMap = MapUtils.toStringKeyMap(params["params"] as? Map<*, *>)

        // Unknown method names fall through, and the notifier gets no reply.
        when(method) {
            // alipayAuthCode
            "pbGetAlipayAuthCode" -> {
                val authParams = paramsMap["authParams"] as? String
                goAuth(authParams, notifier)
            }
        }
    }


    override fun handleJsBack(params: Map<String, Any?>) {
        val method = params["method"] as? String
        val paramsMap = MapUtils.toStringKeyMap(params["params"] as? Map<*, *>)

        // Back requests carry no notifier, so nothing is reported to the page; only
        // pbBackToWithdrawPage triggers navigation.
        when(method) {
            "pbBackToWithdrawPage" -> {
                WithdrawHelper.backToWithdraw(this)
            }
        }
    }

    private fun goAuth(authParams: String?, notifier: JSNotifier){
        AlipayAuthHelper.startAuth(this, authParams, {
                // Success returns the auth code under the authCode key. Failure forwards the
                // helper's code and message with null extra data.
                notifier.success(mapOf("authCode" to it))
            }, { code, msg ->
                notifier.error(code, msg, null)
            })
    }

    override fun onServerData(dataFromServer: Map<String, Any?>) {
    }

    override fun onReload() {
        // nothing
    }


    override fun getStateLiveData(): MutableLiveData<ApiState.State>? {
        return null
    }

    override fun getDataLiveData(): MutableLiveData<Map<String, Any?>>? {
        return null
    }

    override fun onRetry() {
    }

}
