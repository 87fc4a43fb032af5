/*
 * Jackson-mapped newbie video task; unknown JSON keys are ignored and absent ones stay null.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class NewbieVideoTask(
    var taskAwardCoinNum: Int? = null,
    var taskDuration: String? = null,
    var taskIdempotent: String? = null
)
