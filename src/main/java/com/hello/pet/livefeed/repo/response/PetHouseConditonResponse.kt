/*
 * Jackson fills the modules list through its setter; being a plain class, instances compare by
 * identity.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
 class PetHouseConditonResponse {
    var modules: List<ConditonModules>? = null

}
