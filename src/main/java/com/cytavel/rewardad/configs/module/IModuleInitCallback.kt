/*
 * Reports the outcome of a module's init: success, or failure with a code and a message.
 */
package com.cytavel.rewardad.configs.module

interface IModuleInitCallback {
    fun onInitSuccess()

    fun onInitFailed(code: Int, message: String)
}
