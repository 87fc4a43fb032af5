/*
 * Refreshes the fragment's like status whenever a post is starred, and ignores the PreferInfo
 * payload.
 */
package com.hello.pet.livefeed.fragment.block

import com.pet.circle.main.PetCircleLikeListener
import com.pet.circle.main.entity.PreferInfo

class PetPictureBlockLikeListener(private val fragment: PetPictureBlockFragment) : PetCircleLikeListener {

    override fun starPosts(data: PreferInfo?) {
        fragment.setLikeStatus()
    }
}
