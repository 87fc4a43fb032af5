/*
 * Supplies a dialog callback that ignores the dialog it receives and returns Unit.
 */
package com.hello.pet.livefeed.widget

import android.app.Dialog

// 视频封面下载分享时的空操作弹窗回调。
internal object DownloadVideoCoverNoOpDialogAction : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) = Unit
}
