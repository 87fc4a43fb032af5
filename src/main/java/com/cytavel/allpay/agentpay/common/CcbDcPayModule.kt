package com.cytavel.allpay.agentpay.common

import android.app.Activity

/**
 * CCB and BCM digital-currency payment: paid through the channel's pay URL, as [BankPayModule] does.
 */
class CcbDcPayModule(activity: Activity) : BankPayModule(activity)
