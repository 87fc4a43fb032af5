package com.pet.circle.main.widget;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Draws its text with a stroke of the given width, which makes thin text bolder.
 */
public class StrokeSpan extends CharacterStyle {
    private final float strokeWidth;

    public StrokeSpan(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);
        tp.setStrokeWidth(strokeWidth);
    }
}
