package com.cytavel.userbundle.business.zmsign

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cytavel.ui.widget.HMUIToast
import com.hello.pet.R

/**
 * Opens the Alipay page of a no-password payment sign; Alipay comes back through the sign URL.
 */
object ZmsignResultHandler {

    @JvmStatic
    fun handleSignResponse(context: Context, response: String?) {
        if (response.isNullOrEmpty()) return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(response)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            HMUIToast.toast(context, context.getString(R.string.user_str_alipay_not_installed))
        }
    }
}
