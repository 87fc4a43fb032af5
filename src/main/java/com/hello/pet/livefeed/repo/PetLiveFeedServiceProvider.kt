package com.hello.pet.livefeed.repo

import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.livefeed.repo.service.PetServiceLocator

/**
 * The live feed's gateway service, made once from the pet Retrofit.
 */
object PetLiveFeedServiceProvider {

    private val feedService: PetLiveFeedService by lazy {
        PetServiceLocator.getService(PetLiveFeedService::class.java)
    }

    fun getService(): PetLiveFeedService = feedService
}
