package com.cytavel.allpay.agentpay.listener

/**
 * The raw answer of a channel's SDK or app, for tracking.
 */
interface IChannelResultListener {
    fun onChannelResult(result: String?)
}
