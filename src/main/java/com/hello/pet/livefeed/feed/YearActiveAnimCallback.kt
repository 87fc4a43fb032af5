/*
 * Callback that maps an action code to the PAG view's visibility. Codes other than 0, 1 and 2
 * leave it unchanged, and a null view makes every call a no-op.
 */
package com.hello.pet.livefeed.feed

import android.view.View
import org.libpag.PAGImageView

/**
 * 根据动画状态显示或隐藏 mYearActiveAniPag：1 显示，0、2 隐藏。
 */
internal class YearActiveAnimCallback(
    private var mYearActiveAniPag: PAGImageView?,
) : (Int) -> Unit {

    override fun invoke(action: Int) {
        when (action) {
            1 ->
                mYearActiveAniPag?.visibility = View.VISIBLE
            0,
            2 ->
                mYearActiveAniPag?.visibility = View.GONE
            else -> {}
        }
    }
}
