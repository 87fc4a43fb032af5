/*
 * Request model for the feed-content action, carrying a house id and an optional scene source
 * string.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.my.feedContent")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockFeedContentRequest : PetLiveFeedApiModel() {

    /**
     * Stays empty unless the caller sets it.
     */
    var catHouseId = ""

    //场景来源
    var feedScene : String? = null

}
