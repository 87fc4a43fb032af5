/*
 * Jackson binds this response from JSON; unknown keys are skipped and absent fields stay null.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockVideoRebateReportResp(
    //任务跳转页 H5 地址
    var guideUrl: String? = null,

    var taskAwardCoinNum: String? = null
)
