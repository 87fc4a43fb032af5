package com.cytavel.userbundle.business.versionupdate.model.entity

/**
 * The version check's answer: the update type (0 up to date, 1 optional, 2 forced), what is new,
 * the new version, its APK's URL and the lowest Android SDK it runs on.
 */
class VersionCheckResult {
    var updateType: Int = 0
    var desc: String? = null
    var version: String? = null
    var url: String? = null
    var androidMinSdkVersion: Int = 0
}
