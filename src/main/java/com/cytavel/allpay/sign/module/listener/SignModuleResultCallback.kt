package com.cytavel.allpay.sign.module.listener

import com.cytavel.allpay.sign.model.entity.SignResultCommonBean

/**
 * Told a sign module's result, with what the sign server answered.
 */
interface SignModuleResultCallback {
    fun onResult(result: SignResultCommonBean)
}
