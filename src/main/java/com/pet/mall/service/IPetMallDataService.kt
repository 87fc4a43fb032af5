package com.pet.mall.service

/**
 * The mall's account data: bind state and binding of the user's mall accounts.
 */
interface IPetMallDataService {

    /**
     * Answers (request succeeded, response code, message, authorised) for the mall of [origin].
     */
    fun checkMallStatus(origin: Int, callback: (Boolean, Int, String?, Boolean?) -> Unit)

    /**
     * Binds the mall account granted [accessToken]; answers (bound, response code, message).
     */
    fun bindMallUserAccount(accessToken: String?, origin: Int, callback: (Boolean, Int, String?) -> Unit)
}
