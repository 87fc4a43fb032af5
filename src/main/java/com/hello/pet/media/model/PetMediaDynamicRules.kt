package com.hello.pet.media.model

/**
 * The downloadable media library: where to get it (url, md5, file name), for which app version,
 * its state ("enable", "disable" or "clean"), gray percentage and network ("wifi" or any).
 */
class PetMediaDynamicRules {
    var state: String = "disable"
    var gray: Int = 0
    var version: String = ""
    var md5: String = ""
    var name: String = ""
    var url: String = ""
    var network: String = "wifi"
}
