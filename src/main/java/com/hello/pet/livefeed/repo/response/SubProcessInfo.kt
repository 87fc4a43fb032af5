/*
 * Maps JSON tips and a process time as nullable strings, skipping unknown properties.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class SubProcessInfo {

    var tips: String? = null
    var processTime: String? = null

}
