/*
 * FrameLayout that pads its top by DisplayUtils.getStatusBarHeight and adds a full-width ImageView
 * with a height of DisplayUtils.dp2px(60f); because the class is open, subclasses inherit both.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * 状态栏间距
 */
open class StatusBarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(
    context, attrs, defStyleAttr
) {

    init {

        setPadding(0, DisplayUtils.getStatusBarHeight(context), 0, 0)
        val imageView: ImageView = ImageView(context)
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(60f)))
    }

}
