/*
 * Tests three dialogs: the level-up dialog, the medal dialog fed by pushes through the
 * BlockChatMessageReceiver singleton, and the medal list dialog fed by the gateway. Because the
 * receiver is one shared instance, setUp releases it, empties its level and data queues and sets
 * it active before each test, so one test's pushes cannot show up in another. Each test hands data
 * to the receiver or the gateway, shows a dialog on a fresh AppCompatActivity, and inspects the
 * latest dialog Robolectric recorded.
 */
package com.pet.virtual

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.Levels
import com.hello.pet.livefeed.receiver.BlockChatMessageReceiver
import com.pet.virtual.main.medal.PetMedalDialogManager
import com.pet.virtual.main.medal.PetMedalListDialog
import com.pet.virtual.main.petgrade.PetGradeDialog
import com.pet.virtual.main.petgrade.PetGradeDialogManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MedalTest {

    @get:Rule
    val gateway = GatewayRule()

    private val receiver = BlockChatMessageReceiver.getInstance()

    @Before
    fun setUp() {
        startUserCentre("u1")
        receiver.release()
        receiver.levelQueue.clear()
        receiver.dataQueue.clear()
        receiver.setActive(true)
    }

    /**
     * Builds a new activity on each call, used as the host for a dialog manager.
     */
    private fun page(): Activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun aCatLevelPushShowsTheLevelUpDialogOnce() {
        // The pushed intimacy level's levelTitle Lv.3 must appear in the grade dialog.
        receiver.showCatLevelMedal(BlockChatMessageItemData().apply {
            intimacyLevels = listOf(Levels().apply { title = "亲密度升级"; levelTitle = "Lv.3" })
        })
        val manager = PetGradeDialogManager(page())
        // After showing, both receiver queues must be empty, so the push has been consumed.
        manager.showDialog(1)
        awaitMain { ShadowDialog.getLatestDialog() is PetGradeDialog }
        val dialog = ShadowDialog.getLatestDialog() as PetGradeDialog
        assertTrue(dialog.isShowing)
        // withText on the root view counts matching views across the whole dialog, so exactly one
        // Lv.3 is shown.
        assertEquals(1, dialog.findViewById<TextView>(R.id.level_title).rootView.withText("Lv.3").size)
        assertTrue(receiver.levelQueue.isEmpty() && receiver.dataQueue.isEmpty())

        // The grade button must dismiss the dialog.
        dialog.findViewById<TextView>(R.id.tv_grade_button).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aMedalPushShowsTheNewestMedalAndItsCloseButtonClosesIt() {
        // The older push 旧勋章 goes first. The dialog must show the newer one's name and title, and
        // pendingList must be empty once it shows.
        receiver.showUserMedal(BlockChatMessageItemData().apply { modalDetailData = hashMapOf("modelName" to "旧勋章") })
        receiver.showUserMedal(BlockChatMessageItemData().apply {
            // closeFlag with closeButtonText gives the dialog the leftBottomBtn that the test
            // clicks to close it.
            modalDetailData = hashMapOf("modelName" to "喂猫达人", "title" to "获得新勋章", "closeFlag" to true, "closeButtonText" to "知道了")
        })
        PetMedalDialogManager(page()).showDialog()
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("喂猫达人", dialog.findViewById<TextView>(R.id.medalName).text.toString())
        assertEquals("获得新勋章", dialog.findViewById<TextView>(R.id.titleText).text.toString())
        assertTrue(receiver.pendingList.isEmpty())

        dialog.findViewById<TextView>(R.id.leftBottomBtn).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aVisitorsMedalListAsksForThatUserAndPagesNineMedalsAPage() {
        // Eleven medals, with the even-numbered ones obtained. At nine a page that is 9 + 2, so
        // the pager must have 2 pages and 2 dots.
        val medals = (1..11).joinToString(",") { """{"medalName":"勋章$it","obtained":${it % 2 == 0}}""" }
        gateway.answer("pet.user.medal.list", ok("""{"title":"她的勋章","medalList":[$medals]}"""))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = PetMedalListDialog(activity)
        // Opened for u2, which the request must carry as otherUserId.
        list.showDialog(false, "1", "u2")
        awaitMain { list.medalViewPager?.adapter?.itemCount == 2 }

        assertEquals("u2", gateway.requests("pet.user.medal.list").single().getString("otherUserId"))
        assertEquals("她的勋章", list.textTitleOne?.text.toString())
        assertEquals(2, list.dotContainer?.childCount)
    }
}
