package com.hello.pet.support.ubt

/**
 * One stage of the feeding flow: its name and the business code and message it ended with.
 */
data class PetFeedStage(
    var stage: String? = null,
    var code: Int? = null,
    var msg: String? = null
)
