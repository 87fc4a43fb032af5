package com.cytavel.userbundle.remote.service.walletpage

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.user.service.services.walletb.IBWalletPageService
import com.cytavel.userbundle.business.balancedetail.BalanceDetailActivity

class BWalletPageServiceImpl : IBWalletPageService {
    override fun openBalancePage(context: Context) {
        val intent = Intent(context, BalanceDetailActivity::class.java)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
