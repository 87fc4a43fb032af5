package com.cytavel.userbundle.business.balancedetail

import android.content.Context
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.util.UrlUtils
import com.cytavel.ui.widget.HMUIToast
import com.hello.pet.R

/**
 * Where a withdrawal may lead instead of the withdrawal page.
 */
object BalanceNavigator {

    /** The audit a withdrawal must pass first, with its note shown. */
    @JvmStatic
    fun openAuditPage(context: Context, url: String?, info: String?) {
        if (!info.isNullOrEmpty()) HMUIToast.toast(context, info)
        UrlUtils.openUrl(context, url)
    }

    /** The server's notice about withdrawing now. */
    @JvmStatic
    fun showWithdrawNotice(context: Context, msg: String?) {
        EasyBikeDialog.Builder(context)
            .setMessage(msg)
            .setPositiveButton(context.getString(R.string.fine)) { dialog, _ -> dialog.dismiss() }
            .build()
            .show()
    }
}
