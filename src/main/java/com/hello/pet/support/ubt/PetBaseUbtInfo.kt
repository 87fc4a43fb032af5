package com.hello.pet.support.ubt

/**
 * What a pet page's event says of where it comes from: the feed source (ad source), whose trace
 * id the event then carries.
 */
class PetBaseUbtInfo {
    var adSource: String? = null
}
