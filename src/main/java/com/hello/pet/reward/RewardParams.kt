/*
 * Mutable options for one reward ad flow; RewardAdController reads and updates them.
 */
package com.hello.pet.reward

class RewardParams {
    //task ID
    var userTaskId: String? = null
    var businessLine: String? = null
    var adUnitId: String? = null
    var statusPending: Boolean = true
}
