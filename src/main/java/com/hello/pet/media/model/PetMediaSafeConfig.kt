package com.hello.pet.media.model

/**
 * The media safe-mode config ("live"/pet_media_safemode_config): rules for live play, recording,
 * conversion, the dev tool and the downloadable media library.
 */
class PetMediaSafeConfig {
    var live: PetMediaSafeRules? = null
    var record: PetMediaSafeRules? = null
    var convert: PetMediaSafeRules? = null
    var devtool: PetMediaDevRules? = null
    var dynamic: PetMediaDynamicRules? = null
}
