package com.cytavel.ads.template.base

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.ads.template.ITemplate

/**
 * Base of the templates an ad container shows its creatives with.
 */
abstract class BaseTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ITemplate
