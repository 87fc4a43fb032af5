package com.cytavel.userbundle.business.page

import android.view.View
import android.view.ViewGroup

/**
 * The bottom area of a page that shows the resources of two business codes; it stays hidden while
 * it holds none.
 */
class PageBinder {

    fun bind(view: ViewGroup?, bizCodeA: String, bizCodeB: String) {
        view ?: return
        view.tag = listOf(bizCodeA, bizCodeB)
        view.visibility = if (view.childCount > 0) View.VISIBLE else View.GONE
    }
}
