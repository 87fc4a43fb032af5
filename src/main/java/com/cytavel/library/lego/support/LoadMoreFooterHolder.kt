/*
 * Builds the footer's text view and keeps a reference to the one last created or bound. Each
 * load-state call records its string and sets it on that view if one exists. Binding reapplies the
 * recorded string, so a state set before the view exists still shows.
 */
package com.cytavel.library.lego.support

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.cytavel.library.lego.core.IFooterCallback
import com.cytavel.library.lego.core.IFooterHolder
import com.cytavel.library.lego.core.LegoRecyclerView

/**
 * The page's default footer: a line that says whether more is loading, can load or has ended.
 */
class LoadMoreFooterHolder(private val recyclerView: LegoRecyclerView) : IFooterHolder, IFooterCallback {

    private var footerView: TextView? = null
    /**
     * Starts as load-end, so a footer bound before any state call shows that text.
     */
    private var textRes = R.string.lego_footer_load_end

    override fun getFooterView(): View {
        val context = recyclerView.context
        return TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 12f
            setTextColor(context.resources.getColor(R.color.lego_footer_text))
            // 44 dp in pixels, truncated rather than rounded.
            val height = (44 * context.resources.displayMetrics.density).toInt()
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        }
    }

    override fun onCreateFooter(view: View) {
        footerView = view as? TextView
    }

    override fun onBindFooter(view: View) {
        // Binding can hand over a different view, so the reference follows the latest one.
        footerView = view as? TextView
        footerView?.setText(textRes)
    }

    override fun onLoading() = show(R.string.lego_footer_loading)

    override fun onLoadEnd() = show(R.string.lego_footer_load_end)

    override fun onLoadEndWithNoMore() = show(R.string.lego_footer_no_more)

    private fun show(res: Int) {
        textRes = res
        footerView?.setText(res)
    }
}
