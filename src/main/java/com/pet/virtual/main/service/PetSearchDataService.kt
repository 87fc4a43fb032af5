/*
 * Runs the search page's two gateway calls, the full result and the suggestions while typing, as
 * coroutines in one scope and hands each answer back on the main dispatcher. Both methods follow
 * the same path: await the response, turn its success flag into SUCCESS or FAILED, then launch the
 * callback on Dispatchers.Main.
 */
package com.pet.virtual.main.service

import com.cytavel.networking.http.core.awaitHiResponse
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.servicemanager.IPetRequestCallback
import com.hello.pet.support.servicemanager.PetServiceResult
import com.pet.virtual.main.model.api.SearchProcessRequest
import com.pet.virtual.main.model.api.SearchResultRequest
import com.pet.virtual.main.model.entity.SearchProcessItem
import com.pet.virtual.main.net.SearchNetClient
import com.pet.virtual.main.net.SearchResultEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Asks the search's gateway calls and hands their answers back on the main thread.
 */
class PetSearchDataService : IPetSearchDataService {

    /**
     * Owns every request coroutine of this service; each main-thread callback is launched as a
     * child of the request's coroutine inside it.
     */
    private val scope = ComponentScope()

    override fun getSearchResultInfo(
        request: SearchResultRequest,
        callback: (PetServiceResult, SearchResultEntity?, String?) -> Unit
    ) {
        scope.launch {
            val response = SearchNetClient.fetchSearchService().searchResult(request).awaitHiResponse()
            // Data and message are passed as the response holds them in both cases, so a FAILED
            // call can still carry the server's message.
            val result = if (response.isSuccess) PetServiceResult.SUCCESS else PetServiceResult.FAILED
            // Launching on Dispatchers.Main moves only the callback to the main thread; the
            // request itself ran on the scope's own context.
            launch(Dispatchers.Main) { callback(result, response.data, response.msg) }
        }
    }

    override fun getSearchProcessInfo(
        request: SearchProcessRequest,
        callback: (PetServiceResult, ArrayList<SearchProcessItem>?) -> Unit
    ) {
        scope.launch {
            val response = SearchNetClient.fetchSearchService().searchProcess(request).awaitHiResponse()
            val result = if (response.isSuccess) PetServiceResult.SUCCESS else PetServiceResult.FAILED
            // Unlike the result call, the suggestions callback gets no message, only the result
            // and the list.
            launch(Dispatchers.Main) { callback(result, response.data) }
        }
    }

    override fun routerInService(action: String?, params: Map<String, Any?>?, callback: IPetRequestCallback?) {
    }
}
