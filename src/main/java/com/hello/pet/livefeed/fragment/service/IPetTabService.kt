package com.hello.pet.livefeed.fragment.service

import com.cytavel.bundlelibrary.business.fragments.BaseFragment

/**
 * A top tab of the pet home page: its name, its place among the tabs and the fragment it shows.
 */
interface IPetTabService {
    fun registerTabName(): String

    fun registerIndex(): Int

    fun registerFragment(): BaseFragment?
}
