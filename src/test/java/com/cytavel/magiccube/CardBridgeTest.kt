/*
 * Runs magiccube cards whose style script calls the wk bridge from onCreated. Each test checks
 * both the native effect and the answer the script reports back through callNative. showCard
 * serves a layout and script from the fake gateway and loads them, with the title "Mimi", into a
 * MagicBoxLayout inside a host. The shared callbacks record callNative params in calls and data
 * updates in dataUpdates, and awaitCard waits until the expected effect shows. setUp starts the
 * card engine before each test.
 */
package com.cytavel.magiccube

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import com.cytavel.abtest.core.net.AbTestUrls
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.click.IOnCubeHttpListener
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.networking.GatewayRule
import com.cytavel.router.register.RegisterConfig
import com.cytavel.router.register.RouterHost
import com.cytavel.router.register.RouterRegistrar
import com.cytavel.router.scheme.RouterSchemeConfig
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.common.UriAnnotationHandler
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Cards' scripts calling the native side through their "wk" bridges, and the answers coming back
 * to the scripts (which report them with callNative).
 */
@RunWith(RobolectricTestRunner::class)
class CardBridgeTest {

    /**
     * The target of the /card/page route. The test checks only that it gets started.
     */
    class PageActivity : Activity()

    /** The test's route table: /card/page opens PageActivity. */
    class Routes : IUriAnnotationInit {
        override fun init(handler: UriAnnotationHandler) {
            handler.register("", "", "/card/page", PageActivity::class.java)
        }
    }

    @get:Rule
    val gateway = GatewayRule()

    /**
     * Copy-on-write lists let the listeners add entries while the waiting test reads them, without
     * a lock.
     */
    private val calls = CopyOnWriteArrayList<Map<String, Any?>>()
    private val dataUpdates = CopyOnWriteArrayList<Map<String, Any?>>()

    @Before
    fun setUp() = startCardEngine()

    /**
     * Built once per test instance and passed to every card, so each test reads only its own calls
     * and dataUpdates.
     */
    private val callbacks = CubeConfig2.CubeConfigBuilder()
        .withCallNativeListener(object : IOnCubeCallNativeListener {
            override fun onCallNative(params: Map<String, Any?>) {
                calls += params
            }
        })
        .withHttpListener(object : IOnCubeHttpListener.EmptyHttpListener() {
            override fun onDataUpdated(data: HashMap<String, Any?>) {
                dataUpdates += data
            }
        })
        .build()

    /** Shows a card whose script's onCreated runs the body (with `wk` and `data` at hand). */
    private fun showCard(onCreated: String, layout: String = """{"type":"view","children":[{"type":"text","id":"title","text":"${'$'}{title}"}]}"""): Pair<Activity, MagicBoxLayout> {
        // The body is wrapped in onCreated, with wk and data taken from this, so test bodies can
        // use them directly.
        val url = gateway.server.serveStyle(layout, "({ onCreated: function() { var wk = this.wk; var data = this.data; $onCreated } })")
        val (activity, container) = cardHost()
        val box = MagicBoxLayout(activity)
        container.addView(box)
        // The map fills ${title} in the default layout, so the card first shows "Mimi".
        box.loadWithStyleUrl(url, hashMapOf("title" to "Mimi"), callbacks)
        return activity to box
    }

    @Test
    fun ajaxPostsTheActionToTheGatewayAndHandsTheAnswerToTheScript() {
        gateway.answer("pet.card.like", """{"code":0,"msg":"ok","data":{"total":8}}""")
        showCard("""wk.ajax({type: 'POST', data: {module: 'pet', action: 'pet.card.like', catId: 7},
            success: function(res) { wk.callNative({action: 'liked', code: res.code, total: res.data.total}); }});""")
        awaitCard { calls.isNotEmpty() }

        // Numbers from the script arrive as Int: code 0 and total 8, both taken from the scripted
        // answer.
        assertEquals(mapOf("action" to "liked", "code" to 0, "total" to 8), calls.single())
        // catId from the script's data object is sent as a field of the gateway request.
        assertEquals(7, gateway.server.requests.single { it.optString("action") == "pet.card.like" }.getInt("catId"))
    }

    @Test
    fun alertShowsItsButtonsAndTellsTheScriptWhichWasTapped() {
        showCard("""wk.alert({title: 'Feed', message: 'Feed the cat?', buttons: [{text: 'Yes'}, {text: 'No', style: 'stroke'}],
            onClickButton: function(i) { wk.callNative({action: 'alert', index: i}); }});""")
        awaitCard { ShadowDialog.getLatestDialog()?.isShowing == true }

        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog.window!!.decorView.findText("Feed the cat?"))
        // Tapping "No", the second button, hands index 1 to onClickButton.
        dialog.window!!.decorView.findText("No")!!.performClick()
        awaitCard { calls.isNotEmpty() }

        assertEquals(mapOf("action" to "alert", "index" to 1), calls.single())
    }

    @Test
    fun focusPutsTheInputInFocusAndTellsTheScript() {
        val (_, box) = showCard("wk.focus({nodeId: 'name', success: function(r) { wk.callNative({action: 'focused', code: r.code}); }});",
            """{"type":"view","children":[{"type":"input","id":"name"}]}""")
        awaitCard { calls.isNotEmpty() }

        assertEquals(mapOf("action" to "focused", "code" to 0), calls.single())
        // The input node with id "name" is what takes focus, and it is an EditText.
        assertTrue(box.findFocus() is EditText)
    }

    @Test
    fun setStateShowsTheScriptsDataAndTellsTheHost() {
        val (_, box) = showCard("data.title = 'Coco'; wk.setState({datasetChanged: true});")
        awaitCard { box.texts() == listOf("Coco") }

        assertEquals(listOf("Coco"), box.texts())
        // dataUpdates receives the script's changed data, so its last entry holds the new title.
        assertEquals("Coco", dataUpdates.last()["title"])
    }

    @Test
    fun shareHandsTheTextToTheSystemAndTellsTheScript() {
        val (activity, _) = showCard("""wk.share({params: {shareType: '4', title: 'Mimi', shareUrl: 'https://pet.example/mimi'},
            success: function(r) { wk.callNative({action: 'shared', type: r.shareType}); }});""")
        awaitCard { calls.isNotEmpty() }

        // shareType is the string '4' in the script but comes back as the number 4.
        assertEquals(mapOf("action" to "shared", "type" to 4), calls.single())
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The title and the shareUrl are joined with a newline to form the text of the send
        // intent, which is wrapped in a chooser.
        assertEquals("Mimi\nhttps://pet.example/mimi", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun anAnimationRemovedWhileWaitingOnItsDelayNeverPlays() {
        val (_, box) = showCard("""wk.callMethod({name: 'startPropertyAnimator', params: {nodeId: 'title', key: 'fade', name: 'opacity', value: 0, duration: 100, delay: 500}});
            wk.callMethod({name: 'removeAnimationByKey', params: {nodeId: 'title', key: 'fade'}});
            wk.callNative({action: 'removed'});""")
        awaitCard { calls.isNotEmpty() }
        // Idling 2 s covers the 500 ms delay plus the 100 ms run, so an animation still queued
        // would have played by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        // Alpha stays at 1 because the removal came before the delay ran out.
        assertEquals(1f, box.findText("Mimi")!!.alpha)
    }

    @Test
    fun abTestAnswersTheScriptWithTheServersVersion() {
        AbTestUrls.instance.urls[""] = "https://abtest.gateway.example/api"
        gateway.answer("abtest.experiment.getExperiments",
            """{"code":0,"msg":"ok","data":[{"experimentId":"exp1","versionId":"v2"}]}""")
        showCard("""wk.callMethod({name: 'getABTestResult', params: {experimentId: 'exp1', defaultVersionId: 'v1', timeout: 5000},
            success: function(r) { wk.callNative({action: 'ab', version: r.data.versionId}); }});""")
        awaitCard { calls.isNotEmpty() }

        // The server answers v2, so the script gets the server's version and not its
        // defaultVersionId of v1.
        assertEquals(mapOf("action" to "ab", "version" to "v2"), calls.single())
    }

    @Test
    fun closeAndRouterOpensThePageThroughTheAppsRouter() {
        val app = RuntimeEnvironment.getApplication()
        // Registers Routes with the router so that /card/page resolves to PageActivity.
        ServiceLoader.put(IUriAnnotationInit::class.java, "cardTest", Routes::class.java, false)
        RouterSchemeConfig.setDefaultScheme("mainapp")
        // The router is set up for scheme "mainapp" and host "pet", which matches the uri the
        // script passes below.
        RouterRegistrar.setupRouter(app, RegisterConfig().apply { host = RouterHost("mainapp", "pet") })
        showCard("wk.closeAndRouter('mainapp://pet/card/page?id=7');")
        awaitCard { shadowOf(app).peekNextStartedActivity() != null }

        // closeAndRouter ends in PageActivity being started from the application, checked by class
        // name.
        assertEquals(PageActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
