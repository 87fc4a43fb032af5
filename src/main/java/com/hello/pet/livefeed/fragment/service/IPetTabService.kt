package com.hello.pet.livefeed.fragment.service

import com.cytavel.bundlelibrary.business.fragments.BaseFragment

/**
 * A home top tab: its place, its title and the fragment that shows it.
 */
interface IPetTabService {
    fun registerIndex(): Int

    fun registerTabName(): String

    fun registerFragment(): BaseFragment?
}
