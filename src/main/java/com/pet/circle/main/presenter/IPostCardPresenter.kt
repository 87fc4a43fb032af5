package com.pet.circle.main.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.hello.pet.support.alert.wukong.model.ChatShareData
import com.luck.picture.lib.entity.LocalMedia

/**
 * Publishing a post: its cat house, the chat group it shares, and the submit of its text and media.
 */
interface IPostCardPresenter {

    fun updateOssKey()

    fun changeCatHouse(catHouseID: String?, catHouseName: String?, refreshView: Boolean)

    fun checkLogin()

    fun setChatShareData(chatShareData: ChatShareData?)

    fun submit(input: String?, medias: ArrayList<LocalMedia?>?, ubtDataMap: HashMap<String, String>)

    fun hasCatHouse(): Boolean

    /** The page of the post. */
    interface IView : LoadingMessageView, MessageView, ErrorMessageView {
        fun submitSuccess(businessId: String)

        fun onAddressChanged(catHouseName: String?)
    }
}
