package com.hello.pet.livefeed.vm

import androidx.lifecycle.ViewModel
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.IMGroupHomePageRequest
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The live room's requests; they run in this view model's own lazily created AppScope.
 */
class PetLiveViewModel : ViewModel() {

    private val coroutine: AppScope by lazy { AppScope() }

    /**
     * Asks the group's home page for the user's place in it; [success] gets the page's map
     * (inGroup 1: a member), [fail] a failed answer.
     */
    fun checkGroupMembership(groupId: String?, userId: String?, success: (HashMap<String, Any>) -> Unit, fail: () -> Unit) {
        coroutine.launch {
            val response = PetLiveFeedServiceProvider.getService().fetchIMGroupHomePage(IMGroupHomePageRequest().also {
                it.groupId = groupId
                it.userId = userId
            }).awaitHiResponse()
            if (response.isSuccess) success(response.data ?: hashMapOf()) else fail()
        }
    }

    override fun onCleared() {
        super.onCleared()
        coroutine.cancel()
    }
}
