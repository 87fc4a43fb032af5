package com.pet.business.main.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Shows the test card's item: its title over its text.
 */
class SingleTestView(context: Context) : LinearLayout(context) {

    private val titleView = TextView(context)
    private val contentView = TextView(context)

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(contentView)
    }

    fun show(item: V2Item?) {
        titleView.text = item?.title
        contentView.text = item?.content
    }
}
