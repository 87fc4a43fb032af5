/*
 * Builds a rectangle drawable with the same radius on all corners, either filled with the color or
 * outlined in it over a transparent body.
 */
package com.hello.pet.ui.animation

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

class ShapeHelper {
    companion object Shape {
        fun createRoundedRect(radius: Int, color: Int, isFill: Boolean, strokeWidth: Int): GradientDrawable {
            val r = radius.toFloat()
            val rd =  GradientDrawable()
            // Eight values are four x/y radius pairs, one pair per corner.
            val cornerRadii = floatArrayOf(r, r, r, r, r, r, r, r)
            rd.shape = GradientDrawable.RECTANGLE
            rd.cornerRadii = cornerRadii
            val bgColor = if (isFill) color else Color.TRANSPARENT
            rd.setColor(bgColor)

            // Filled shapes get a zero-width stroke, so strokeWidth only applies to outlines.
            val newStrokeWidth = if(isFill) 0 else strokeWidth
            rd.setStroke(newStrokeWidth, color)
            return rd
        }
    }
}
