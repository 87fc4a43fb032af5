package com.cytavel.allpay.init

/**
 * The host's signed-in user, for the pay requests.
 */
interface IAllPayAuthInfo {
    fun getToken(): String?

    fun getTicket(): String?
}
