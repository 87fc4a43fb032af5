/*
 * A TextView that sets its own look in init, so code can create it from a context alone.
 */
package com.cytavel.userbundle.business.unreadmessage.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.hello.pet.R

/**
 * What a list shows when it has nothing to show.
 */
class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    /**
     * Runs after TextView's constructor has applied the XML attributes, so these values override
     * any layout, colour or text the XML set.
     */
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER
        setPadding(0, 120, 0, 120)
        setTextColor(0xFF999999.toInt())
        setText(R.string.bus_empty_list)
    }
}
