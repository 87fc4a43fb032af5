package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 禁言状态：underLockDown 为 true 时 banInfo 说明原因与解禁时间。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetSpeakBanInfo {
    var underLockDown: Boolean? = null
    var banInfo: PetSpeakBanDetail? = null
}
