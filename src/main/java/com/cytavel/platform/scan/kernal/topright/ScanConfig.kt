/*
 * Lets a scan task supply an optional view for the scan page's top-right area; by default it
 * supplies none.
 */
package com.cytavel.platform.scan.kernal.topright

import android.view.View
import android.widget.FrameLayout

open class ScanConfig {

    /**
     * 外部需要扫码弹窗展示的view可自行处理
     */
    open fun createTopRightView(parent: FrameLayout): View?{
        return null
    }
}
