/*
 * Resolves the certificate before a withdrawal in one of two ways: at once with an empty
 * CheckAuthenticationEntity, or from BalanceService.checkAuthentication. It reports through
 * CallBack at most once per call, and not at all if the activity is finishing when the answer
 * arrives.
 */
package com.cytavel.userbundle.business.balancedetail

import android.app.Activity
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.balancedetail.model.api.CheckAuthenticationAction
import com.cytavel.userbundle.business.balancedetail.model.entity.CheckAuthenticationEntity
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Before a withdrawal: the certificate of the account, asked from the server only when the
 * withdrawal needs the user's details collected.
 */
object UserWithdrawCheckCertUtil {

    interface CallBack {
        fun onChecked(entity: CheckAuthenticationEntity)

        fun onCheckFailed(errorCode: Int, errorMsg: String?)
    }

    @JvmStatic
    fun checkCertification(activity: Activity, view: LoadingView?, needCollectUserInfo: Boolean, callBack: CallBack) {
        // Without the flag there is no request and no loading, and the callback runs
        // synchronously, before this method returns.
        if (!needCollectUserInfo) {
            callBack.onChecked(CheckAuthenticationEntity())
            return
        }
        // Loading is shown only on the network path, and it is hidden in both outcomes before the
        // callback.
        view?.showLoading()
        ServiceLocator.createPlatformService(BalanceService::class.java)
            .checkAuthentication(CheckAuthenticationAction())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<CheckAuthenticationEntity>() {
                override fun onApiSuccess(data: CheckAuthenticationEntity?) {
                    view?.hideLoading()
                    // A null answer becomes an empty entity, so onChecked never receives null; a
                    // finishing activity gets neither callback.
                    if (!activity.isFinishing) callBack.onChecked(data ?: CheckAuthenticationEntity())
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    view?.hideLoading()
                    if (!activity.isFinishing) callBack.onCheckFailed(code, msg)
                }
            })
    }
}
