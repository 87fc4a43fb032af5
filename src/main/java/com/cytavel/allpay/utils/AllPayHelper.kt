package com.cytavel.allpay.utils

import android.app.Activity
import com.hello.pet.R

/**
 * Page set-up shared by the pay SDK's pages; called before super.onCreate.
 */
object AllPayHelper {

    /** Gives [activity] the pay pages' see-through theme, which hands-off pages need. */
    @JvmStatic
    fun setup(activity: Activity) {
        activity.setTheme(R.style.AllPay_Translucent)
    }
}
