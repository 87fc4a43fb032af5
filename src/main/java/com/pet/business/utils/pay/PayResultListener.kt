package com.pet.business.utils.pay

import com.alibaba.fastjson.JSONObject
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback

/**
 * 把聚合支付的结果转成 JSON 交给回调：成功时为结果数据，失败时为 code 与 msg
 */
class PayResultListener(private val callback: (JSONObject) -> Unit) : PayResultDetailCallback() {

    override fun onSuccess(data: Map<String, Any>) {
        callback(JSONObject(data))
    }

    override fun onFail(errorCode: Int, errorMsg: String) {
        callback(JSONObject().apply {
            put("code", errorCode)
            put("msg", errorMsg)
        })
    }
}
