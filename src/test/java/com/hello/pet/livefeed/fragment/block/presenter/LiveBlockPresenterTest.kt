/*
 * Checks two views built by LiveBlockPresenter on a Robolectric activity. One is the low-power
 * dialog, whose texts come from the live config that putLiveConfig stores. The other is the
 * carousel banner, which merges two entry lists in a fixed order and flips only when there is more
 * than one item. Dialog parts are found by their tags, or by a recursive search for their text,
 * and banner items are read back from the children of the view flipper.
 */
package com.hello.pet.livefeed.fragment.block.presenter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.ui.app.dialog.AlertDialog2
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.CarouseList
import com.hello.pet.livefeed.dataservice.model.CatHouseDetail
import com.hello.pet.media.putLiveConfig
import com.superluo.textbannerlibrary.PetLiveTextBannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LiveBlockPresenterTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun theLowPowerDialogShowsTheConfigCentersTextAndClosesOnItsButton() {
        // The config's title, message and btnName are expected as the dialog's title, content and
        // button text.
        putLiveConfig("low_power" to """{"title":"省电中","message":"猫咪暂时离开了","btnName":"好的"}""")

        LiveBlockPresenter().showLowPowerDialog(activity)

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog2
        assertEquals("省电中", (dialog.findViewByTag("tag_title_text_view") as TextView).text.toString())
        assertEquals("猫咪暂时离开了", (dialog.findViewByTag("tag_content_text_view") as TextView).text.toString())
        // The button has no tag to look it up by, so it is found by its text and clicked.
        textView(dialog.window!!.decorView, "好的")!!.performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun theCarouselPutsTypeFourEntriesFirstAndTurnsOnlyWithTwoOrMore() {
        // Entries come from two places: the room's own carouselList and the list in
        // catHouseDetail.
        val room = BlockRoomData().apply {
            catHouseName = "一号猫屋"
            catHouseDetail = CatHouseDetail().apply { carouselList = listOf(entry("A", 1)) }
            carouselList = listOf(entry("X", 4), entry("B", 2), entry("Y", 4))
        }
        val banner = PetLiveTextBannerView(activity)

        LiveBlockPresenter().showCarouselBanner(activity, banner, room, true)

        val flipper = banner.fetchViewFlipper()
        // Traced order: the room list holds X(4), B(2) and Y(4), and the detail list holds A(1).
        // The type-4 entries come first, with the later Y before X, then the detail's A, then the
        // room's remaining B.
        assertEquals(listOf("Y", "X", "A", "B"), (0 until flipper.childCount).map {
            flipper.getChildAt(it).findViewById<TextView>(R.id.tv_item_content).text.toString()
        })
        // Four items, so the flipper turns.
        assertTrue(flipper.isFlipping)

        // With no detail and a single entry, a second call leaves one child, not five, so earlier
        // items are replaced rather than added to, and a single item does not flip.
        room.catHouseDetail = null
        room.carouselList = listOf(entry("X", 4))
        LiveBlockPresenter().showCarouselBanner(activity, banner, room, true)
        assertEquals(1, flipper.childCount)
        assertFalse(flipper.isFlipping)
    }

    private fun entry(text: String, type: Int) = CarouseList().apply { this.text = text; this.type = type }

    /**
     * Depth-first search that returns the first TextView whose text equals text exactly, or null
     * if none in the tree matches.
     */
    private fun textView(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textView(view.getChildAt(it), text) }
        else -> null
    }
}
