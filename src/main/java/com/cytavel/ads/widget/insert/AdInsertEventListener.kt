package com.cytavel.ads.widget.insert

import android.app.Dialog
import android.view.View
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/**
 * Events of an insert (popup) ad; override the ones needed.
 */
open class AdInsertEventListener {
    open fun onAdSuccessToLoad(dialog: Dialog) {}

    open fun onAdFailedToLoad(errorCode: Int, message: String?) {}

    open fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {}

    open fun onAdClicked(position: Int, creative: HBAdCreativeBean) {}

    open fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {}

    open fun onAdInnerClick(url: String) {}

    /** The dialog was closed, by its close button, back or after a click. */
    open fun onCancel() {}
}
