package com.hello.pet.media.model

/**
 * A stream's tags; rotate is the display rotation in degrees ("90", say).
 */
class PetMediaStreamTags {
    var rotate: String? = null
}
