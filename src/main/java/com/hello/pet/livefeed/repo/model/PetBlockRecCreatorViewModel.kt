package com.hello.pet.livefeed.repo.model

import androidx.lifecycle.ViewModel
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetBatchFollowRequest
import com.hello.pet.livefeed.repo.response.PetBatchFollowResp
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.support.scope.ComponentScope
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PetBlockRecCreatorViewModel : ViewModel() {

    @JvmField
    val TAG = "PetBlockRecCreatorViewModel"

    private val httpService: PetLiveFeedService = PetLiveFeedServiceProvider.getService()

    private var petScope : ComponentScope = ComponentScope()

    /**
     * Every request from here sends the same type and scene source values, and callers cannot
     * change them. The network call and request building run on the dispatcher from Dispatchers.IO.
     */
    fun batchFollow(userIdList : MutableList<String>,callback:(PetBatchFollowResp)->Unit) {
        petScope.launch(Dispatchers.IO) {
            val request = PetBatchFollowRequest().also {
                it.type = 1
                it.sceneSource = "5"
                it.followUserIdList = userIdList
            }
            val resp = httpService.fetchPetBatchFollow(request).awaitHiResponse()

            // the callback runs on the dispatcher returned by Dispatchers.Main
            withContext(Dispatchers.Main){
                // A failed response never invokes the callback, so callers get no signal on
                // failure.
                if (resp.isSuccess) {
                    resp.data?.let(callback)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        petScope.cancel()
    }

}
