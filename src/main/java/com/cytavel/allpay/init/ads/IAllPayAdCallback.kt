/*
 * Optional hook for showing an insert ad; the default body does nothing, so subclasses override
 * only as needed.
 */
package com.cytavel.allpay.init.ads

import android.app.Activity

/* *
 * 广告对外接口
 */
abstract class IAllPayAdCallback {

    open fun showInsertAd(
        activity: Activity,
        adId: String?,
        listener: IAllPayAdInsertEventListener?
    ) {
    }
}
