/*
 * Mutable holder of a movie's title plus three nullable flags, all starting as null.
 */
package com.hello.pet.livefeed.fragment.model

class PetMoviesTopInfoEntity(

    var moviesName: String? = null,
    var isMoviesInfo: Boolean? = null,
    var isShowRightIcon: Boolean? = null,
    var isSubscribe: Boolean? = null
)
