package com.cytavel.imageloader.constant

/**
 * Settings shared by the image loader.
 */
object Config {

    /**
     * How an image is fitted to its view.
     */
    enum class SCALE {
        FIT_CENTER,
        CENTER_CROP,
        CIRCLE_CORP,
        SQUARE_CROP
    }
}
