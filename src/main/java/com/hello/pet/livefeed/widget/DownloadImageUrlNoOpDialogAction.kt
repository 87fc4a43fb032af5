/*
 * Supplies a dialog callback that ignores the dialog it receives and returns Unit.
 */
package com.hello.pet.livefeed.widget

import android.app.Dialog

// 图片下载分享时的空操作弹窗回调。
internal object DownloadImageUrlNoOpDialogAction : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) = Unit
}
