package com.hello.pet.media.model

/**
 * The dev tool's rules: whose record details are uploaded (user ids or "all") and whether
 * recording reports are allowed.
 */
class PetMediaDevRules {
    var enable: Int = 0
    var users: List<String>? = null
    var recordReport: Int = 1
}
