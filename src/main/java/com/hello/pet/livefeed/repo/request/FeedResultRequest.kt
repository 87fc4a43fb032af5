/*
 * Request for the queryFeedResult action, keyed by a non-null id and an optional record id.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 查询投喂结果
 */
@ActionValue("pet.user.app.queryFeedResult")
@JsonIgnoreProperties(ignoreUnknown = true)
class FeedResultRequest : PetLiveFeedApiModel() {
    /**
     * Empty until set and never null.
     */
    var id: String = ""
    var recordId: String? = null
}
