package com.cytavel.hotfix.track

/**
 * A step of a patch update (type) for the release, with the release applied before it.
 */
class TrackEvent(val releaseId: String?, val type: String, val currentReleaseId: String?) {
    var message: String? = null
}
