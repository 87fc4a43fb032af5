/*
 * Feeds a ViewPager2 with one fragment per tab: the tab list only sets the page count, and each
 * page's fragment comes from the callback, given its position.
 */
package com.hello.pet.livefeed.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.hello.pet.livefeed.repo.response.Tab

class PetTabAdapter(activity: Fragment,
                    var callback: (Int) -> Fragment) : FragmentStateAdapter(activity) {

    private var tabs: MutableList<Tab> = mutableListOf()

    /**
     * Keeps the caller's list itself, not a copy, and rebuilds every page.
     */
    fun updateTabs(tabList: MutableList<Tab>) {
        this.tabs = tabList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return tabs.size
    }

    override fun createFragment(position: Int): Fragment {
        return callback(position)
    }

}
