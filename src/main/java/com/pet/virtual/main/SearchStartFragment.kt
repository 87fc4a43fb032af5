package com.pet.virtual.main

import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.hello.pet.R

/**
 * The search page's list before a search; the page shows its nearby houses through a
 * [SearchResultFragment] in its place.
 */
class SearchStartFragment : BaseFragment() {
    override fun getContentViewId(): Int = R.layout.pet_search_result_fragment_layout
}
