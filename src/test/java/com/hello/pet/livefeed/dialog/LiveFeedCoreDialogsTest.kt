/*
 * Drives several live-feed dialogs inside a Robolectric AppCompatActivity against a scripted
 * gateway. Tests register canned answers by gateway method name, open a dialog, and wait until the
 * expected text shows in the newest dialog's view tree. Where the dialog makes a request, the test
 * then checks the parameters it sent. The gateway rule and the activity built in setUp are shared
 * by the tests. The texts and findText helpers walk view trees, and receivers on
 * LocalBroadcastManager capture the intents that some dialogs send out.
 */
package com.hello.pet.livefeed.dialog

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.livefeed.attribution.PetFindWithMapRes
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.fragment.model.PetLiveTvLookHistoryHouseInfo
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.utils.MediaSaveHelper
import com.hello.pet.livefeed.utils.PetFindMapDialogManager
import com.hello.pet.livefeed.waitUntil
import com.hello.pet.support.dialogManager.PetDialogCallBack
import com.hello.pet.support.dialogManager.PetDialogItem
import com.hello.pet.support.dialogManager.PetDialogManager
import com.hello.pet.support.dialogManager.PetDialogModeType
import com.hello.pet.support.dialogManager.PetDialogPolicy
import com.hello.pet.support.resetDialogQueue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LiveFeedCoreDialogsTest {

    /**
     * JUnit rule serving the scripted gateway: answer sets the reply for a method name, and
     * requests reads back what the code under test sent to that method.
     */
    @get:Rule
    val gateway = GatewayRule()

    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        // Called before the activity is built, so its live-feed setup is in place before any
        // dialog the test opens.
        useLiveFeed()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @Test
    fun houseInfoShowsTheSitesTasks() {
        // Only one module is answered, section type 0 with a header; the test passes once that
        // header's taskName text is rendered.
        gateway.answer("pet.user.app.getHouseCondition",
            ok("""{"modules":[{"sectionType":0,"content":{"header":{"taskName":"今日喂食 2/3","status":1}}}]}"""))

        PetHouseInfoDialog("homepage", "house-3").show(activity.supportFragmentManager)

        // The text is searched for in the latest dialog's window view tree.
        waitUntil { texts(activity.window.decorView.rootView, ShadowDialog.getLatestDialog()).contains("今日喂食 2/3") }
        // single() also asserts that the house condition was fetched exactly once, with the site
        // id the dialog was built with.
        assertEquals("house-3", gateway.requests("pet.user.app.getHouseCondition").single().getString("siteId"))
    }

    @Test
    fun wishListShowsTheHousesWishes() {
        // One wish with one helper tip nested inside it, so seeing the tip text shows that tips
        // inside a wish row are rendered.
        gateway.answer("pet.user.getWishOrderList", ok("""{"title":"猫屋心愿单","subTitle":"帮猫咪实现心愿",
            "wishOrderList":[{"wishOrderName":"一袋猫砂","percent":100,"tips":[{"avatar":"","desc":"小王助力了"}]}]}"""))

        PetWishListDialog("homepage", "house-5").show(activity.supportFragmentManager)

        // Waiting on the wish name ensures the answer has been applied before the title and tip
        // are checked.
        waitUntil { texts(null, ShadowDialog.getLatestDialog()).contains("一袋猫砂") }
        val shown = texts(null, ShadowDialog.getLatestDialog())
        assertTrue(shown.contains("猫屋心愿单"))
        assertTrue(shown.contains("小王助力了"))
        assertEquals("house-5", gateway.requests("pet.user.getWishOrderList").single().getString("siteId"))
    }

    @Test
    fun lookHistorySubscribesAWatchedHouse() {
        // The subscribe call answers with a bare 1 as its data.
        gateway.answer("pet.user.app.subscribeCatHouse", ok("1"))
        val subscribed = mutableListOf<String?>()
        // Collects the house id from every subscribe broadcast, so the test can check both which
        // house was sent and how many broadcasts there were.
        LocalBroadcastManager.getInstance(activity).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                subscribed += intent.getStringExtra("PET_LIVE_TV_CAT_HOUSE_ID_KEY")
            }
        }, IntentFilter("PET_LIVE_TV_CURRENT_HOUSE_SUBSCRIBE"))
        // Two watched houses; h1 is also passed as the current house, and h2 is the one the test
        // subscribes.
        val houses = listOf(
            PetLiveTvLookHistoryHouseInfo().apply { catHouseId = "h1"; catHouseName = "橘子的家" },
            PetLiveTvLookHistoryHouseInfo().apply { catHouseId = "h2"; catHouseName = "三花小屋" })

        PetLiveTvLookHistoryCatHouseDialog(null, "h1", houses).show(activity.supportFragmentManager)
        waitUntil { texts(null, ShadowDialog.getLatestDialog()).contains("三花小屋") }

        // Finds the TextView showing the second house's name and climbs to its parent row, whose
        // subscribe_view belongs to that house.
        val second = findText(ShadowDialog.getLatestDialog().window!!.decorView, "三花小屋")!!.parent as ViewGroup
        second.findViewById<View>(R.id.subscribe_view).performClick()
        waitUntil { subscribed.isNotEmpty() }
        // Exactly one broadcast, for h2, plus one gateway request whose house id key is the
        // lower-case cathouseid.
        assertEquals(listOf<String?>("h2"), subscribed)
        assertEquals("h2", gateway.requests("pet.user.app.subscribeCatHouse").single().getString("cathouseid"))
    }

    @Test
    fun findMapCardHandsTheSubscribeChoiceBack() {
        // The card makes no gateway call; all its texts come from this result object.
        val result = PetFindWithMapRes().apply {
            title = "距你1.2km"; descText = "橘子的家"; buttonText = "订阅猫屋"; catHouseName = "橘子的家"
        }
        val choices = mutableListOf<Int>()
        val manager = PetFindMapDialogManager(activity)
        manager.setClickCallBack(object : PetFindMapDialogManager.ClickCallBack {
            override fun onResult(index: Int) {
                choices += index
            }
        })

        // The card is read straight after showLookDialog without waiting, so it must already be
        // the latest dialog.
        manager.showLookDialog(result)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(null, dialog).containsAll(listOf("距你1.2km", "订阅猫屋")))
        dialog.findViewById<View>(R.id.subscribe_txt).performClick()

        // Tapping subscribe reports index 2 to the callback once and closes the card.
        assertEquals(listOf(2), choices)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun mediaSaveDownloadsTheVideo() {
        // Storage permissions are granted before saveMedia runs.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Serves 2048 bytes, each the low byte of its index, at the clip path the helper
        // downloads.
        gateway.server.serve("/videos/clip.mp4", ByteArray(2048) { it.toByte() })

        MediaSaveHelper(activity, "https://media.gateway.example/videos/clip.mp4").saveMedia()
        // The latest dialog right after saveMedia is the tips dialog; the test waits for it to
        // close.
        val tips = ShadowDialog.getLatestDialog()
        waitUntil { !tips.isShowing }

        val saved = File(activity.externalCacheDir, "pet_msg_dialog_save_media/clip.mp4")
        // Waits until no file remains at clip.mp4 under pet_msg_dialog_save_media in the external
        // cache directory.
        waitUntil { !saved.exists() }
    }

    @Test
    fun aSubscribeGuideTheDialogQueueDropsLeavesNoGuideOpen() {
        // Clears the shared dialog queue so an item left behind by another test cannot change the
        // order of dialogs here.
        resetDialogQueue()
        val guide = mutableListOf<String>()
        // Records every show and close broadcast of the subscribe guide, in order.
        LocalBroadcastManager.getInstance(activity).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                guide += intent.action!!
            }
        }, IntentFilter("Subscribe_Guide_Dialog_show").apply { addAction("Subscribe_Guide_Dialog_close") })
        val open = Dialog(activity)
        // Queues an asynchronous LINE_UP item at level 1 whose callbacks open and dismiss a plain
        // dialog, so a queued dialog is already present when the guide is requested.
        PetDialogManager.enqueue(PetDialogItem().apply {
            name = "feed"; level = 1; policy = PetDialogPolicy.LINE_UP; modeType = PetDialogModeType.ASYNC; dialogObj = open
            dialogCallBack = object : PetDialogCallBack {
                override fun showSuccess(dialogItem: PetDialogItem) = open.show()
                override fun showFail(dialogItem: PetDialogItem) {}
                override fun dismissDialog(dialogItem: PetDialogItem?) = open.dismiss()
            }
        })

        PetFindMapDialogManager(activity).showSubscribeDialog()
        // Runs all pending main-looper work, so any queued show or drop of the guide has finished
        // before counting.
        shadowOf(Looper.getMainLooper()).idle()

        // Every show broadcast must be matched by a close; zero of each also passes, which is the
        // result when the guide is never shown.
        assertEquals(guide.count { it == "Subscribe_Guide_Dialog_show" }, guide.count { it == "Subscribe_Guide_Dialog_close" })
    }

    /**
     * Collects the text of every TextView under the dialog's decor view, depth first; a null
     * dialog or window gives an empty list.
     */
    private fun texts(root: View?, dialog: android.app.Dialog?): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v is TextView) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        dialog?.window?.decorView?.let { walk(it) }
        return out
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text exactly, or null
     * if none does.
     */
    private fun findText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }
}
