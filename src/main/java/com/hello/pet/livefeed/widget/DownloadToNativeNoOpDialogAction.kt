/*
 * Supplies a dialog callback that ignores the dialog it receives and returns Unit.
 */
package com.hello.pet.livefeed.widget

import android.app.Dialog

// 下载到本地时的空操作弹窗回调。
internal object DownloadToNativeNoOpDialogAction : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) = Unit
}
