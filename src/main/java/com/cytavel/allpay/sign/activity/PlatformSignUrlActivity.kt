/*
 * Relays a signing request that arrives as a URI to the matching signing flow, then closes itself.
 * onCreate reads the type and signStr query parameters, shows a toast and finishes if either is
 * empty, and passes both to dispatchSign. dispatchSign routes the four channel types to
 * startChannelSign, which turns signStr into a SignContractBean tagged with the channel, and
 * routes BALANCE to startBalanceSign, which reads actionOrigin from a JSON map. Both flows start a
 * SignLauncher whose listener shows the outcome and finishes, unless the activity is already
 * finishing or destroyed.
 */
package com.cytavel.allpay.sign.activity

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.hello.pet.R
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.SignLauncher
import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.utils.AllPayHelper
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.ui.widget.HMUIToast

/**
 * 平台签约url中转activity
 */
class PlatformSignUrlActivity : AppCompatActivity() {

    companion object {
        const val SIGN_PATH = "/platform_pay/sign"
        const val TYPE_PARAM = "type"
        const val SIGN_STR_PARAM = "signStr"

        const val TAG = "platform_pay"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AllPayHelper.setup(this)
        super.onCreate(savedInstanceState)
        // intent may be null, so a missing intent and a missing data URI both end here.
        val uri: Uri? = intent?.data
        if (uri == null) {//非法调用
            finish()
            return
        }

        //获取唤醒参数，type判断需要扩展的数据
        val signType = uri.getQueryParameter(TYPE_PARAM)
        // TextUtils.isEmpty is true for both null and "", so an absent parameter and an empty one
        // give the same toast.
        if (TextUtils.isEmpty(signType)) {
            HMUIToast.toast(this, getString(R.string.sign_url_model_sign_type_empty))
            finish()
            return
        }
        val signStr = uri.getQueryParameter(SIGN_STR_PARAM)
        if (TextUtils.isEmpty(signStr)) {
            HMUIToast.toast(this, getString(R.string.sign_url_model_sign_str_empty))
            finish()
            return
        }

        Log.i(TAG, "signType=$signType signStr=$signStr")
        // The non-null assertions rely on the two isEmpty checks above, which return early for
        // null.
        dispatchSign(signType!!, signStr!!)
    }

    /**
     * 根据签约类型，分发不同的处理逻辑
     */
    private fun dispatchSign(signType: String, signStr: String) {
        // Matching uses string equality on each enum's type, e.g. a type equal to
        // HBSignType.SIGN_CHANNEL_CMB.type starts channel signing with HBPFPSignChannel.CMB.type.
        when (signType) {
            HBSignType.SIGN_CHANNEL_ALI.type -> {
                startChannelSign(signStr, HBPFPSignChannel.ALI.type)
            }
            HBSignType.SIGN_CHANNEL_CMB.type -> {
                startChannelSign(signStr, HBPFPSignChannel.CMB.type)
            }
            HBSignType.BALANCE.type -> {//余额签约
                startBalanceSign(signStr)
            }
            HBSignType.SIGN_CHANNEL_CUQP.type -> {
                startChannelSign(signStr, HBPFPSignChannel.CUQP.type)
            }
            HBSignType.SIGN_CHANNEL_DOUYIN.type -> {
                startChannelSign(signStr, HBPFPSignChannel.DOUYIN.type)
            }
            else -> {//未知类型给出提示
                // Any other type string, including one that differs only in letter case, ends the
                // activity here.
                HMUIToast.toast(this, getString(R.string.sign_url_model_sign_type_not_support))
                finish()
            }
        }
    }

    /**
     * 解析签约参数，发起渠道签约流程
     *
     * @param channel 签约渠道
     */
    private fun startChannelSign(signStr: String, channel: String) {
        // Uri.decode runs on a value that getQueryParameter has already decoded once, and the
        // result is parsed as JSON.
        val bean = JsonUtils2.fromJson(
            Uri.decode(
                signStr
            ), SignContractBean::class.java
        )
        // A null bean ends the activity without a toast, unlike the empty-parameter checks.
        if (bean == null) {
            finish()
            return
        }
        bean.needLoadingView = true
        // The channel derived from the URL type overwrites any signChannel that came in the JSON.
        bean.signChannel = channel

        val launcher = SignLauncher(this)
        launcher.setContract(bean)
        launcher.setResultListener(object : OnSignResultListener {
            override fun onSuccess() {
                // Results that arrive after finish or destroy are dropped, so no toast is shown
                // for a dead window.
                if (isActivityFinishing()) return
                HMUIToast.toast(this@PlatformSignUrlActivity, getString(R.string.sign_url_model_success))
                finish()
            }

            override fun onFail(code: Int, msg: String) {
                if (isActivityFinishing()) return
                HMUIToast.toast(this@PlatformSignUrlActivity, msg)
                finish()
            }

        })
        // Start only after the contract and listener are set, so the launcher has both when it
        // runs.
        launcher.start()
    }

    /**
     * 给余额签约流程
     */
    private fun startBalanceSign(signStr: String) {
        // signStr is parsed as an untyped map, and only actionOrigin is read from it.
        val map = JsonUtils2.fromJson(Uri.decode(signStr), Map::class.java)
        if (map == null) {
            finish()
            return
        }
        // A missing or non-string actionOrigin becomes an empty string rather than aborting.
        val actionOrigin = map["actionOrigin"] as? String ?: ""
        val launcher = SignLauncher(this)
        launcher.setResultListener(object : OnSignResultListener {
            override fun onSuccess() {
                if (isActivityFinishing()) return
                HMUIToast.toast(this@PlatformSignUrlActivity, getString(R.string.sign_url_model_success))
                finish()
            }

            override fun onFail(code: Int, msg: String) {
                if (isActivityFinishing()) return
                HMUIToast.toast(this@PlatformSignUrlActivity, msg)
                finish()
            }

        })
        launcher.start(actionOrigin)
    }

    /**
     * 统一判断是否activity销毁或finish,用于判断是否更新UI
     */
    private fun isActivityFinishing(): Boolean {
        // isDestroyed covers the case where the activity is gone but isFinishing is no longer the
        // signal.
        return isFinishing || isDestroyed
    }

    fun reset() {
    }
}
