/*
 * Adapts a single-view card to the RecyclerView holder calls that SimpleCard receives.
 * onCreateViewHolder builds the view once through onCreateView and keeps it in cardView for every
 * later holder, and each bind calls onDisplayView.
 */
package com.cytavel.library.lego

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.helper.SimpleViewHolder

/**
 * A card whose one view is made once (onCreateView) and told when it is shown (onDisplayView).
 */
abstract class BasicCard : SimpleCard() {

    /**
     * Created on the first successful onCreateView and reused for later holders.
     */
    private var cardView: View? = null

    abstract fun onCreateView(context: Context): View?

    open fun onDisplayView() {}

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Without an attached context a bare View stands in, so the list still gets a holder.
        val context = context ?: return SimpleViewHolder(View(parent?.context))
        // When onCreateView returns null an empty View is used and nothing is cached, so the next
        // holder asks onCreateView again.
        val view = cardView ?: onCreateView(context)?.also { cardView = it } ?: View(context)
        (view.parent as? ViewGroup)?.removeView(view)
        // The cached view is first detached from any previous parent, since Android refuses to add
        // a view that still has one.
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // Position and viewType are ignored; each bind only tells the card it is shown again.
        onDisplayView()
    }
}
