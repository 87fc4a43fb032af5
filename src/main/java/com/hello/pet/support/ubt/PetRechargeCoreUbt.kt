/*
 * Tracks recharge events: a status result and a recharge button press. The RechargeStatus enum
 * supplies the string codes and descriptions that fill in the status event when no explicit values
 * are given.
 */
package com.hello.pet.support.ubt

import android.text.TextUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent

object PetRechargeCoreUbt {

    /**
     * 充值后状态
     * @param status 1获取爱心币失败  2获取SKU失败 3获取众筹猫屋信息失败 4获取SKU数据为空
     * 5创建订单失败 7订阅月卡支付失败 8订阅月卡支付成功 9单次月卡购卡支付失败
     * 10单次月卡购卡支付成功
     */
    fun rechargeStatusUbt(code: Int? = null, msg: String? = null, status: RechargeStatus? = null) {
        UbtTracker.getInstance().track(ApmErrorEvent("pet_recharge_status", "miaowa").apply {
            // An explicit code or msg takes priority; when it is null the enum value fills in. For
            // example, code null with CREATE_ORDER_FAIL sends code "5" and msg "创建订单失败". With no
            // arguments, all four status fields are empty.
            putParam("code", code?.toString() ?: status?.status ?: "")
            putParam("msg", msg ?: status?.desc ?: "")
            putParam("businessStatus", "${status?.status ?: ""}")
            putParam("businessStatusDesc", "${status?.desc ?: ""}")
            putParam("opType", "1")
        })
    }

    /**
     * 充值按钮点击
     */
    fun rechargeStarClickUbt(busType: String? = null) {
        UbtTracker.getInstance().track(ApmErrorEvent("pet_recharge_start_perform", "miaowa").apply {
            putParam("opType", "1")
            // TextUtils.isEmpty is true for both null and "", so bus_type is only sent when it has
            // a non-empty value.
            if (!TextUtils.isEmpty(busType)) {
                putParam("bus_type", busType)
            }
        })
    }

    enum class RechargeStatus(val status: String, val desc: String) {
        GET_COIN_FAIL("1", "获取爱心币失败"),
        GET_SKU_FAIL("2", "获取SKU失败"),
        GET_SUPPORT_CAT_HOUSE_FAIL("3", "获取众筹猫屋信息失败"),
        GET_SKU_DATA_NULL("4", "获取SKU数据为空"),
        CREATE_ORDER_FAIL("5", "创建订单失败"),
        SUBSCRIPTION_MONTH_CARD_FAIL("7", "订阅月卡支付失败"),
        SUBSCRIPTION_MONTH_CARD_SUCCESS("8", "订阅月卡支付成功"),
        SINGLE_TIME_MONTH_CARD_FAIL("9", "单次月卡购卡支付失败"),
        SINGLE_TIME_MONTH_CARD_SUCCESS("10", "单次月卡购卡支付成功"),
    }
}
