/*
 * Callback that reports a recharge outcome as an integer code with optional text.
 */
package com.hello.pet.livefeed

interface IPetRechargeListener {

    fun rechargeResult(code: Int, result: String? = null)
}
