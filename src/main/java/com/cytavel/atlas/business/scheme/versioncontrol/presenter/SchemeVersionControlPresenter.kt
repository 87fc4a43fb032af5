package com.cytavel.atlas.business.scheme.versioncontrol.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * The version-too-low page: updating the app.
 */
interface SchemeVersionControlPresenter : BasePresenter {

    fun startUpdate()

    interface View {
        fun dismissView()
    }
}
