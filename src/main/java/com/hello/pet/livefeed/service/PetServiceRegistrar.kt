/*
 * Registers the single LiveFeedPresenter instance with ServiceManager2 under a fixed string key,
 * so other code can look it up.
 */
package com.hello.pet.livefeed.service

import com.hello.pet.livefeed.feed.LiveFeedPresenter
import com.hello.pet.support.servicemanager.ServiceManager2

object PetServiceRegistrar {

    fun registerServices() {
        ServiceManager2.register("PET_FEED_MANAGER_SERVICE", LiveFeedPresenter.getInstance())
    }
}
