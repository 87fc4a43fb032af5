package com.cytavel.allpay.agentpay.ccb

import android.app.Activity
import com.cytavel.allpay.agentpay.common.BankPayModule

/**
 * CCB digital-renminbi payment: paid through the channel's pay URL, as [BankPayModule] does.
 */
class CcbRmbPayModule(activity: Activity) : BankPayModule(activity)
