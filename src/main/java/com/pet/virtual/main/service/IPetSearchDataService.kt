package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.IPetDataService
import com.hello.pet.support.servicemanager.PetServiceResult
import com.pet.virtual.main.model.api.SearchProcessRequest
import com.pet.virtual.main.model.api.SearchResultRequest
import com.pet.virtual.main.model.entity.SearchProcessItem
import com.pet.virtual.main.net.SearchResultEntity

/**
 * The search's data service, registered as "PET_SEARCH_SERVICE"; answers come on the main thread.
 */
interface IPetSearchDataService : IPetDataService {
    /** A page of results; the message is the server's on failure. */
    fun getSearchResultInfo(request: SearchResultRequest, callback: (PetServiceResult, SearchResultEntity?, String?) -> Unit)

    /** The suggestions for the typed text. */
    fun getSearchProcessInfo(request: SearchProcessRequest, callback: (PetServiceResult, ArrayList<SearchProcessItem>?) -> Unit)
}
