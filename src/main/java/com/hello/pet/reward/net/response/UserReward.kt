/*
 * Reward text in a task status answer; it may be null.
 */
package com.hello.pet.reward.net.response

class UserReward {
    var userRewardDesc: String? = null
}
