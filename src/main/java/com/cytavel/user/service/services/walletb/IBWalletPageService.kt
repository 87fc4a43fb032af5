package com.cytavel.user.service.services.walletb

import android.content.Context

/**
 * The wallet's balance page.
 */
interface IBWalletPageService {
    fun openBalancePage(context: Context)
}
