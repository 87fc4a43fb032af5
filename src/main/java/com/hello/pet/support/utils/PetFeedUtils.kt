/*
 * Asks the feed manager service to open the current activity's feed and then the feed editor with
 * the given banner.
 */
package com.hello.pet.support.utils

import android.app.Activity
import com.hello.pet.support.entity.PetBannerInfo
import com.hello.pet.support.servicemanager.PetFeedMangerService
import com.hello.pet.support.servicemanager.ServiceManager2

object PetFeedUtils {
    fun refreshFeed(activity: Activity?, bannerInfo: PetBannerInfo?) {
        if (activity == null) {
            return
        }

        // If no service is registered under this key, both calls are skipped silently.
        val serviceManager = ServiceManager2.getService("PET_FEED_MANAGER_SERVICE") as PetFeedMangerService?
        val feedId = ActivityUtils.getFeedId(activity)

        serviceManager?.launchFeedById(activity, feedId)

        serviceManager?.launchFeedEditor(activity, bannerInfo)

    }
}
