package com.cytavel.userbundle.business.certificatephone.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * Certification by the photos of an ID card: both sides uploaded, read, then confirmed.
 */
interface CertificatePhotoPresenter : BasePresenter {

    fun requestIdentityInfo()

    fun uploadIdPhotos(prosIdPhoto: String, consIdPhoto: String)

    fun openReconfirmPage(name: String?, idNumber: String?, idValidityDate: String?)

    interface View : ErrorMessageView, LoadingView, MessageView {
        fun showIdentityInfo(name: String, idNumber: String)

        /** The photos could not be read. */
        fun showOcrFailed()

        /** The photos must be taken again. */
        fun showRetakePhoto()
    }
}
