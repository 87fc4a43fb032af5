/*
 * Receives recharge results and discards them; both code and message are ignored.
 */
package com.hello.pet.livefeed

/**
 * 充值的回调
 */
internal class RechargeListener : IPetRechargeListener {
    override fun rechargeResult(code: Int, resultMessage: String?) {}
}
