package com.cytavel.userbundle.business.unreadmessage.userpushmsg

import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo

/**
 * The activity messages of the message centre, newest first, with the user's last read mark.
 */
interface UserPushMsgPresenter : BasePresenter {

    fun refresh()

    fun loadMore()

    fun restoreState(bundle: Bundle)

    fun onItemClick(data: List<ActivityMsgInfo>?, position: Int)

    interface View : ErrorMessageView {
        fun refreshView(messages: List<ActivityMsgInfo>, isLoadMore: Boolean)

        fun setLoadingMessageViewVisiable(visible: Boolean)

        fun onFinishLoad()
    }
}
