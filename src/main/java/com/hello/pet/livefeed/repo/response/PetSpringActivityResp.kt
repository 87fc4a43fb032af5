/*
 * Maps a JSON activity response onto four nullable fields, skipping any properties it does not
 * recognize.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetSpringActivityResp {
    var viewFlag: Boolean? = null
    var activityId: String? = null
    var actionUrl: String? = null
    var loadingUrl: String? = null
}
