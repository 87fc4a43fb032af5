/*
 * Builds H5 page URLs from the current environment. The two variants take that URL and swap one
 * fixed path prefix for another.
 */
package com.pet.business.helper

import com.hello.pet.support.env.config.PetEnvManager

object CynoRexH5Helper {

    fun getH5PageUrl(page: String): String {
        return PetEnvManager.environment.getUrl(page)
    }


    fun getH5MainUrl(page: String): String {
        // If the environment URL does not contain the source prefix, it is returned unchanged.
        return getH5PageUrl(page).replace(
            "https://m.ride.example/AppRideHitchH5/",
            "https://m.ride.example/AppHitchMainH5/"
        )
    }

    fun getTwoCarUrl(page: String): String {
        return getH5PageUrl(page).replace(
            "https://m.ride.example/AppRideHitchH5/",
            "https://m.ride.example/AppHitchDriverApplyH5/"
        )
    }


}
