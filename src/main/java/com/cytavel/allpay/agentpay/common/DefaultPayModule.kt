package com.cytavel.allpay.agentpay.common

import android.app.Activity

/**
 * Channels without an SDK of their own (CMB, JD, Douyin...): paid through the channel's pay URL, as [BankPayModule] does.
 */
class DefaultPayModule(activity: Activity) : BankPayModule(activity)
