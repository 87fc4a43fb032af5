/*
 * When a like is posted, the fragment recomputes its like state through setLikeStatus; the
 * PreferInfo payload is ignored.
 */
package com.hello.pet.livefeed.fragment.block

import com.pet.circle.main.PetCircleLikeListener
import com.pet.circle.main.entity.PreferInfo

class LikeCallback(private val fragment: PetVideoBlockFragment) : PetCircleLikeListener {
    override fun starPosts(data: PreferInfo?) {
        fragment.setLikeStatus()
    }
}
