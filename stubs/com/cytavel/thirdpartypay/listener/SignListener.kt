// Stand-in for the maker's third-party sign module's result listener (see HelloThirdPartySign).
package com.cytavel.thirdpartypay.listener

interface SignListener<T> {
    fun onSuccess(result: T?)

    fun onFailed(code: Int, errorMsg: String)

    companion object {
        const val CODE_CANCEL = -2
        const val CODE_NOT_INSTALLED = -3
    }
}
