/*
 * Jackson-bound background music item with an id and a URL; unknown JSON fields are skipped.
 */
package com.hello.pet.livefeed.fragment.block.livetv.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class BGMEntity {
    var bgmId: String? = null
    var bgmUrl: String? = null
}
