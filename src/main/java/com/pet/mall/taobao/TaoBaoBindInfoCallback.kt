package com.pet.mall.taobao

import com.alibaba.fastjson.JSONObject

/**
 * Outcome of a bind-state query: the bind info as the bridge answers it.
 */
interface TaoBaoBindInfoCallback {
    fun onSuccess(data: JSONObject)

    fun onError(errorCodeType: TaoBaoCodeType, msg: String)
}
