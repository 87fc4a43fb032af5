package com.cytavel.thirdpartyauth.listener

/**
 * Receives the outcome of a third-party sign-in step.
 */
interface AuthListener<T> {
    fun onSuccess(result: T?)

    fun onFailed(errorCode: String, errorMessage: String)
}
