package com.hello.pet.reward.net.response

/**
 * status "1" granted, "2" failed, "3" grant failed and retried.
 */
class PetRewardFetchTaskStatusResponse {
    var status: String? = null
    var userReward: UserReward? = null
}
