/*
 * Runs one signing module inside an activity that has no layout and returns its outcome to the
 * caller. start stores the caller's two callbacks in companion fields and launches the activity
 * with the channel, chargeInfo and request as extras. onCreate passes these to startSign, which
 * builds a module for the channel through SignModuleFactory, configures it and calls its
 * startSign. The module reports back two ways: its resultListener calls CallBack and then finishes
 * the activity, and ResultForwarder passes each result bean on. Each callback is cleared after its
 * first delivery, and both are cleared in onDestroy.
 */
package com.cytavel.allpay.sign.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cytavel.allpay.base.AllPayBaseActivity
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.module.BaseSignModule
import com.cytavel.allpay.sign.module.SignModuleFactory
import com.cytavel.allpay.sign.module.listener.SignModuleResultCallback

class SignHelperActivity : AllPayBaseActivity() {

    interface CallBack {
        /**
         * 签约成功回调
         */
        fun onSuccess()

        /**
         * 签约失败回调
         */
        fun onFail(code: Int, msg: String)
    }

    companion object {

        const val EXTRA_CHANNEL = "channel"
        const val EXTRA_CHARGE_INFO = "chargeInfo"
        const val EXTRA_ORIGINAL_REQUEST = "key_original_request"

        /**
         * Only one caller can be pending at a time: a second start replaces the first caller's
         * callbacks before the first result arrives.
         */
        private var callBack: CallBack? = null
        private var moduleCallback: SignModuleResultCallback? = null

        fun setCallBack(callBack: CallBack?) {
            this.callBack = callBack
        }

        fun getCallBack() = callBack

        fun setModuleCallback(callback: SignModuleResultCallback?) {
            moduleCallback = callback
        }

        fun getModuleCallback() = moduleCallback

        /**
         * 跳转签约页面
         *
         * @param context        上下文
         * @param channel        签约渠道
         * @param chargeInfo     签约附加信息
         * @param originRequest  原始请求
         * @param callback       结果回调
         * @param resultCallback 签约模块结果回调
         */
        fun start(
            context: Context,
            channel: String,
            chargeInfo: String,
            originRequest: String,
            callback: CallBack,
            resultCallback: SignModuleResultCallback?
        ) {
            // Callbacks are stored before startActivity so they are already in place when onCreate
            // runs.
            setCallBack(callback)
            setModuleCallback(resultCallback)
            val intent = Intent(context, SignHelperActivity::class.java)
            intent.putExtra(EXTRA_CHANNEL, channel)
            intent.putExtra(EXTRA_CHARGE_INFO, chargeInfo)
            intent.putExtra(EXTRA_ORIGINAL_REQUEST, originRequest)
            context.startActivity(intent)
        }
    }

    private var module: BaseSignModule? = null

    override fun getContentView(): Int {
        //无布局
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings, so the factory always gets a non-null channel.
        val channel = intent.getStringExtra(EXTRA_CHANNEL) ?: ""
        val request = intent.getStringExtra(EXTRA_ORIGINAL_REQUEST) ?: ""
        val chargeInfo = intent.getStringExtra(EXTRA_CHARGE_INFO) ?: ""
        startSign(channel, chargeInfo, request)
    }

    // 去除跳转动画
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Example: the first onResume sees a count of 0 and does nothing; after the user leaves and
     * comes back, onPause makes it 1, so this onResume calls module.onResume; later round trips
     * push it to 2 or more and are ignored.
     */
    override fun onResume() {
        super.onResume()
        // 仅在第一次暂停后回到页面时通知签约模块
        if (pauseCount == 1) {
            module?.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        pauseCount++
    }

    override fun onDestroy() {
        super.onDestroy()
        // CallBack is cleared before module.onDestroy runs, while the module result callback is
        // cleared only after it.
        setCallBack(null)
        module?.onDestroy()
        setModuleCallback(null)
    }

    private var pauseCount = 0

    private fun startSign(
        channel: String,
        chargeInfo: String,
        request: String
    ) {
        // The module field is assigned even when null, so the onResume and onDestroy calls become
        // no-ops.
        val tempModule: BaseSignModule? = SignModuleFactory.create(this, channel)
        this.module = tempModule
        if (tempModule == null) {
            // An unknown channel reports OTHER_ERROR to CallBack first, then the same code and
            // message to the result callback, and clears both.
            finishWithError(SignCommonError.OTHER_ERROR.code, "签约失败")
            getModuleCallback()?.let {
                val bean = SignResultCommonBean()
                bean.errorCode = SignCommonError.OTHER_ERROR.code
                bean.errorMsg = "签约失败"
                it.onResult(bean)
            }
            setModuleCallback(null)
            return
        }
        // chargeInfo is passed to the module as its sceneCode.
        module?.sceneCode = chargeInfo
        module?.channelCode = channel
        module?.resultListener = object : OnSignResultListener {
            override fun onSuccess() {
                // Results that arrive after the activity has begun finishing are ignored, so
                // CallBack fires at most once through this path.
                if (!isFinishing && !isDestroyed) {
                    finishWithSuccess()
                }
            }

            override fun onFail(code: Int, msg: String) {
                if (!isFinishing && !isDestroyed) {
                    finishWithError(code, msg)
                }
            }
        }
        module?.resultCallback = ResultForwarder()
        module?.startSign(request)
    }

    /**
     * A nested class, not an inner one, so it can reach only the companion fields; it forwards one
     * result and then clears the callback, which drops any later results.
     */
    private class ResultForwarder : SignModuleResultCallback {
        override fun onResult(result: SignResultCommonBean) {
            getModuleCallback()?.onResult(result)
            setModuleCallback(null)
        }
    }

    fun reset() {
    }

    private fun finishWithError(code: Int, msg: String?) {
        // The decrement moves pauseCount away from 1 (e.g. 1 becomes 0), so an onResume that
        // arrives during the finish does not call module.onResume.
        pauseCount--
        getCallBack()?.onFail(code, msg ?: "")
        // Cleared right after use, so only the first success or failure reaches the caller.
        setCallBack(null)
        finish()
    }

    private fun finishWithSuccess() {
        pauseCount--
        getCallBack()?.onSuccess()
        setCallBack(null)
        finish()
    }
}
