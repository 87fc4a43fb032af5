package com.pet.circle.main.ubt

/**
 * How the video of a post was uploaded, as the publish report sends it.
 */
class VideoInfoEntity {
    var format: String? = null
    var size: Long = 0
    var duration: Long = 0
    var uploadCost: Long = 0
}
