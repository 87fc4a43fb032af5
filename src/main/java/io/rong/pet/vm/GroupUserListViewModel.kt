package io.rong.pet.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.networking.http.core.awaitHiResponse
import io.rong.pet.net.entity.request.IMGroupUserDetailRequest
import io.rong.pet.net.entity.response.IMGroupUserListResponse
import io.rong.pet.net.service.PetChatApiService
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The members of a group, for the member list and picker.
 */
class GroupUserListViewModel : ViewModel() {
    private val coroutine by lazy { AppScope() }

    val groupUserLiveData = MutableLiveData<IMGroupUserListResponse>()

    /** Loads every member of the group; a failed answer leaves the list as it was. */
    fun getGroupUserInfo(groupId: String?) {
        coroutine.launch {
            val request = IMGroupUserDetailRequest()
            request.groupId = groupId
            val result = PetChatApiService.instance().getIMGroupDetailUserList(request).awaitHiResponse()
            if (isActive && result.isSuccess) {
                result.data?.let { groupUserLiveData.value = it }
            }
        }
    }

    override fun onCleared() {
        coroutine.cancel()
    }
}
