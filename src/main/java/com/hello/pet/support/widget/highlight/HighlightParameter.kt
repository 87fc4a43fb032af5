package com.hello.pet.support.widget.highlight

import android.view.View

/**
 * A tip shown over a page without cutting a hole: its [getView] is placed by [getHighlightPosition]
 * with [getBottomMarginToShadeInDP] dp between its bottom and the shade's.
 */
abstract class HighlightParameter {

    companion object {
        /** At the right edge, standing on the bottom margin. */
        const val HORIZONTAL_POSITION_CENTER_VERTICAL_RIGHT = 1
    }

    open fun getHighlightPosition(): Int = HORIZONTAL_POSITION_CENTER_VERTICAL_RIGHT

    open fun getBottomMarginToShadeInDP(): Int = 0

    abstract fun getView(): View
}
