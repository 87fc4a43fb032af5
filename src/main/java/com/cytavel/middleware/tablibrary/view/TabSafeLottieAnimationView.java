/*
 * A Lottie view that, when drawing throws an Exception, cancels its animation instead of letting
 * the exception leave draw.
 */
package com.cytavel.middleware.tablibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 动画绘制出错时停止动画，不让整个Tab栏崩溃
 */
public class TabSafeLottieAnimationView extends LottieAnimationView {

    public TabSafeLottieAnimationView(Context context) {
        super(context);
    }

    public TabSafeLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // Only Exception is caught, so an Error thrown while drawing still propagates.
        try {
            super.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            cancelAnimation();
        }
    }
}
