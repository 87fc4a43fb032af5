/*
 * Fetches search suggestions for the current user and updates the home fragment's search box. As a
 * suspend extension it must run in a coroutine. It logs every response, but only a successful one
 * changes state. Suggestions switch the search UI, and none resets it.
 */
package com.hello.pet.livefeed

import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetBlockSearchContentRequest
import com.hello.pet.livefeed.repo.response.PetSearchContentResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog

internal suspend fun PetHomeBaseFragment.loadSearchEnterData() {
    //首页搜索框联想词刷新
    val searchRequest = PetBlockSearchContentRequest()
    searchRequest.userId = fetchUserId()
    val response = PetLiveFeedServiceProvider.getService().fetchSearchContent(searchRequest).awaitHiResponse()

    EasyBikeLog.warn("PetHomeBaseFragment --->searchEnterDataLoad() ---> fetchSearchContent --> $response")
    // On failure, mAssociationList and isShowShadedWord keep their previous values.
    if (response.isSuccess) {
        // This is assigned even when null or empty.
        mAssociationList = response.data?.associationList
        if (!response?.data?.associationList.isNullOrEmpty()) {
            isShowShadedWord = true
            searchUISwitch(response?.data)

        } else {
            isShowShadedWord = false
            resetSearchView(response?.data)
        }
    }

}
