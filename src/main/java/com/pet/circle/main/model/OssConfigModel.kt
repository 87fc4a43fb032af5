package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Where uploads of the circle go: the bucket, its endpoint and the folder of the files.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class OssConfigModel {
    var bucket: String? = null
    var endpoint: String? = null
    var folder: String? = null
}
