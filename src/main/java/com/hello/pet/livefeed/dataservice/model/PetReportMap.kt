package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 上报参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetReportMap {
    /** What the subscribe guide's report sends. */
    var floatingView: BlockRoomReportData? = null
}
