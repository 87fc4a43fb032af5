package com.hello.pet.media.model

/**
 * Feed recording lengths ("live"/feed_live_photo), in ms.
 */
class PetRecordTimeConfig {
    var feedMini: Int = 7000
    var feedMax: Int = 10000
}
