package com.pet.circle.main.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.pet.circle.main.model.SubscribedCatHouse

/**
 * The cat houses the user subscribes to, page by page.
 */
interface ISelectCatHomePresenter {
    fun startLoad()

    fun loadNext()

    /** The page that lists them. */
    interface IView : LoadingView, ErrorMessageView {
        fun emptyList()

        fun refreshList(list: List<SubscribedCatHouse>)

        fun addMoreData(list: List<SubscribedCatHouse>)

        fun showNoMoreData()
    }
}
