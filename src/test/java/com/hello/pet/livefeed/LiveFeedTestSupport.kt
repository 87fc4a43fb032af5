package com.hello.pet.livefeed

import android.os.Looper
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.cytavel.router.HelloRouter
import com.hello.pet.livefeed.adapter.PetBlockAdapter
import com.hello.pet.livefeed.dataservice.model.BlockBuildConfig
import com.hello.pet.livefeed.dataservice.BlockDataServiceRegistry
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.service.IPetBlockService
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.json.JSONObject
import com.cytavel.dbbundle.DbInitializer
import com.hello.pet.media.putLiveConfig
import com.hello.pet.support.cache.KeyValueStore
import com.hello.pet.support.config.AppConfig
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.networking.GatewayRule
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.userbundle.RecordingAccountService
import com.sankuai.waimai.router.service.ServiceLoader
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app's storage and caches as its start sets them up (the live feed reads the signed-in user from them). */
fun useLiveFeed() {
    val app = RuntimeEnvironment.getApplication()
    DbInitializer.init(app)
    KeyValueStore.INSTANCE.init(app)
    AppConfig.appContext = app
    putLiveConfig()
}

/** Signed in as user g-1: the account service answers as logged in by the stored token. */
fun useSignedInUser() {
    ServiceLoader.put(IAccountService::class.java, "com.cytavel.platform.services.HelloAccountServiceImpl", RecordingAccountService::class.java, true)
    DbAccessorManager.getInstance().userAccessor.saveLoginInfo("""{"token":"tok-1","guid":"g-1"}""")
}

/** Runs the main looper until [check] holds, for work that waits on the back end. */
fun waitUntil(check: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!check()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The requests the gateway got for [action]. */
fun GatewayRule.requests(action: String): List<JSONObject> = server.requests.filter { it.optString("action") == action }

/** An answer of the gateway carrying [data] (JSON). */
fun ok(data: String) = """{"code":0,"msg":"ok","data":$data}"""

private val openPages = mutableListOf<ActivityController<FragmentActivity>>()

/** A blank page for a test's fragments; [closePages] destroys it, so that its blocks stop listening to the app's tabs. */
fun openPage(): FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { openPages += it }.get()

fun closePages() {
    openPages.forEach { it.pause().stop().destroy() }
    openPages.clear()
}

/**
 * Loads the back end's recommend list of [blocks] and shows it on a page, in a pager whose adapter has the
 * registered block services, as the tabs do; returns the page, the adapter and the loaded blocks once the first block is made.
 */
fun GatewayRule.showFeed(blocks: String, single: Boolean = false): Triple<FragmentActivity, PetBlockAdapter, List<BlockRoomData>> {
    answer("pet.user.app.getLiveRoomPreloadList", ok(blocks))
    val key = BlockDataServiceRegistry.registerService(BlockBuildConfig(2))
    var loaded: List<BlockRoomData>? = null
    BlockDataServiceRegistry.getService(key).loadBlockData(RuntimeEnvironment.getApplication()) { _, list -> loaded = list }
    waitUntil { loaded != null }

    val activity = openPage()
    val pager = ViewPager2(activity)
    activity.setContentView(pager, ViewGroup.LayoutParams(-1, -1))
    val adapter = PetBlockAdapter(activity.supportFragmentManager, activity.lifecycle, key, single, 0).apply {
        registerServices(HelloRouter.getServices(IPetBlockService::class.java))
        replaceBlocks(loaded!!.toMutableList())
    }
    pager.adapter = adapter
    waitUntil { activity.supportFragmentManager.fragments.isNotEmpty() }
    return Triple(activity, adapter, loaded!!)
}
