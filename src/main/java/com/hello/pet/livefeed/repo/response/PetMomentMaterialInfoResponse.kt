/*
 * Jackson sets these three strings from JSON; each remains null when the JSON omits it.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
 class PetMomentMaterialInfoResponse{
    var labelId:String? = null
    var labelName:String? = null
    var materialContentId: String? = null


}
