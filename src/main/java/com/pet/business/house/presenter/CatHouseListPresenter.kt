package com.pet.business.house.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.pet.business.house.model.entity.CatHouseItem

/**
 * The cat houses near the user, a page at a time.
 */
interface CatHouseListPresenter : BasePresenter {

    fun fetchCatHouseList(currentPage: Int, firstLoad: Boolean, refresh: Boolean)

    interface View : ErrorMessageView {
        fun showCatHouseList(isNewData: Boolean, lists: List<CatHouseItem>)

        fun closeRefreshOrLoad(isRrefresh: Boolean)
    }
}
