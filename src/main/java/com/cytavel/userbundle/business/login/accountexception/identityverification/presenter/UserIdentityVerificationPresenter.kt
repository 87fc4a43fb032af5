package com.cytavel.userbundle.business.login.accountexception.identityverification.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.check.ILoginCheck

/**
 * Identity verification of a held login: the ID card (type 1 with the real name, 2 with the
 * phone), then the face, then the login goes on.
 */
interface UserIdentityVerificationPresenter : BasePresenter {

    fun handleIntent(intent: Intent)

    fun getVerificationType(): Int

    fun verifyIdCard(registeredName: String, encryptedUid: String, idCard: String)

    fun loadDesensitizedInfo(idCard: String)

    interface View : ILoginCheck.View {
        fun showIdCardVerification()

        fun showPhoneVerification()

        fun showDesensitizedInfo(info: String?, errorMsg: String?)
    }
}
