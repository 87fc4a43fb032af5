/*
 * Retrofit interface for the search: each call sends its request object as the POST body and types
 * the answer as a HiResponse.
 */
package com.pet.virtual.main.net

import com.cytavel.networking.http.core.HiResponse
import com.pet.virtual.main.model.api.SearchProcessRequest
import com.pet.virtual.main.model.api.SearchResultRequest
import com.pet.virtual.main.model.entity.SearchProcessItem
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The search's gateway calls: results page by page and suggestions.
 */
interface SearchNetService {
    /**
     * Returns a Call that has not started; the caller executes or enqueues it.
     */
    @POST
    fun searchResult(@Body request: SearchResultRequest): Call<HiResponse<SearchResultEntity>>

    /**
     * Each suggestion item holds its fields as a raw map.
     */
    @POST
    fun searchProcess(@Body request: SearchProcessRequest): Call<HiResponse<ArrayList<SearchProcessItem>>>
}
