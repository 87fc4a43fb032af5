/*
 * Fetches a page of recommended groups in a coroutine and reports the outcome through two LiveData
 * fields. Each getRecommendGroupInfo call builds a request from paging, user and optionally the
 * current location, awaits the API response, then sets the body on success or an ErrorResp
 * otherwise. The coroutine scope is created lazily on the first request, and onCleared cancels its
 * job only if it was created.
 */
package io.rong.imkit.conversationlist.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.cytavel.android.component.logger.core.HLog
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse

import io.rong.pet.net.entity.ErrorResp
import io.rong.pet.net.entity.request.IMGroupRecommendRequest
import io.rong.pet.net.entity.response.IMGroupRecommendedResponse
import io.rong.pet.net.service.PetChatApiService

import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ConversationRecommendedViewModel(application: Application):
    AndroidViewModel(application) {

    val TAG = "ConversationRecommendedView"
    val recommenedLiveData = MutableLiveData<IMGroupRecommendedResponse>()
    val errorCodeLiveData = MutableLiveData<ErrorResp>()
    /**
     * Keeping the Lazy itself lets onCleared check isInitialized, so clearing a view model that
     * never made a request does not create a scope just to cancel it.
     */
    private val coroutineDelegate = lazy { AppScope() }
    private val coroutine:AppScope by coroutineDelegate
    fun getRecommendGroupInfo(pageSize: Int, lastGroupId: String, userId: String){
        coroutine.launch {
            val request = IMGroupRecommendRequest()
            request.pageSize = pageSize
            request.lastGroupId = lastGroupId
            request.userId = userId
            val point = LocationManager.getInstance().getCurrentLatLng()
            if (point != null) {
                // Only positive coordinates are sent: a latitude of -33.8 or 0 leaves the field
                // unset, and longitude is checked the same way.
                if (point.latitude > 0) {
                    request.latitude = point.latitude.toString()
                }
                if (point.longitude > 0) {
                    request.longitude = point.longitude.toString()
                }
            }
            val apiService = PetChatApiService.instance()
            val response = apiService.getGroupRecommended(request).awaitHiResponse()
            HLog.log (TAG, "ConversationRecommendedView request resp ")
            // If the scope's job is no longer active, the response's msg and code go to
            // errorCodeLiveData even when the request succeeded.
            if(isActive){
                if(response.isSuccess){
                    response.data?.let {
                        recommenedLiveData.value = it
                    }
                }else{
                    errorCodeLiveData.value = ErrorResp(response.msg,response.code)
                }
            }else{
                errorCodeLiveData.value = ErrorResp(response.msg,response.code)
            }
        }

    }

    override fun onCleared() {
        super.onCleared()
        if (coroutineDelegate.isInitialized()) {
            // Cancelling the scope's job cancels the coroutines launched from it.
            coroutine.coroutineContext[Job]?.cancel()
        }
    }
}
