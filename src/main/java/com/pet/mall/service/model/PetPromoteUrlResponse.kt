/*
 * Response body with one url. Unknown fields are ignored when it is read.
 */
package com.pet.mall.service.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetPromoteUrlResponse {
    var url: String? = null
}
