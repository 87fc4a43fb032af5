package com.hello.pet.support.widget.highlight.util

import android.content.res.Resources
import android.graphics.RectF
import android.view.View

/**
 * Where the view is on the screen, as the rectangle a highlight cuts out around it.
 */
fun getRectOnScreen(view: View): RectF {
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    val left = location[0].toFloat()
    val top = location[1].toFloat()
    return RectF(left, top, left + view.width, top + view.height)
}

/** [dp] density-independent pixels in screen pixels. */
fun getDp(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
