/*
 * A pull-to-refresh header for SmartRefreshLayout built from one centred TextView. The layout
 * calls onStateChanged as the user pulls and releases, and onFinish when refreshing ends; each
 * only swaps the label's string resource.
 */
package com.cytavel.find.card.petcircle

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.pet.R
import com.cytavel.library.lego.utils.DisplayUtils
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

/**
 * The Discover tab's pull-to-refresh header: a line saying to pull, to let go, refreshing or done.
 */
class PetChannelClassicHead(context: Context?) : FrameLayout(context!!), RefreshHeader {

    private val label = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 13f
        setTextColor(ContextCompat.getColor(context!!, R.color.find_refresh_text))
        setText(R.string.find_refresh_pull)
    }

    init {
        // Full width and 56dp tall, converted to pixels by DisplayUtils.
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(56)))
    }

    override fun getView(): View = this

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // Other states leave the text as is, so onFinish's done text stays until the next pull.
        when (newState) {
            RefreshState.PullDownToRefresh -> label.setText(R.string.find_refresh_pull)
            RefreshState.ReleaseToRefresh -> label.setText(R.string.find_refresh_release)
            RefreshState.Refreshing -> label.setText(R.string.find_refresh_loading)
            else -> {}
        }
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        label.setText(R.string.find_refresh_done)
        // The return value is the delay in milliseconds before the layout closes the header; zero
        // means no extra wait.
        return 0
    }
}
