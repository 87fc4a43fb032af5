package com.pet.circle.main.ubt

/**
 * How one picture of a post was uploaded, as the publish report sends it.
 */
class ImageInfoEntity {
    var format: String? = null
    var size: Long = 0
    var width: Int = 0
    var height: Int = 0
    var uploadCost: Long = 0
    var result: Int = 0
}
