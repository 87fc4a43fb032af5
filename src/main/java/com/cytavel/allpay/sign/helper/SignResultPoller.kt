package com.cytavel.allpay.sign.helper

import android.app.Activity
import com.cytavel.allpay.base.model.QueryOrderErrorTypes
import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.base.query.OrderQueryPoller
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import java.lang.ref.WeakReference

/**
 * Waits for the order behind a confirmation to be paid, by [OrderQueryPoller]: first after
 * [firstDelay] ms, then every [interval] ms, at most [retry] more times. Failures come in the sign
 * flows' codes; [start]'s onTrack is told every outcome.
 */
class SignResultPoller(
    private val activityReference: WeakReference<Activity>,
    private val firstDelay: Long,
    private val interval: Long,
    private val retry: Int
) {

    fun start(
        orderNo: String?,
        onSuccess: () -> Unit,
        onFail: (errorCode: Int, errorMsg: String) -> Unit,
        onTrack: (result: SignResultCommonBean) -> Unit
    ) {
        val request = QueryOrderRequest().apply { guid = orderNo }
        OrderQueryPoller(activityReference).scheduleQuery(orderNo, null, firstDelay, retry, interval, request, {
            onSuccess()
            onTrack(SignResultCommonBean().apply { isSuccess = true })
        }, { code, msg ->
            val signCode = when (code) {
                QueryOrderErrorTypes.NOT_LOGIN.errorCode -> SignCommonError.NOT_LOGIN.code
                QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorCode -> SignCommonError.TIMEOUT_ERROR.code
                else -> SignCommonError.OTHER_ERROR.code
            }
            onFail(signCode, msg)
            onTrack(SignResultCommonBean().apply {
                errorCode = signCode
                errorMsg = msg
            })
        })
    }
}
