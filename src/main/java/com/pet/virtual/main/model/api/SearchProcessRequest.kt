package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The suggestions for the text typed so far (SearchNetService.searchProcess).
 */
@ActionValue("pet.search.association.query")
class SearchProcessRequest(var searchType: Int, var searchParam: String) : BaseApiModel()
