/*
 * Jackson binds the records list, which stays null when absent.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
 class PetMomentLabelListResponse  {

    var records: List<Records>? = null


}
