/*
 * Builds the results page by copying the arguments it was given, under new keys, into a
 * SearchResultDataContainerFragment and adding that fragment as the child in the result container.
 * The child does the listing; this fragment only forwards arguments and reports through isShow
 * whether it is on screen.
 */
package com.pet.virtual.main

import android.os.Bundle
import android.view.View
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.hello.pet.R

/**
 * The search page's results: holds the results list for the searched text, its source and the
 * tab asked for.
 */
class SearchResultFragment : BaseFragment() {

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // If a child is already in the container, as after the fragment manager restores its
        // state, adding another would stack a second list over it, so this returns and keeps one.
        if (childFragmentManager.findFragmentById(R.id.fl_search_result_list) != null) return
        // Without arguments an empty bundle is used, so the strings pass on as null and the ints
        // as 0.
        val args = arguments ?: Bundle()
        val list = SearchResultDataContainerFragment()
        list.arguments = Bundle().apply {
            putString(SearchResultDataContainerFragment.SEARCH_PARAM, args.getString("searchParam"))
            putInt(SearchResultDataContainerFragment.SEARCH_SOURCE, args.getInt("searchSource"))
            putString(SearchResultDataContainerFragment.SHOW_TYPE, args.getString("show_type"))
            putInt(SearchResultDataContainerFragment.TAB_INDEX, args.getInt("toTabIndex"))
            // The two optional values are copied only when the caller set them, so the child can
            // tell an absent value from false or 0.
            if (args.containsKey("isSearchSource")) {
                putBoolean(SearchResultDataContainerFragment.IS_SEARCH, args.getBoolean("isSearchSource"))
            }
            if (args.containsKey("searchType")) {
                putInt(SearchResultDataContainerFragment.SEARCH_TYPE, args.getInt("searchType"))
            }
        }
        childFragmentManager.beginTransaction().add(R.id.fl_search_result_list, list).commit()
    }

    /** Whether the results are on screen. */
    fun isShow(): Boolean = isAdded && !isHidden

    override fun getContentViewId(): Int = R.layout.pet_search_result_fragment_layout
}
