/*
 * Boots the app object as the process would and checks that its start-up tasks configured each
 * module and ran the deferred work. With the agreement stored, `onBaseContextAttached` then
 * `onCreate` must leave the broadcast permission, map key, payment token, app resources, update
 * config and environment set. Creating the androidx-startup provider and an activity brings the
 * app to the foreground, which re-registers on the open TCP channel. After the main looper idles,
 * the delay actions run on other threads. The test polls for their effects for up to ten seconds,
 * then asserts each one so a failure names the missing effect. A second test checks that
 * config-center module data reaches `PetShareConfig`.
 */
package com.cytavel.atlas.application

import android.app.Activity
import android.app.NotificationManager
import android.os.Looper
import com.carkey.module.pay.CKPayment
import com.cheyaoshi.cknetworking.socketmanager.CKNetworking
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.atlas.environment.EnvironmentHolder
import com.cytavel.atlas.config.GlobalConfig
import com.cytavel.atlas.utils.AgreementUtils
import com.cytavel.bundlelibrary.BundleLibraryManager
import com.cytavel.bundlelibrary.business.main.appresource.AppResourceProvider
import com.cytavel.bundlelibrary.notification.NotificationChannelConfig
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.mapbundle.MapManager
import com.cytavel.networking.GatewayRule
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.startup.util.TaskUbtBean
import com.cytavel.startup.util.TaskUbtList
import com.cytavel.sync.service.SyncService
import com.cytavel.versionupdate.HelloAppUpdate
import com.hello.pet.PetApp
import com.hello.pet.R
import com.hello.pet.support.share.PetShareConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AtlasStartupTasksTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Lists the names of the tasks recorded in the homepage-start phase, in recorded order.
     */
    private fun homepagePhase() = TaskUbtList.getInstance().taskUbt
        .filter { it.phase == TaskUbtBean.TASK_PHASE_HOMEPAGE_START }.map { it.name }

    @Test
    fun aStartWithTheAgreementSetsTheAtlasPartsUpAndRunsTheDelayActions() {
        // The patch check's error answer is enough here: the test only needs the request to have
        // been sent.
        gateway.answer("hotfix.patch.check", """{"code":500,"msg":"no patch"}""")
        gateway.answer("abtest.experiment.getExperiments",
            """{"code":0,"msg":"ok","data":[{"experimentId":"202111091632572558","versionId":"202111091632579012"}]}""")
        // Stored before the app object is created, so the start runs as for a user who has already
        // agreed.
        AgreementUtils.setAgreed(app)

        // Calls the two hooks in the order the framework uses: the base context is attached before
        // `onCreate`.
        PetApp(app, 0, false, 0, 0, null).apply { onBaseContextAttached(app); onCreate() }

        assertEquals(GlobalConfig.APP_INNER_BROADCAST_PERMISSION, BundleLibraryManager.broadcastPermission!!.appInnerBroadcastPermission)
        assertEquals("MAP_API_KEY_PLACEHOLDER", MapManager.getInstance().config.key)
        // The payment SDK's token must equal the token the user accessor holds.
        assertEquals(DbAccessorManager.getInstance().userAccessor.token, CKPayment.getInstance().token.token)
        assertEquals(R.drawable.hello_bike_ic_launcher, AppResourceProvider.getAppResource()!!.getIconResId())
        assertEquals("Mi2", HelloAppUpdate.config!!.appInfo.systemCode)
        assertEquals(app.getString(R.string.app_env), EnvironmentHolder.getInstance().serverEnvironment.envName)

        // Coming to the foreground re-registers on an open TCP channel.
        val channelManager = CKNetworking.getInstance().socketChannelManager.apply { connect() }
        // Records the register count before coming to the foreground, so the check below sees only
        // new registrations.
        val registered = channelManager.channelRegister.postedCount
        // Creating the androidx-startup provider runs its initializers, which include the process
        // lifecycle. The activity set up after it is what moves the process to the foreground.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.hello.pet.androidx-startup")
        val page = Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(channelManager.channelRegister.postedCount > registered)
        assertFalse(AppState.getInstance().isBackGround)

        // The delay actions run once the main thread is idle.
        shadowOf(Looper.getMainLooper()).idle()
        // These names must appear in the homepage phase. Other tasks may appear as well, since
        // `containsAll` is used.
        val expected = listOf("NetCacheTask", "DateTimeInitAction", "HotFixTask")
        // The deferred work finishes on background threads, so the loop below sleeps in 20 ms
        // steps until every condition holds or ten seconds pass.
        val deadline = System.currentTimeMillis() + 10_000
        val channels = app.getSystemService(NotificationManager::class.java)
        // The H5 offline packages' update asks for the package list.
        val offlineUpdate = { gateway.server.requests.any { it.optString("action") == "h5offline.package.list" } }
        val patchCheck = { gateway.server.requests.any { it.optString("action") == "hotfix.patch.check" } }
        while (!(homepagePhase().containsAll(expected) && SyncService.getInstance().isInitialized && offlineUpdate() && patchCheck() &&
                channels.getNotificationChannel(NotificationChannelConfig.getChannelId()) != null) &&
            System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertNotNull(channels.getNotificationChannel(NotificationChannelConfig.getChannelId()))
        assertTrue(homepagePhase().containsAll(expected))
        // The launch log in APM must mention `DatabaseTask`, which shows the start recorded its
        // task timings.
        assertTrue(HuskyAPM.getCustomLog("launch.task.info")!!["launchTaskInfo"]!!.contains("DatabaseTask"))
        assertTrue(patchCheck())
        assertTrue(SyncService.getInstance().isInitialized)
        assertTrue(offlineUpdate())

        // Leaving the app sets the background flag, once the process lifecycle's short delay has passed.
        page.pause().stop()
        // The process lifecycle reports the stop only after a short delay. Advancing the clock one
        // second lets that report arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(AppState.getInstance().isBackGround)
    }

    @Test
    fun theStartSetsTheConfigCenterUpAndItsModulesReachTheirReaders() {
        // The live module's `pet_share_config` value is itself a JSON string, holding the share
        // title that `PetShareConfig` should end up with.
        gateway.answer("/config/modules", """{"code":0,"msg":"ok","data":{"live":{"dataVersion":2,
            "configs":{"pet_share_config":"{\"shareTitle\":\"萌宠直播间\"}"}}}}""")
        AgreementUtils.setAgreed(app)

        PetApp(app, 0, false, 0, 0, null).apply { onBaseContextAttached(app); onCreate() }

        val deadline = System.currentTimeMillis() + 10_000
        // The config centre answers asynchronously, so the title is polled until it is no longer
        // empty, up to ten seconds.
        while (PetShareConfig.getInstance().getShareTitle().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals("萌宠直播间", PetShareConfig.getInstance().getShareTitle())
    }
}
