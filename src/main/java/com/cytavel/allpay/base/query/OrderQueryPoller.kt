/*
 * Queries a payment order's status, either once or as a delayed polling round on the main looper,
 * and calls back only while the held Activity is still alive. In a polling round, scheduleQuery
 * posts doQuery after a delay. If the order is not yet paid, doQuery raises retryCount and calls
 * scheduleQuery again, until payment succeeds or the retries run out. Both paths share one
 * instance's action, startTime and retryCount. The action is resolved by the first call and then
 * reused, and every outcome is reported with the elapsed time and the retry count.
 */
package com.cytavel.allpay.base.query

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.base.model.QueryOrderErrorTypes
import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.base.model.data.QueryOrderData
import com.cytavel.allpay.net.PayServiceFactory
import com.cytavel.allpay.base.net.PayBaseService
import com.cytavel.allpay.base.ubt.PayBaseUbt
import com.cytavel.allpay.init.AllPayConfigHolder
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * 订单查询轮询工具。
 *
 * - [startQuery] 单次查询：onSuccess 表示 payStatus == 1；onFailed 返回错误信息
 * - [scheduleQuery] 延时轮询：重试次数达到 maxRetry 后回调 onFailed
 */
class OrderQueryPoller(var activityReference: WeakReference<Activity>) {

    /**
     * Counts retries in the current polling round. It picks first or retry delay, goes into each
     * report, and drops back to 0 when a round ends in success, timeout or not-login.
     */
    private var retryCount = 0
    /**
     * Created lazily on the main looper and kept for later rounds, so every delayed query runs on
     * the main thread.
     */
    private var handler: Handler? = null
    /**
     * Base time for the elapsed milliseconds in reportResult.
     */
    private var startTime = 0L

    private val singleQueryAction = "com.alphapay.paymentOrder.singleQuery"
    private val facadeQueryAction = "com.alphapay.facade.orderSingleQuery"

    /**
     * 实际执行的 action，首次解析后复用。
     */
    private var action: String = ""

    /**
     * 单次查询订单。
     */
    fun startQuery(
        orderNo: String?,
        request: QueryOrderRequest,
        onSuccess: () -> Unit,
        onFailed: (errorCode: Int, errorMsg: String) -> Unit
    ) {
        // Only the first call on this instance decides the action; later calls reuse it even when
        // request.guid differs.
        action = resolveAction(request.guid)
        startTime = System.currentTimeMillis()
        val service = PayServiceFactory.createService(PayBaseService::class.java)

        // 设置 action
        request.action = action

        // The request runs on the io scheduler and its result arrives on the main thread. A single
        // query never retries: a null result, any payStatus other than 1, or an API failure all
        // end in ORDER_QUERY_ERROR.
        service.queryOrder(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<QueryOrderData>() {
                override fun onApiSuccess(info: QueryOrderData?) {
                    super.onApiSuccess(info)
                    // Activity 已销毁时不再调用回调
                    if (isActivityGone(activityReference)) return
                    if (info != null && info.payStatus == 1) {
                        onSuccess()
                        reportResult(true, orderNo)
                    } else {
                        onFailed(
                            QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorCode,
                            QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorMsg
                        )
                        reportResult(false, orderNo)
                    }
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (isActivityGone(activityReference)) return
                    onFailed(
                        QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorCode,
                        QueryOrderErrorTypes.ORDER_QUERY_ERROR.errorMsg
                    )
                    reportResult(false, orderNo)
                }

                // A login or token problem is passed on as NOT_LOGIN instead of a query error.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isActivityGone(activityReference)) return
                    onFailed(QueryOrderErrorTypes.NOT_LOGIN.errorCode, QueryOrderErrorTypes.NOT_LOGIN.errorMsg)
                    reportResult(false, orderNo)
                }
            })
    }

    /**
     * 延时轮询订单。
     *
     * @param firstDelay 首次延时（ms）
     * @param maxRetry 最大重试次数
     * @param retryDelay 后续重试间隔（ms）
     */
    fun scheduleQuery(
        orderNo: String?,
        subOrderNo: String?,
        firstDelay: Long,
        maxRetry: Int,
        retryDelay: Long,
        request: QueryOrderRequest,
        onSuccess: () -> Unit,
        onFailed: (errorCode: Int, errorMsg: String) -> Unit
    ) {
        action = resolveAction(request.guid)

        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }

        // Set only on the first schedule of a round, so the reported time covers the first delay
        // and every retry.
        if (retryCount == 0) {
            startTime = System.currentTimeMillis()
        }
        // For example, with firstDelay=1000, retryDelay=2000 and maxRetry=2, queries run at about
        // 1s, 3s and 5s. After the third unpaid answer, the round times out.
        val delay = if (retryCount == 0) firstDelay else retryDelay

        // Activity 已销毁时不再调度查询
        if (isActivityGone(activityReference)) return
        // The posted block keeps every argument, so each retry sends the same request object
        // again.
        handler?.postDelayed({
            doQuery(request, onSuccess, orderNo, subOrderNo, maxRetry, firstDelay, retryDelay, onFailed)
        }, delay)
    }

    private fun doQuery(
        request: QueryOrderRequest,
        onSuccess: () -> Unit,
        orderNo: String?,
        subOrderNo: String?,
        maxRetry: Int,
        firstDelay: Long,
        retryDelay: Long,
        onFailed: (errorCode: Int, errorMsg: String) -> Unit
    ) {
        val service = PayServiceFactory.createService(PayBaseService::class.java)

        // 设置 action
        request.action = action

        service.queryOrder(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<QueryOrderData>() {
                override fun onApiSuccess(info: QueryOrderData?) {
                    super.onApiSuccess(info)
                    if (isActivityGone(activityReference)) return
                    // Success resets retryCount after reporting, so the report shows how many
                    // retries the payment needed.
                    if (info != null && info.payStatus == 1) {
                        onSuccess()
                        reportResult(true, orderNo, subOrderNo)
                        retryCount = 0
                    } else if (retryCount < maxRetry) {
                        retryCount++
                        scheduleQuery(orderNo, subOrderNo, firstDelay, maxRetry, retryDelay, request, onSuccess, onFailed)
                    } else {
                        // The report comes before the reset, so it records the round's final retry
                        // count. The callback comes last, so a new round started from onFailed
                        // begins from 0.
                        reportResult(false, orderNo, subOrderNo)
                        retryCount = 0
                        onFailed(
                            QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorCode,
                            QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorMsg
                        )
                    }
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (isActivityGone(activityReference)) return
                    if (retryCount < maxRetry) {
                        retryCount++
                        scheduleQuery(orderNo, subOrderNo, firstDelay, maxRetry, retryDelay, request, onSuccess, onFailed)
                    } else {
                        reportResult(false, orderNo, subOrderNo)
                        retryCount = 0
                        onFailed(
                            QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorCode,
                            QueryOrderErrorTypes.ORDER_QUERY_TIMEOUT.errorMsg
                        )
                    }
                }

                // Not-login ends the round at once, whatever retries remain.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isActivityGone(activityReference)) return
                    reportResult(false, orderNo, subOrderNo)
                    retryCount = 0
                    onFailed(QueryOrderErrorTypes.NOT_LOGIN.errorCode, QueryOrderErrorTypes.NOT_LOGIN.errorMsg)
                }
            })
    }

    /**
     * Reads the shared action, retryCount and startTime. subOrderNo stays null for single queries,
     * and success is sent as the strings "True" or "False".
     */
    private fun reportResult(success: Boolean, orderNo: String?, subOrderNo: String? = null) {
        PayBaseUbt.trackResultInquireTime(
            action,
            orderNo ?: "",
            subOrderNo,
            retryCount,
            if (success) "True" else "False",
            (System.currentTimeMillis() - startTime).toString()
        )
    }

    /**
     * Activity 是否已不可用于继续触发回调：
     * - null（已被 GC）
     * - isDestroyed
     * - isFinishing
     */
    private fun isActivityGone(ref: WeakReference<Activity>): Boolean {
        // A reference the GC has already cleared counts as gone.
        val activity = ref.get() ?: return true
        return activity.isDestroyed || activity.isFinishing
    }

    /**
     * 根据 guid 及 handler.isSignAvailable 解析 action，已解析过则直接复用。
     *
     * 优先级：
     * 1. guid 以 "O" 开头 → facade
     * 2. handler.isSignAvailable 为 true → facade
     * 3. 否则走 paymentOrder.singleQuery
     */
    private fun resolveAction(guid: String?): String {
        // An action already set on this instance wins over any guid or handler state.
        if (action.isNotEmpty()) return action

        // A guid such as "O123" picks the facade action without checking the handler.
        if (guid != null && guid.startsWith("O")) {
            return facadeQueryAction
        }

        // With no live Activity or no configured handler, the query falls back to the single-query
        // action.
        val activity = activityReference.get() ?: return singleQueryAction
        val handler = AllPayConfigHolder.config?.payWithSignHolder?.payWithSignHandler
            ?: return singleQueryAction
        if (handler.isSignAvailable(activity)) {
            return facadeQueryAction
        }

        // 默认走 paymentOrder.singleQuery
        return singleQueryAction
    }
}
