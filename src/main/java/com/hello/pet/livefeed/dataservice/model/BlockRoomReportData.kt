/*
 * Holds an untyped report payload with its business type, plus two flags starting false.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class BlockRoomReportData {
    var reportData: Any? = null
    var businessType: Int? = null
    var modalClick: Boolean = false
    var isReport:Boolean = false
}
