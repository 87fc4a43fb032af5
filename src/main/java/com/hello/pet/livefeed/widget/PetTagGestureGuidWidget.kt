package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.hello.pet.R

/**
 * The hand that points at the tag head the first time it opens by itself.
 */
class PetTagGestureGuidWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.pet_tag_gesture_guid_widget, this, true)
    }
}
