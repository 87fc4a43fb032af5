package com.cytavel.platform.balance.helper

import android.app.Activity
import android.content.Intent

/**
 * Goes back to the withdrawal page the user came from, closing the pages opened above it.
 */
object WithdrawHelper {

    private const val WITHDRAW_PAGE = "com.cytavel.userbundle.business.withdrawal.UserWithdrawalActivity"

    fun backToWithdraw(activity: Activity) {
        val intent = Intent().setClassName(activity, WITHDRAW_PAGE)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)
        activity.finish()
    }
}
