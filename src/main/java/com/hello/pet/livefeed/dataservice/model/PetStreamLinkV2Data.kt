/*
 * Holds a stream pull address read from JSON, with its stream type, availability and camera view.
 * Each field is null when the JSON leaves it out.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 拉流地址
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetStreamLinkV2Data {
    var streamLink: String? = null
    /** 流类型：1 cdn，2 自研 */
    var streamLinkType: Int? = null
    /** false 时当前机位不可用，需换一个机位再取 */
    var available: Boolean? = null
    /** 机位视角 */
    var view: String? = null
}
