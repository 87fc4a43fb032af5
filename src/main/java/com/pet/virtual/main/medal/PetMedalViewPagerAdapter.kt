/*
 * Serves already-made medal page fragments to a ViewPager2 by position, so the page count is the
 * size of the given list.
 */
package com.pet.virtual.main.medal

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The pages of the medal list, nine medals each.
 */
class PetMedalViewPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val fragments: List<PetMedalFragment>,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = fragments.size

    /**
     * Returns the instance from the list instead of creating one, so each position always maps to
     * the same fragment.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]
}
