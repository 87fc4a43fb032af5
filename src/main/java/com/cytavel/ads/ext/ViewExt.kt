package com.cytavel.ads.ext

import android.view.View

/**
 * Hides the view and frees its place.
 */
fun View.gone() {
    visibility = View.GONE
}
