package com.pet.circle.main

import com.pet.circle.main.entity.PreferInfo

/**
 * Told by the comment sheet when the user liked the post.
 */
fun interface PetCircleLikeListener {
    fun starPosts(data: PreferInfo?)
}
