/*
 * Callable that dismisses the share alert it holds; ShareAlertCallback passes it to
 * PetShareService when starting a group-chat share.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.support.alert.wukong.DynamicShareAlert

class ShareAlertDismissAction(val shareAlert: DynamicShareAlert) : () -> Unit {
    override fun invoke() {
        shareAlert.dismiss()
    }
}
