/*
 * Requests identity info from a platform service each time onResume runs, so the screen is
 * refreshed whenever it comes back into view. A loading indicator is shown first, and the name and
 * ID number are passed to the view after a successful response.
 */
package com.cytavel.userbundle.business.identityinfo.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.userbundle.business.identityinfo.datasource.UserIdentityService
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import com.cytavel.userbundle.business.identityinfo.model.entity.UserIdentityInfo
import com.cytavel.userbundle.api.ServiceLocator
import kotlinx.coroutines.launch

/**
 * 用戶实名认证信息
 */
internal class UserIdentityInfoPresenterImpl(
    context: Context, val view: UserIdentityInfoPresenter.View
) : AbstractPresenter(context, view), UserIdentityInfoPresenter {

    override fun onResume() {
        super.onResume()
        loadUserInfo()
    }

    private fun loadUserInfo() {
        view.showLoading()
        // The request runs in the presenter's coroutine scope. awaitHiResponseWithCallback
        // suspends until the response comes back and is given this presenter as its callback.
        coroutine.launch {
            val result = ServiceLocator.createPlatformService(UserIdentityService::class.java)
                .userInfo(GetUserInfoDesensitizationAction()).awaitHiResponseWithCallback(this@UserIdentityInfoPresenterImpl)
            if (result.isSuccess) {
                view.hideLoading()
                (result.data as UserIdentityInfo).apply {
                    view.showUserInfo(realName ?: "", personalId ?: "")
                }
            }
        }
    }
}
