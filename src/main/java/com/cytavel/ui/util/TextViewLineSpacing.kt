package com.cytavel.ui.util

import android.widget.TextView

/**
 * Line spacing of the dialog texts: lines at [multiplier] times their height, no extra pixels.
 */
fun TextView.setLineSpacing(multiplier: Float = 1.2f) {
    setLineSpacing(0f, multiplier)
}
