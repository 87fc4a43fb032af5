/*
 * Runs the pet month card purchase from the pay dialog to the payment result. purchaseCard checks
 * the parameters and creates an order through the pet support service inside a coroutine. It then
 * moves to the UI thread and sends the order either to signed recurring payment (payBySign, type
 * "1") or to single-time payment (payWithAllPay, type "2"), both through AllPayManager. Every
 * outcome goes back to the caller as an integer code and a message, with 0 and "支付成功" on success.
 * Recharge status events are logged, and a successful payment also sends a local broadcast asking
 * for the user info to be refreshed.
 */
package com.hello.pet.support.utils

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.hello.pet.support.card.PetPayCardDialog
import com.hello.pet.support.net.PetSupportServiceProvider
import com.hello.pet.support.repo.model.PetCardPurchaseResponse
import com.hello.pet.support.repo.request.PetCardPurchaseRequest
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.ubt.PetRechargeCoreUbt
import com.cytavel.allpay.AllPayManager
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import kotlinx.coroutines.launch

/**
 * 月卡支付整合
 */
class PetCardPayHelper {
    /**
     * Holds only stateless entry points, so callers need no instance and no call order beyond
     * showing the dialog before buying.
     */
    companion object {
        /**
         * 打开支付弹框，页面状态已保存时返回 null
         * @param listener 弹框监听
         */
        fun showPayDialog(
            activity: Activity?,
            map: Map<String, String?>?,
            listener: PetPayCardDialog.OnDialogListener?
        ): PetPayCardDialog? {
            // The dialog is shown through supportFragmentManager, so a plain Activity or a null
            // one gets null back and nothing is shown.
            if (activity == null || activity !is FragmentActivity) return null
            val instance = PetPayCardDialog(map, listener)
            // Showing a DialogFragment after the host's state is saved would commit a transaction
            // too late, so the dialog is dropped and the click event below is never logged.
            if (activity.supportFragmentManager.isStateSaved) return null

            PetRechargeCoreUbt.rechargeStarClickUbt("1")
            instance.show(activity.supportFragmentManager, "pet_pay")
            return instance
        }

        /**
         * Same as showPayDialog, with the same null results.
         */
        fun showPayCardDialog(activity: Activity?, map: Map<String, String?>?, listener: PetPayCardDialog.OnDialogListener?) =
            showPayDialog(activity, map, listener)

        /**
         * 月卡购买
         * type 为 "1" 时走连续包月支付，为 "2" 时走普通月卡支付
         * activityParam 不为空时不校验 payKey、价格和支付类型
         */
        fun purchaseCard(
            activity: Activity?,
            payParams: PayParams?,
            callBack: (Int, String) -> Unit
        ) {
            // With no activity there is nothing to run the UI-thread callbacks or the payment SDK
            // on, so code 2 is returned before any network call.
            if (activity == null) {
                callBack.invoke(2, "全局上下文不能为空")
                return
            }
            //检查参数
            if (payParams?.activityParam == null) {
                if (TextUtils.isEmpty(payParams?.payKey)) {
                    callBack.invoke(1, "payKey不能为空")
                    return
                }
                if (TextUtils.isEmpty(payParams?.price)) {
                    callBack.invoke(3, "价格不能为空")
                    return
                }
                if (TextUtils.isEmpty(payParams?.type)) {
                    callBack.invoke(3, "支付类型不能为空，1：连续包月，2：普通月卡")
                    return
                }
            }
            //异步
            ComponentScope().launch {
                //来源类型，解析失败时为 0
                val sourceType = try {
                    // A null sourceType stays null, while a non-numeric one such as "abc" throws
                    // NumberFormatException and is sent as 0.
                    payParams?.sourceType?.toInt()
                } catch (e: Exception) {
                    0
                }
                //生成订单
                val purchaseResponse = PetSupportServiceProvider.service.purchasePetCard(PetCardPurchaseRequest().apply {
                    //支付方式标识
                    payKey = payParams?.payKey
                    //支付金额
                    price = payParams?.price
                    //类型：连续包月=1 普通月卡=2
                    type = payParams?.type?.toInt()
                    //注意这里是activityParam
                    activityParam = payParams?.activityParam
                    // Needs "this." because the local sourceType val above hides the request's
                    // property of the same name.
                    this.sourceType = sourceType
                }).awaitHiResponse()

                // Every callBack invocation and every AllPayManager call below happens on the main
                // thread.
                activity.runOnUiThread {
                    if (purchaseResponse.isSuccess) {
                        // payNo decides whether an order was created: if it is null or empty, code
                        // 10 is reported and a CREATE_ORDER_FAIL event is logged, even though the
                        // request itself succeeded.
                        val tradeOrderNo = purchaseResponse.data?.payNo
                        if (!TextUtils.isEmpty(tradeOrderNo)) {
                            if (payParams?.type == "1") {
                                payBySign(purchaseResponse, activity, payParams, callBack)
                            } else if (payParams?.type == "2") {
                                // If the server leaves payPrice out, the client's price is written
                                // into the response data, so payWithAllPay builds its amounts from
                                // it.
                                if (purchaseResponse.data?.payPrice == null) {
                                    purchaseResponse.data?.payPrice = payParams?.price
                                }
                                payWithAllPay(activity, purchaseResponse.data, callBack)
                            }
                        } else {
                            callBack.invoke(
                                10,
                                "获取订单支付信息失败为空"
                            )
                            PetRechargeCoreUbt.rechargeStatusUbt(
                                purchaseResponse.code,
                                purchaseResponse.msg,
                                PetRechargeCoreUbt.RechargeStatus.CREATE_ORDER_FAIL
                            )
                        }
                    } else {
                        // On a failed order request, the server's own code and msg go straight
                        // back to the caller.
                        callBack.invoke(purchaseResponse.code, purchaseResponse.msg)
                        PetRechargeCoreUbt.rechargeStatusUbt(
                            purchaseResponse.code,
                            purchaseResponse.msg,
                            PetRechargeCoreUbt.RechargeStatus.CREATE_ORDER_FAIL
                        )
                    }
                }
            }
        }

        /**
         * 连续包月支付
         */
        private fun payBySign(
            purchaseResponse: HiResponse<PetCardPurchaseResponse>,
            activity: Activity?,
            payParams: PayParams?,
            callBack: (Int, String) -> Unit
        ) {
            // Returns without calling callBack, so the caller gets no result in this case.
            if (activity == null) return
            val allPayModel = PayWithSignModelV2().also { model ->
                val orderInfoBean = OrderInfoBean().also { orderInfoBean ->
                    if (purchaseResponse.data?.payPrice == null) {
                        // Same fallback to the client price as in the single-time path. If both
                        // prices are null, the amounts below become "0".
                        purchaseResponse.data?.payPrice = payParams?.price
                    }
                    orderInfoBean.amount = purchaseResponse.data?.payPrice ?: "0"
                    orderInfoBean.businessType = purchaseResponse.data?.businessType ?: ""
                    orderInfoBean.orderId = purchaseResponse.data?.tradeOrderId ?: ""
                    orderInfoBean.guid = purchaseResponse.data?.payNo ?: ""
                    // The order bean type is fixed to "1" in both payment paths. The order's
                    // chargeType comes from businessScene.
                    orderInfoBean.type = "1"
                    orderInfoBean.chargeType = purchaseResponse.data?.businessScene ?: ""
                }
                model.businessType = purchaseResponse.data?.businessType ?: ""
                // Recurring payment is always signed through the alipay channel with the "normal"
                // credit model.
                model.signChannel = "alipay"
                model.creditModel = "normal"
                model.amount = purchaseResponse.data?.payPrice ?: "0"
                //订单列表
                model.orders = arrayListOf(orderInfoBean)
                //支付来源
                model.actionOrigin = payParams?.actionOrigin
                    ?: "miaowa_app_feedcard_detail"
                model.periodRuleParams = ""
            }
            // The listener below turns the SDK result into the caller's code and message. The
            // status events log the order response's code and msg, not the payment's.
            AllPayManager.payWithSign(
                activity,
                allPayModel,
                object : AggregateResultListener {
                    override fun onSuccess() {
                        // Sends the user info refresh broadcast before the caller's callback runs.
                        // The single-time path does it the other way round.
                        if (activity != null) {
                            LocalBroadcastManager.getInstance(activity)
                                .sendBroadcast(Intent("com.hello.pet.update.userinfo.all"))
                        }
                        callBack.invoke(0, "支付成功")
                        PetRechargeCoreUbt.rechargeStatusUbt(
                            purchaseResponse.code,
                            purchaseResponse.msg,
                            PetRechargeCoreUbt.RechargeStatus.SUBSCRIPTION_MONTH_CARD_SUCCESS
                        )
                    }

                    // The caller gets the SDK's failure code and text, while the logged event
                    // still carries purchaseResponse's code and msg.
                    override fun onFail(code: Int, result: String) {
                        callBack.invoke(code, result)
                        PetRechargeCoreUbt.rechargeStatusUbt(
                            purchaseResponse.code,
                            purchaseResponse.msg,
                            PetRechargeCoreUbt.RechargeStatus.SUBSCRIPTION_MONTH_CARD_FAIL
                        )
                    }
                })
        }

        /**
         * 普通月卡支付
         */
        private fun payWithAllPay(
            activity: Activity?,
            purchaseResponse: PetCardPurchaseResponse?,
            callBack: (Int, String) -> Unit
        ) {
            // A null response or activity ends the flow without calling callBack.
            if (purchaseResponse == null || activity == null) return
            val orderInfoBeans = mutableListOf<OrderInfoBean>().apply {
                val bean = OrderInfoBean().apply {
                    // String templates turn a null field into the text "null", so these bean
                    // fields are never null.
                    businessType = "${purchaseResponse.businessType}"
                    orderId = "${purchaseResponse.tradeOrderId}"
                    guid = "${purchaseResponse.payNo}"
                    type = "1"
                    amount = purchaseResponse.payPrice ?: "0"
                    chargeType = purchaseResponse.businessScene ?: ""
                }
                add(bean)
            }
            // businessType and businessScene go through toString(), which also gives "null" for
            // missing values. payMoney falls back to "0" like the bean amount.
            val allPayPetSingleEntity = AllPayCoreModel().apply {
                //业务类型
                businessType = purchaseResponse.businessType.toString()
                //业务场景
                businessScene = purchaseResponse.businessScene.toString()
                orderInfoBean = orderInfoBeans
                payMoney = purchaseResponse.payPrice ?: "0"
            }
            // Single-time purchase of the card. The bean list always holds exactly one order.
            AllPayManager.singleTimePetBuy(
                activity,
                allPayPetSingleEntity,
                object : AggregateResultListener {
                    override fun onSuccess() {
                        EasyBikeLog.debug("连续包月", "funding--> success")
                        callBack.invoke(0, "支付成功")
                        if (activity != null) {
                            LocalBroadcastManager.getInstance(activity)
                                .sendBroadcast(Intent("com.hello.pet.update.userinfo.all"))
                        }
                        // Only the status is passed, so the event uses the method's default code
                        // and message.
                        PetRechargeCoreUbt.rechargeStatusUbt(
                            status = PetRechargeCoreUbt.RechargeStatus.SINGLE_TIME_MONTH_CARD_SUCCESS
                        )
                    }

                    // Unlike the recurring path, the failure event logs the SDK's own code and
                    // result.
                    override fun onFail(code: Int, result: String) {
                        EasyBikeLog.debug("连续包月", "funding--> code=$code result=$result")
                        callBack.invoke(code, result)
                        PetRechargeCoreUbt.rechargeStatusUbt(
                            code,
                            result,
                            PetRechargeCoreUbt.RechargeStatus.SINGLE_TIME_MONTH_CARD_FAIL
                        )
                    }
                })
        }
    }

    /**
     * Mutable holder filled in by the caller. type must be a numeric string, because purchaseCard
     * converts it with toInt() and then compares it with "1" and "2".
     */
    class PayParams {
        //支付方式标识
        var payKey: String? = null

        //支付类型，1：连续包月，2：普通月卡
        var type: String? = null

        //支付金额
        var price: String? = null

        //活动参数，不为空时不校验其他参数
        var activityParam: Any? = null

        //来源类型
        var sourceType: String? = null

        //支付来源
        var actionOrigin: String? = null
    }

}
