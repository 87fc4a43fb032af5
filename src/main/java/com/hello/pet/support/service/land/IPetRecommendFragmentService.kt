package com.hello.pet.support.service.land

/**
 * The recommend page, as the landing services see it.
 */
interface IPetRecommendFragmentService
