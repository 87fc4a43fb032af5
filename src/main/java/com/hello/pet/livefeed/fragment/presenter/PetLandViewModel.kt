/*
 * Runs two fire-and-forget network calls, one fetching the user's global data and one submitting a
 * sign-in. Each runs on a lazily created AppScope that is cancelled when the ViewModel is cleared.
 * Results reach callers only through the optional callbacks, which run only when the response
 * reports success; a failure produces no callback.
 */
package com.hello.pet.livefeed.fragment.presenter

import android.content.Context
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.hello.pet.livefeed.feed.model.UserGlobalInfo
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.UserGlobalDataRequest
import com.hello.pet.livefeed.repo.request.UserSignDataRequest
import com.hello.pet.livefeed.repo.request.UserSignDataResult
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class PetLandViewModel(val context: Context) : ViewModel() {

    /**
     * The scope is created on the first launch, so a ViewModel that never fetches never builds
     * one. onCleared checks this lazy so it does not create a scope just to cancel it.
     */
    private val coroutineLazy = lazy {
        return@lazy AppScope()
    }
    private val coroutine: AppScope by coroutineLazy

    fun fetchUserDetail(function: ((UserGlobalInfo?) -> Unit)?) {
        coroutine.launch {
            val fetchUserGlobalData = PetLiveFeedServiceProvider.getService()
                    .fetchUserGlobalData(UserGlobalDataRequest())
            // 根据调用网络的结果获取结果
            val response = fetchUserGlobalData.awaitHiResponse()
            if (response.isSuccess) {
                EasyBikeLog.debug("land街猫", "获取到的用户信息--${JSON.toJSONString(response.data?.newUserRewardResponse)}")
                function?.invoke(response.data)
            }
        }
    }

    /**
     * type defaults to 2, but an explicit null is passed through to the request.
     */
    fun fetchSignData(type: Int? = 2, function: ((UserSignDataResult?) -> Unit)?) {
        coroutine.launch {
            val fetchSignData = PetLiveFeedServiceProvider.getService().pressSignIn(UserSignDataRequest().apply {
                this.type = type
            })
            val response = fetchSignData.awaitHiResponse()
            // Logs the whole response before the success check, so failed sign-ins are still
            // logged.
            EasyBikeLog.debug("land街猫", "签到数据---${JSON.toJSONString(response)}")

            if (response.isSuccess) {
                function?.invoke(response.data)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        if (coroutineLazy.isInitialized()) {
            coroutine.cancel()
        }
    }

}
