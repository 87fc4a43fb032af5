/*
 * Jackson-mapped video descriptor; width and height arrive as strings, and any field absent from
 * the JSON stays null.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockVideoEntity(
        var url: String? = null,
        var orientation: String? = null,
        var feedPicture: String? = null,
        var width: String? = null,
        var height: String? = null
)
