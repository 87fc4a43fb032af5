/*
 * Listener for an insert ad's loading, its dialog being shown and numbered events; every method
 * defaults to empty, so subclasses override only the ones they need.
 */
package com.cytavel.allpay.init.ads

import android.app.Dialog

abstract class IAllPayAdInsertEventListener {


    open fun onAdLoaded(adInfo: IAllPayAdInfoAdapter?) {

    }
    /* *
     * 广告展示后回调
     */
    open fun onDialogShown(dialog: Dialog) {
    }


    /* *
     * 广告事件
     */
    open fun onInsertEvent(event:Int, info: String?) {
    }
}
