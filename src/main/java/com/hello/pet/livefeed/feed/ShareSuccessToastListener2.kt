/*
 * Shows a success toast once after a send succeeds; the BooleanRef is shared with the caller, so
 * clearing it here silences any later success for that flag.
 */
package com.hello.pet.livefeed.feed

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.ui.widget.HMUIToast
import io.rong.imkit.manager.ISendMessageListener
import kotlin.jvm.internal.Ref

class ShareSuccessToastListener2(
        private val flag: Ref.BooleanRef,
        private val activity: AppCompatActivity
) : ISendMessageListener {
    override fun onSuccess() {
        if (flag.element) {
            HMUIToast.toast(activity, "已分享成功")
            flag.element = false
        }
    }

    /**
     * A failure changes nothing, so the flag stays set and the next success still toasts.
     */
    override fun onFail() {}
}
