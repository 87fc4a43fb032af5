package com.pet.virtual.main.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.pet.virtual.main.service.model.PetUserInfo

/**
 * The user centre's presenter: the signed-in user's profile and the cat they are adopting.
 */
interface PetUserCenterPresenter {
    fun queryUserInfo()
    fun fetchUserCatInfo(userId: String)

    interface View : ErrorMessageView {
        fun showUserInfo(info: PetUserInfo)
        fun showCatState(cat: HashMap<String, Any>?)
    }
}
