package com.cytavel.advertbundle.utils

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Rounds a banner's corners: the view is clipped to a rounded rectangle of the given radius.
 */
class BannerBorderHelper(private val context: Context, private val view: View) {

    fun setRadius(radius: Int) {
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                outline.setRoundRect(0, 0, v.width, v.height, radius.toFloat())
            }
        }
        view.clipToOutline = radius > 0
    }
}
