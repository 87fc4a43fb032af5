/*
 * Starts PetMakeFriendAniActivity through its start helper from a bare host activity, builds the
 * intent that was started, and checks that the animation view is shown.
 */
package com.hello.pet.livefeed.activity

import android.app.Activity
import com.hello.pet.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.libpag.PAGImageView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PetMakeFriendAniActivityTest {

    @Test
    fun theMakeFriendPageShowsItsAnimationView() {
        // A plain Activity is enough as the opener; the intent that start() sends is read from its
        // shadow.
        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        PetMakeFriendAniActivity.start(opener)
        val page = Robolectric.buildActivity(PetMakeFriendAniActivity::class.java, shadowOf(opener).nextStartedActivity).setup().get()

        assertTrue(page.findViewById<PAGImageView>(R.id.pet_friend_success).isShown)
    }
}
