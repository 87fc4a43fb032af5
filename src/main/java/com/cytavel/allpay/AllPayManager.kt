package com.cytavel.allpay

import android.app.Activity
import com.cytavel.allpay.agentpay.AggregatePayController
import com.cytavel.allpay.init.AllPayConfigHolder
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2

/**
 * The cashier: each payment goes to [AggregatePayController], which places the pre-order with the
 * pay server and pays it through the channel of the server's answer. The trade number is the pay
 * number of the first order; the channel asked for is the config's, empty when the server picks.
 * The listener hears on the main thread.
 */
object AllPayManager {

    /** Pays the orders of the model; a success carries no detail. */
    @JvmStatic
    fun pay(activity: Activity, model: AllPayCoreModel?, callback: PayResultDetailCallback) {
        startPay(activity, model, object : AggregateResultListener {
            override fun onSuccess() = callback.onSuccess(emptyMap())

            override fun onFail(code: Int, msg: String?) = callback.onFail(code, msg ?: "")
        })
    }

    /** Pays the orders of the model. */
    @JvmStatic
    fun startPay(activity: Activity, model: AllPayCoreModel?, listener: AggregateResultListener) {
        val extension = hashMapOf<String, Any?>(
            "businessScene" to model?.businessScene,
            "orders" to model?.orderInfoBean,
            "adCode" to model?.adCode,
            "cityCode" to model?.cityCode
        )
        aggregatePay(activity, model?.orderInfoBean, model?.businessType, model?.payMoney, null, extension, listener)
    }

    /** Pays a one-time purchase, as [startPay] does. */
    @JvmStatic
    fun singleTimePetBuy(activity: Activity, model: AllPayCoreModel?, listener: AggregateResultListener) {
        startPay(activity, model, listener)
    }

    /** Pays the orders and signs the deduction agreement of the sign channel with them. */
    @JvmStatic
    fun payWithSign(activity: Activity, model: PayWithSignModelV2, listener: AggregateResultListener) {
        val extension = hashMapOf<String, Any?>(
            "orders" to model.orders,
            "signChannel" to model.signChannel,
            "creditModel" to model.creditModel,
            "periodRuleParams" to model.periodRuleParams
        )
        aggregatePay(activity, model.orders, model.businessType, model.amount, model.actionOrigin, extension, listener)
    }

    private fun aggregatePay(
        activity: Activity,
        orders: List<OrderInfoBean>?,
        bizType: String?,
        payMoney: String?,
        actionOrigin: String?,
        extension: Map<String, Any?>,
        listener: AggregateResultListener
    ) {
        AggregatePayController(activity).apply {
            aggregateData = AggregateData().also {
                it.channel = AllPayConfigHolder.config?.channel
                it.tradeNo = orders?.firstOrNull()?.guid
                it.bizType = bizType
                it.payMoney = payMoney
                it.actionOrigin = actionOrigin
                it.extension = extension
            }
            resultListener = listener
        }.pay()
    }
}
