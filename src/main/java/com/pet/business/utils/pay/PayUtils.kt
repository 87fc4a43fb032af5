/*
 * Turns a payment description, given either as a PetPayEntity or as its JSON form, into an
 * AllPayCoreModel and hands it to AllPayLauncher. The launcher reports the outcome through a
 * PayResultListener that wraps the caller's callback. The JSON overload only parses and then
 * delegates to the entity overload.
 */
package com.pet.business.utils.pay

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.allpay.AllPayLauncher
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.publicbundle.json.JsonParser

object PayUtils {

    /**
     * 聚合调起pay
     */
    fun pay(payEntity: PetPayEntity?, context: Activity, callback: (JSONObject) -> Unit) {
        // A null entity returns without launching anything, so the callback never fires.
        payEntity ?: return
        val orderInfoBeans = arrayListOf<OrderInfoBean>()
        // A null payList leaves the order list empty, and each null field on an item becomes an
        // empty string.
        payEntity.payList?.forEach {
            val orderInfoBean = OrderInfoBean()
            orderInfoBean.amount = it.amount ?: ""
            orderInfoBean.guid = it.guid ?: ""
            orderInfoBean.businessType = it.businessType ?: ""
            orderInfoBean.orderId = it.orderId ?: ""
            orderInfoBean.type = it.type ?: ""
            orderInfoBeans.add(orderInfoBean)
        }
        // Arguments are positional; the fixed false and the two empty strings fill the slots
        // between the order list and adCode.
        val allPayCoreModel = AllPayCoreModel(
            payEntity.businessType ?: "",
            payEntity.businessScene ?: "",
            payEntity.payMoney ?: "",
            orderInfoBeans,
            false,
            "",
            "",
            payEntity.adCode ?: "",
            payEntity.cityCode ?: ""
        )
        //下单后进入聚合链接付款
        AllPayLauncher.startPay(context, allPayCoreModel, PayResultListener(callback))
    }

    /**
     * 聚合调起pay
     */
   fun pay(payJson: String?, context: Activity, callback: (JSONObject) -> Unit) {
        // Null or empty JSON returns before parsing, so the callback is never invoked.
        if (payJson.isNullOrEmpty())
            return
        val payEntity = JsonParser.fromJson(payJson, PetPayEntity::class.java)
        pay(payEntity, context, callback)
    }

}
