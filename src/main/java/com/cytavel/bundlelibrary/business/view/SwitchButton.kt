package com.cytavel.bundlelibrary.business.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * An on/off switch whose state can also be set without telling its listener (to show a stored
 * value).
 */
class SwitchButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SwitchCompat(context, attrs) {

    private var listener: OnCheckedChangeListener? = null

    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
        super.setOnCheckedChangeListener(listener)
    }

    /** Sets the state; the change listener is not told. */
    fun setCheckedNoEvent(checked: Boolean) {
        super.setOnCheckedChangeListener(null)
        isChecked = checked
        super.setOnCheckedChangeListener(listener)
    }
}
