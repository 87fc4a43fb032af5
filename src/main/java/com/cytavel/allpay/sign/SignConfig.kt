package com.cytavel.allpay.sign

import com.cytavel.allpay.init.AllPayConfigHolder

object SignConfig {

    /** The page Alipay returns to after a sign, from the host's scheme settings; "" when unset. */
    @JvmStatic
    fun getAliPayReturnUrl(): String = AllPayConfigHolder.config?.schemePayConfig?.aliPayReturnUrl ?: ""
}
