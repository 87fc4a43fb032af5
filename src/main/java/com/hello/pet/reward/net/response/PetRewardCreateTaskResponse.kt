/*
 * Answer to creating a reward task; the new task's id may be null.
 */
package com.hello.pet.reward.net.response

class PetRewardCreateTaskResponse {
    var userTaskId: Long? = null
}
