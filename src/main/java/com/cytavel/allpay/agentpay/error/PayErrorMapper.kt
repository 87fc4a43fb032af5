package com.cytavel.allpay.agentpay.error

import com.cytavel.allpay.agentpay.contanst.PayErrorTypes

/**
 * Turns a failure into the (code, message) pair the pay listener gets: the code is kept, and a
 * missing message is filled from the matching [PayErrorTypes].
 */
object PayErrorMapper {

    /** A server failure; without a message it reads as a plain pay failure. */
    @JvmStatic
    fun map(code: Int, msg: String?): Pair<Int, String> {
        return Pair(code, if (msg.isNullOrEmpty()) PayErrorTypes.PAY_FAIL.errorMsg else msg)
    }

    /** A failure of the check made before ordering. */
    @JvmStatic
    fun mapPreCheckError(code: Int, msg: String?): Pair<Int, String> {
        if (!msg.isNullOrEmpty()) return Pair(code, msg)
        val type = PayErrorTypes.values().firstOrNull { it.errorCode == code } ?: PayErrorTypes.UNKNOWN_ERROR
        return Pair(code, type.errorMsg)
    }
}
