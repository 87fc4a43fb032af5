/*
 * Loads the detail of one topic by id and reports the outcome through two LiveData fields. On
 * success it publishes the response data. On failure it publishes an ErrorEntity built from the
 * response code and message. Callers observe both fields and then call queryTopicDetail.
 */
package com.pet.circle.main.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.ErrorEntity
import com.pet.circle.main.entity.PetTopicDetailRequest
import com.pet.circle.main.entity.PetTopicDetailResp
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PetTopicDetailViewModel : ViewModel() {

    private val coroutine: AppScope by lazy {
        AppScope()
    }

    /**
     * 请求成功
     */
    val detailInfoLiveData = MutableLiveData<PetTopicDetailResp>()

    /**
     * 请求失败
     */
    val errorLiveData = MutableLiveData<ErrorEntity>()

    fun queryTopicDetail(topicId: String?) {
        coroutine.launch {
            val request = PetTopicDetailRequest()
            request.id = topicId
            val topicResponse = PetCircleApiService.instance().queryTopicDetailInfo(request).awaitHiResponse()
            // The result is posted only while the launching coroutine is still active, so a
            // cancelled scope drops a late response instead of updating observers.
            if (isActive) {
                if (topicResponse.isSuccess) {//请求成功
                    detailInfoLiveData.value = topicResponse.data
                } else {//请求失败
                    errorLiveData.value = ErrorEntity(topicResponse.code, topicResponse.msg)
                }
            }
        }
    }
}
