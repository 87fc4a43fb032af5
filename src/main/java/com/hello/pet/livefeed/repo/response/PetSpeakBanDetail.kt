/*
 * Parsed from JSON inside PetSpeakBanInfo; releaseTime is kept as text, not parsed into a time.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 禁言详情：标题、原因与解禁时间。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetSpeakBanDetail {
    var releaseTime: String? = null
    var title: String? = null
    var reason: String? = null
}
