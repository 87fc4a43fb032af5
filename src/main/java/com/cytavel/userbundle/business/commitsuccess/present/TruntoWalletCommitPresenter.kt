package com.cytavel.userbundle.business.commitsuccess.present

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * The page after a red packet went into the wallet.
 */
interface TruntoWalletCommitPresenter : BasePresenter {

    interface View : ErrorMessageView
}
