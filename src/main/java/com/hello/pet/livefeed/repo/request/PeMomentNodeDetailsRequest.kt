/*
 * Query for the details of a named node, narrowed by label and cat house, with paging through
 * curPage, pageSize and lastId; every field starts null.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.getNodeDetails")
@JsonIgnoreProperties(ignoreUnknown = true)
class PeMomentNodeDetailsRequest : PetLiveFeedApiModel() {

    var curPage: Int? = null

    var pageSize: Int? = null

    var nodeName: String? = null

    var labelId: String? = null

    var lastId: String? = null

    var catHouseId: String? = null

}
