package com.pet.virtual.main.catgarden.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * One cat of the garden's row that follows a vertical drag: it moves with the finger (by half the
 * distance) and goes back when let go.
 */
class PetDragViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var startY = 0f

    fun startDrag(y: Float) {
        startY = y
        animate().cancel()
    }

    fun dragMove(y: Float) {
        translationY = (y - startY) / 2
    }

    fun stopDrag(y: Float) {
        animate().translationY(0f).setDuration(200L).start()
    }
}
