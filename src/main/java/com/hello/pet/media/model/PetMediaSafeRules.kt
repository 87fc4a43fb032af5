package com.hello.pet.media.model

/**
 * One feature's rules: on or off (enable 0), the devices it is off for (OS version, models) or
 * forced on (white models), gray percentages and the feature's own settings.
 */
class PetMediaSafeRules {
    var enable: Int = 1
    var minOsV: Int = 0
    var models: ArrayList<String>? = null
    var whiteModels: ArrayList<String>? = null
    var yuvSelfModels: ArrayList<String>? = null
    var enablePlayers: ArrayList<String>? = null
    var hardEncodeNew: Int = 1
    var hardBitrate: Int = 0
    var featGray: Int = 0
    var featGray1: Int = 0
    var optimizeGrayNew: Int = 0
    var optimizeGrayNewVersion: Long = 0
    var predetect: String? = null
    var logLevel: Int = 0
    var codecName: String? = null
}
