/*
 * Jackson fills a background image string and a list of CreatorGroupInfo, skipping unknown keys.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
 class PetRecCreatorInfoResp {

    var bgImage: String? = null

    var creatorGroupList: List<CreatorGroupInfo>? = null

}
