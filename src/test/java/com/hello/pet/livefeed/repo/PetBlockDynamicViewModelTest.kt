/*
 * Checks that PetBlockDynamicViewModel.createFeedPrefer sends a like with the post id as postsId
 * and the author as postsUserId. It also checks that the callback reports success along with the
 * list the gateway returned.
 */
package com.hello.pet.livefeed.repo

import com.cytavel.networking.GatewayRule
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.repo.model.PetBlockDynamicViewModel
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PetBlockDynamicViewModelTest {

    @get:Rule
    val gateway = GatewayRule()

    @Test
    fun aLikeIsSentForThePostAndItsAuthor() {
        useLiveFeed()
        gateway.answer("pet.ugc.app.feed.prefer", ok("[{},{}]"))
        var result: Pair<Boolean, Int?>? = null

        // The callback's third argument is the answered list; the two-element array gives a size
        // of 2.
        PetBlockDynamicViewModel().createFeedPrefer("p1", "u1") { success, _, stars ->
            result = success to stars?.size
        }

        waitUntil { result != null }
        assertEquals(true to 2, result)
        val request = gateway.requests("pet.ugc.app.feed.prefer").single()
        assertEquals("p1", request.getString("postsId"))
        assertEquals("u1", request.getString("postsUserId"))
    }
}
