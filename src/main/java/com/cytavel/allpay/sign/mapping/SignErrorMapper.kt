package com.cytavel.allpay.sign.mapping

import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.thirdpartypay.listener.SignListener

/**
 * Turns a third-party sign SDK's failure code into the sign flows' own.
 */
object SignErrorMapper {

    @JvmStatic
    fun map(code: Int): Int = when (code) {
        SignListener.CODE_CANCEL -> SignCommonError.USER_CANCEL.code
        SignListener.CODE_NOT_INSTALLED -> SignCommonError.NOT_INSTALL.code
        else -> SignCommonError.OTHER_ERROR.code
    }
}
