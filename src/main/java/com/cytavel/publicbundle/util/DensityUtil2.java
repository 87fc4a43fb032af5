/*
 * Converts dp to pixels with the current display metrics, rounded to the nearest pixel: 3 dp at
 * density 1.5 gives 4.5, which rounds to 5 px.
 */
package com.cytavel.publicbundle.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts sizes between dp and pixels.
 */
public final class DensityUtil2 {

    private DensityUtil2() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
