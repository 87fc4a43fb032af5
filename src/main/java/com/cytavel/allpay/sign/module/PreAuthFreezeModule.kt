/*
 * Runs an Alipay pre-authorization freeze by calling PayTask.payV2 with sceneCode on a new thread,
 * then hands the result back through PayResultHandler. The handler maps resultStatus to success or
 * failure. Both paths clear resultListener and then report a tracking event built from the
 * FreezeModel parsed in doSign.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.sign.model.ZMFreezeError
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.allpay.utils.JsonUtils2

/**
 * 预授权冻结
 */
internal class PreAuthFreezeModule(activity: Activity) : BaseSignModule(activity) {

    /**
     * Handler's no-argument constructor binds to the looper of the thread that constructs this
     * module, so handleMessage runs on that thread rather than on the pay thread.
     */
    private val handler: PayResultHandler = PayResultHandler(this)

    private var freezeModel: FreezeModel? = null

    companion object {
        private const val MSG_PAY_RESULT = 0x01
    }

    override fun doSign(originRequest: String) {
        freezeModel = JsonUtils2.fromJson(originRequest, FreezeModel::class.java)
        val payRunnable =
            Runnable {
                val payTask = PayTask(activity)
                val result = payTask.payV2(sceneCode, true)
                val msg = Message().apply {
                    what = MSG_PAY_RESULT
                    obj = result
                }
                handler.sendMessage(msg)
            }
        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    class PayResultHandler(private val module: PreAuthFreezeModule): Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_PAY_RESULT) {
                // A result that is not a Map, or that lacks resultStatus, falls through to
                // UNKNOWN_ERROR. 6001 is reported as USER_CANCEL.
                val payResult = msg.obj as? Map<*, *>
                when (payResult?.get("resultStatus")) {
                    "9000" -> module.notifySuccess()
                    "6001" ->
                        module.notifyFailure(ZMFreezeError.USER_CANCEL.errorCode, ZMFreezeError.USER_CANCEL.errorMsg)
                    else ->
                        module.notifyFailure(ZMFreezeError.UNKNOWN_ERROR.errorCode, ZMFreezeError.UNKNOWN_ERROR.errorMsg)
                }
            }
        }
    }

    private fun notifySuccess() {
        resultListener?.onSuccess()
        resultListener = null
        reportResult(null, null)
    }

    private fun notifyFailure(code: Int, message: String?) {
        resultListener?.onFail(code, message)
        resultListener = null
        reportResult(code, message)
    }

    private fun reportResult(code: Int?, message: String?) {
        // 埋点结果: 1 成功, 3 用户取消, 0 其他失败
        val resultCode = when (code) {
            ZMFreezeError.USER_CANCEL.errorCode -> 3
            null -> 1
            else -> 0
        }
        // Nothing is tracked while freezeModel is null. Success passes a null code, which is what
        // selects 1, and failMsg is set only when a message is present. For example, an
        // UNKNOWN_ERROR failure tracks 0 along with its errorMsg.
        freezeModel?.let {
            HBSignTrack.authFreezeResult(
                it,
                HBSignTrack.SignResultTrackBean().apply {
                    this.resultCode = resultCode
                    message?.let { this.failMsg = it }
                }
            )
        }
    }

}
