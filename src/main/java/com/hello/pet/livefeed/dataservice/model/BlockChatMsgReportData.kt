/*
 * Jackson fills these report fields from JSON and skips unknown keys; absent ones stay null.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 公屏消息的上报数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockChatMsgReportData {
    var businessId: String? = null
    var catHouseId: String? = null
    var businessType: Int? = null
    var userId: String? = null
}
