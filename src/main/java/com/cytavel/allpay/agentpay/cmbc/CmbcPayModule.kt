package com.cytavel.allpay.agentpay.cmbc

import android.app.Activity
import com.cytavel.allpay.agentpay.common.BankPayModule

/**
 * CMBC bank and instalment payment: paid through the channel's pay URL, as [BankPayModule] does.
 */
class CmbcPayModule(activity: Activity) : BankPayModule(activity)
