/*
 * Starts a third-party authorization for the given platform and sends the user on to the URL the
 * server returns. startAuth shows the loading state and, in a coroutine, builds a save request
 * from the platform code and the current longitude and latitude as strings. It sends the request
 * through the platform service and waits for the response, then hides the loading state. On
 * success it routes to the redirect URL and closes the activity; on failure the activity stays
 * open.
 */
package com.cytavel.userbundle.business.ThirdAuth.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthActivity
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthSaveRequest
import com.cytavel.userbundle.business.ThirdAuth.model.service.UserThirdAuthService
import kotlinx.coroutines.launch

class UserThirdAuthPresenterImpl constructor(context: Context, view: UserThirdAuthActivity) : AbstractPresenter(context, view), UserThirdAuthPresenter {

    /**
     * Typed as the concrete activity so the presenter can call showLoading, hideLoading and finish
     * on it directly.
     */
    var activity: UserThirdAuthActivity = view

    override fun startAuth(platform: Int) {
        activity.showLoading()
        coroutine.launch {
            // Longitude is passed before latitude, and each value comes from its own
            // getCurrentLatLng call.
            val request = UserThirdAuthSaveRequest(
                platform,
                LocationManager.getInstance().getCurrentLatLng().longitude.toString(),
                LocationManager.getInstance().getCurrentLatLng().latitude.toString()
            )
            val call = ServiceLocator.createPlatformService(
                UserThirdAuthService::class.java
            ).saveUserThirdAuth(
                request
            )
            val response = call.awaitHiResponse()
            // Runs before the branch, so the loading state closes on both the success and the
            // failure path.
            activity.hideLoading()
            if(response.isSuccess){
                // A null data or redirectUrl is passed on as an empty string, and finish is called
                // right after the route starts.
                openRedirectUrl(response.data?.redirectUrl ?: "")
                activity.finish()
            }else{
                // Hands the server's code and message to onFailed.
                onFailed(response.code,response.msg)
            }
        }
    }

    /**
     * Builds the route from the presenter's context rather than from the activity field.
     */
    override fun openRedirectUrl(redirectUrl: String) {
        RouterBuilder.from( context)
            .url(redirectUrl)
            .start()
    }
}
