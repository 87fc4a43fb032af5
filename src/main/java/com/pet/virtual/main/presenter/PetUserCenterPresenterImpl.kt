/*
 * Loads the signed-in user's profile and the user's adoption progress through the pet-type service
 * from MineNetClient, then passes results to the view. Each query runs in its own coroutine on the
 * inherited scope and awaits the response with this presenter passed as the callback. A failed
 * profile query with the token-error code clears the stored token and user info. Other failures
 * reach the view through neither method.
 */
package com.pet.virtual.main.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.LoginRedirectPresenter
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.pet.virtual.main.model.api.AdoptProgressRequest
import com.pet.virtual.main.model.api.UserInfoRequest
import com.pet.virtual.main.model.entity.AdoptProgressResult
import com.pet.virtual.main.net.MineNetClient
import com.pet.virtual.main.service.model.PetUserInfo
import kotlinx.coroutines.launch

class PetUserCenterPresenterImpl(context: Context, var view: PetUserCenterPresenter.View) : LoginRedirectPresenter(context, view), PetUserCenterPresenter {

    override fun queryUserInfo() {
        coroutine.launch {
            var response = MineNetClient.fetchMineService().userInfo(UserInfoRequest())
                .awaitHiResponseWithCallback(this@PetUserCenterPresenterImpl)

            if (response.isSuccess) {
                // The cast assumes success data is a PetUserInfo; any other type throws
                // ClassCastException inside the coroutine.
                view.showUserInfo(response.data as PetUserInfo)
            } else {
                // Code 103: clear the locally stored login state
                if (response.code == HiResponse.CODE_TOKEN_ERROR) {
                    // Both the token and the cached user info are cleared, so the local login
                    // state is fully removed.
                    DbAccessorManager.getInstance().userAccessor.clearToken()
                    DbAccessorManager.getInstance().userAccessor.clearUserInfo()
                }
            }
        }
    }

    override fun fetchUserCatInfo(userId: String) {
        coroutine.launch {
            val response = MineNetClient.fetchMineService().fetchAdoptProgress(AdoptProgressRequest().apply { this.userId = userId })
                .awaitHiResponseWithCallback(this@PetUserCenterPresenterImpl)
            // Non-success responses leave the view unchanged; a null currentAdopt is passed on as
            // null.
            if (response.isSuccess) {
                if ((response.data as AdoptProgressResult).currentAdopt == null) {
                    view.showCatState(null)
                } else {
                    view.showCatState((response.data as AdoptProgressResult).currentAdopt)
                }
            }
        }
    }


}
