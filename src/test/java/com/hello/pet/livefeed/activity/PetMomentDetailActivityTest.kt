/*
 * Robolectric tests cover the moment detail page and the moment dialog that opens it, with gateway
 * answers for labels, material lists, share reports and a single material. openDetail builds
 * PetMomentDetailActivity from a scheme link whose query carries the last moment id, the label
 * type and the cat house id. The tests expect these values to reappear in the label and material
 * requests. setUp registers the router with the mainapp scheme and host, through which the
 * dialog's look-more click is expected to reach the detail page. List tests first wait for adapter
 * items or requests, then use awaitCard to wait for laid-out rows before clicking row controls.
 */
package com.hello.pet.livefeed.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.magiccube.awaitCard
import com.cytavel.magiccube.findText
import com.cytavel.magiccube.serveStyle
import com.cytavel.magiccube.startCardEngine
import com.cytavel.networking.GatewayRule
import com.cytavel.router.register.RegisterConfig
import com.cytavel.router.register.RouterHost
import com.cytavel.router.register.RouterRegistrar
import com.cytavel.router.scheme.RouterSchemeConfig
import com.cytavel.wkloaderlibrary.WkLoaderManager
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dialog.PetFeedMomentDialog
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.repo.model.MsgMediaInfo
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.useSignedInUser
import com.hello.pet.livefeed.waitUntil
import com.sankuai.waimai.router.generated.ServiceLoaderInit
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PetMomentDetailActivityTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Two labels; the list test expects the page to ask for the labels of type 1 for the cat
     * house.
     */
    private val labels = """[{"labelId":"l1","labelName":"吃饭"},{"labelId":"l2","labelName":"睡觉"}]"""

    /**
     * Two image moments for cat house h7, m1 first; hasNext 0 marks this as the only page. The
     * path of m1's URL, /m1.jpg, is also what the download test serves.
     */
    private val materials = """{"records":[
        {"businessId":"m1","type":1,"url":"https://img.gateway.example/m1.jpg","nickname":"Mimi","content":"晒太阳","sendTime":"08/08 12:47","catHouseId":"h7"},
        {"businessId":"m2","type":1,"url":"https://img.gateway.example/m2.jpg","nickname":"Tom","catHouseId":"h7"}],
        "page":{"hasNext":0}}"""

    @Before
    fun setUp() {
        useLiveFeed()
        ServiceLoaderInit.init()
        RouterSchemeConfig.setDefaultScheme("mainapp")
        // The host mainapp/pet matches the scheme and host of the link that openDetail uses.
        RouterRegistrar.setupRouter(app, RegisterConfig().apply { host = RouterHost("mainapp", "pet") })
    }

    /** The detail page as the moment dialog's "look more" opens it. */
    private fun openDetail(): PetMomentDetailActivity {
        // last_id=m1 and cat_house_id=h7 reach the requests as lastId and catHouseId, and
        // label_type=1 reaches them as labelType.
        val uri = Uri.parse("mainapp://pet/pet/momentDetail?ad_source=homepage&last_id=m1&label_type=1&cat_house_id=h7&jump_source=0")
        return Robolectric.buildActivity(PetMomentDetailActivity::class.java, Intent(app, PetMomentDetailActivity::class.java).setData(uri))
            .setup().get()
    }

    /**
     * Only rows laid out as children are read, so this covers what is on screen, not every adapter
     * item.
     */
    private fun RecyclerView.nickNames(): List<String> = (0 until childCount).map {
        getChildAt(it).findViewById<TextView>(R.id.tv_nick_name).text.toString()
    }

    @Test
    fun theMomentDialogShowsTheMomentAndLooksMoreOnTheDetailPage() {
        // The dialog asks for the material of the moment it shows; the answer gives that material
        // a label and a content id.
        gateway.answer("pet.user.app.getMaterial", ok("""{"labelId":"l2","labelName":"睡觉","materialContentId":"mc-1"}"""))
        val moment = BlockChatMessageItemData().apply {
            id = "m1"; catHouseId = "h7"; nickname = "Mimi"; message = "晒太阳"
            mediaInfo = MsgMediaInfo().apply { type = 1; url = "https://img.gateway.example/m1.jpg" }
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The dialog holds the host activity through a WeakReference and shows moment m1 of cat
        // house h7.
        val dialog = PetFeedMomentDialog(WeakReference(activity), moment)
        dialog.setAdSource("homepage")
        dialog.show(activity.supportFragmentManager)
        // Committing the pending transaction makes the dialog's view available to requireView
        // below.
        activity.supportFragmentManager.executePendingTransactions()

        waitUntil { gateway.requests("pet.user.app.getMaterial").isNotEmpty() }
        val view = dialog.requireView()
        assertEquals("m1", gateway.requests("pet.user.app.getMaterial").single().getString("userMessageId"))
        assertEquals("Mimi", view.findViewById<TextView>(R.id.tv_nick_name).text.toString())
        assertEquals("晒太阳", view.findViewById<TextView>(R.id.tv_content).text.toString())

        // Look more starts the detail page with a link built from the moment: its id as last_id,
        // its cat house, and label type 1.
        view.findViewById<View>(R.id.tv_look_feed_moment).performClick()

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PetMomentDetailActivity::class.java.name, intent.component?.className)
        assertEquals("m1", intent.data?.getQueryParameter("last_id"))
        assertEquals("h7", intent.data?.getQueryParameter("cat_house_id"))
        assertEquals("1", intent.data?.getQueryParameter("label_type"))
    }

    @Test
    fun theDetailPageListsTheCatHousesMomentsFromTheLinkedOne() {
        gateway.answer("pet.user.app.getLabelList", ok(labels))
        gateway.answer("pet.user.app.getMaterials", ok(materials))

        val activity = openDetail()

        val list = activity.findViewById<RecyclerView>(R.id.recycler_View)
        // One opening is expected to send two material requests: the first from m1 with
        // returnLastIdFlag 1 and direction 2, the second from m1 with direction 1.
        waitUntil { gateway.requests("pet.user.app.getMaterials").size >= 2 }
        awaitCard { list.childCount > 0 }
        val labelRequest = gateway.requests("pet.user.app.getLabelList").single()
        assertEquals("h7", labelRequest.getString("catHouseId"))
        assertEquals(1, labelRequest.getInt("labelType"))
        // Destructuring a List takes its first two elements and throws if it has fewer.
        val (first, previous) = gateway.requests("pet.user.app.getMaterials")
        assertEquals("m1", first.getString("lastId"))
        assertEquals(1, first.getInt("returnLastIdFlag"))
        assertEquals(2, first.getInt("direction"))
        assertEquals("m1", previous.getString("lastId"))
        assertEquals(1, previous.getInt("direction"))
        // The linked moment m1, with nickname Mimi, heads the list.
        assertEquals("Mimi", list.nickNames().first())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tab_view).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_no_data).visibility)
    }

    @Test
    fun aCatHouseWithoutLabelsShowsTheEmptyPage() {
        gateway.answer("pet.user.app.getLabelList", ok("[]"))

        val activity = openDetail()

        // With an empty label list the empty view shows, the refresh view hides, and no material
        // request is ever sent.
        waitUntil { activity.findViewById<View>(R.id.ll_no_data).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.refreshView).visibility)
        assertEquals(emptyList<Any>(), gateway.requests("pet.user.app.getMaterials"))
    }

    @Test
    fun sharingAMomentToAFriendReportsTheShareToTheServer() {
        // The style registered under live_moment_share is served by the gateway's server; it has
        // one text whose click calls the native action live.doShareFriend.
        startCardEngine()
        useSignedInUser()
        WkLoaderManager.putUrl("live_moment_share", gateway.server.serveStyle(
            """{"type":"view","children":[{"type":"text","text":"微信好友","event":"onFriend"}]}""",
            """({ onFriend: function() { this.wk.callNative({action: 'live.doShareFriend'}); } })"""
        ))
        gateway.answer("pet.user.app.getLabelList", ok(labels))
        gateway.answer("pet.user.app.getMaterials", ok(materials))
        gateway.answer("pet.user.app.reportMsgVideoShare", ok("null"))
        val list = openDetail().findViewById<RecyclerView>(R.id.recycler_View)
        // itemCount counts both moments from the answer; awaitCard then waits until there is a
        // laid-out row to click.
        waitUntil { (list.adapter?.itemCount ?: 0) >= 2 }
        awaitCard { list.childCount > 0 }

        // Row 0 is m1, so the share report is expected to carry businessId m1.
        list.getChildAt(0).findViewById<View>(R.id.ll_share).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.findText("微信好友") != null }
        // The text is looked up in the latest dialog's decor view, where the share options appear.
        ShadowDialog.getLatestDialog().window!!.decorView.findText("微信好友")!!.performClick()

        waitUntil { gateway.requests("pet.user.app.reportMsgVideoShare").isNotEmpty() }
        assertEquals("m1", gateway.requests("pet.user.app.reportMsgVideoShare").single().getString("businessId"))
    }

    @Test
    fun downloadingAMomentSavesItsPictureToTheGallery() {
        // Both storage permissions are granted before the download click.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The 2048 bytes served at /m1.jpg, the path of m1's picture URL, are the file to be
        // saved.
        gateway.server.serve("/m1.jpg", ByteArray(2048) { it.toByte() })
        gateway.answer("pet.user.app.getLabelList", ok(labels))
        gateway.answer("pet.user.app.getMaterials", ok(materials))
        val list = openDetail().findViewById<RecyclerView>(R.id.recycler_View)
        waitUntil { (list.adapter?.itemCount ?: 0) >= 2 }
        awaitCard { list.childCount > 0 }

        list.getChildAt(0).findViewById<View>(R.id.ll_download).performClick()

        // Success is seen only through the latest toast matching the download-success string.
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.stra_label_download_success) }
    }
}
