package com.pet.mall.taobao

/**
 * Outcome of a Taobao bind or jump; [serviceCode] is the gateway's code when the service refused.
 */
interface TaoBaoCallback {
    fun onSuccess()

    fun onError(errorCodeType: TaoBaoCodeType, msg: String, serviceCode: Int?)
}
