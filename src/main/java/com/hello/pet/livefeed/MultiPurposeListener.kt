/*
 * Forwards every header-moving callback unchanged to SimpleMultiPurposeListener, so the refresh
 * layout sees exactly the base listener's behaviour; the override adds no handling of its own.
 */
package com.hello.pet.livefeed

import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener

internal class MultiPurposeListener : SimpleMultiPurposeListener() {
    override fun onHeaderMoving(
        header: RefreshHeader?,
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        headerHeight: Int,
        extendHeight: Int
    ) {
        super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight)
    }
}
