/*
 * Checks start-up pieces that keep their state in singletons: the alert preloader, the environment
 * manager and the start-up tracker. StartupTracker's timestamps and splash flag, and the tracker's
 * event list, outlive a single test, so clear() resets them before each one. The duration tests
 * write raw millisecond marks through marks(), call reportStartupDurations(), and read the results
 * back from the same timestamps map. reportedException() pulls the exception type out of the one
 * start-up error event.
 */
package com.hello.pet.support.config

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.networking.GatewayRule
import com.cytavel.wkloaderlibrary.WkLoaderManager
import com.hello.pet.support.alert.AlertPreloader
import com.hello.pet.support.awaitMain
import com.hello.pet.support.env.config.PetEnvManager
import com.hello.pet.support.putConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SupportStartTest {

    /** The back end, where the preloaded alert styles are fetched from. */
    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun clear() {
        // Each reset matters. A stale mark would change a computed duration, and a leftover splash
        // flag would turn a normal start into the slow case.
        UbtTracker.getInstance().clear()
        StartupTracker.timestamps.clear()
        StartupTracker.isSplashAdShown = false
    }

    @Test
    fun alertPreloaderSetsTheAppContextAndLoadsTheAlertLinks() {
        val app = RuntimeEnvironment.getApplication()
        // The config entry maps the link name landing_feed to its URL. The preloader is expected
        // to pass this pair on to WkLoaderManager.
        putConfig("live" to mapOf("pet_landing_links" to """{"landing_feed":"https://cards.gateway.example/landing.json"}"""))
        // Clearing application first means init() starts from an unset preloader, as it would on a
        // first start.
        AlertPreloader.getInstance().application = null

        AlertPreloader.getInstance().init(app, "uat")
        // Loading the links finishes asynchronously, so the test waits until WkLoaderManager has
        // the URL before asserting.
        awaitMain { WkLoaderManager.getUrl("landing_feed") == "https://cards.gateway.example/landing.json" }

        assertSame(app, AppConfig.appContext)
        assertEquals("https://cards.gateway.example/landing.json", AlertPreloader.getInstance().getUrl("landing_feed"))
        assertEquals("https://cards.gateway.example/landing.json", WkLoaderManager.getUrl("landing_feed"))
    }

    @Test
    fun environmentSwitchKeepsTagAndH5RootTogether() {
        PetEnvManager.switchEnvironment("uat")

        assertEquals("uat", PetEnvManager.envName)
        // The root checked here must belong to the same environment as the tag set by
        // switchEnvironment.
        assertEquals("https://m.petmain.example/AppPetH5/", PetEnvManager.environment.getRoot())
    }

    /**
     * Stores each mark as a string, which is the form the tracker's map keeps.
     */
    private fun marks(vararg values: Pair<String, Long>) =
        values.forEach { (key, time) -> StartupTracker.timestamps[key] = time.toString() }

    /**
     * single() throws if the start-up exception event was logged zero times or more than once.
     */
    private fun reportedException() = UbtTracker.getInstance().events.filterIsInstance<ApmErrorEvent>()
        .single { it.eventId == "apm_miaowa_startup_exception" }.params["exceptionType"]

    @Test
    fun startupDurationsAreReportedPhaseByPhase() {
        marks(StartupTracker.KEY_APP_INIT_TIMESTAMP to 1000, StartupTracker.KEY_APP_FINISH_TIMESTAMP to 1800,
            StartupTracker.KEY_PORTAL_INIT_TIMESTAMP to 2100, StartupTracker.KEY_HOMEPAGE_INIT_TIMESTAMP to 2600,
            StartupTracker.KEY_HOMEPAGE_FINISH_TIMESTAMP to 3500)

        StartupTracker.reportStartupDurations()

        // Each duration is a difference of marks: 1800 - 1000 = 800, 2100 - 1800 = 300, 2600 -
        // 2100 = 500, 3500 - 2600 = 900, and the whole start is 3500 - 1000 = 2500.
        assertEquals(listOf("800", "300", "500", "900", "2500"), listOf(StartupTracker.KEY_APP_INIT_DURATION,
            StartupTracker.KEY_PORTAL_INIT_DURATION, StartupTracker.KEY_TAB_LOAD_DURATION,
            StartupTracker.KEY_HOME_LOAD_DURATION, StartupTracker.KEY_STARTUP_DURATION).map { StartupTracker.timestamps[it] })
        // A start with every mark present and no splash ad is not ignored.
        assertEquals(false, StartupTracker.isIgnored)
    }

    @Test
    fun aMissingMarkIsRecordedUnderTheCodeItIsReportedWith() {
        // The homepage finish mark is left out, so the home-load and total durations cannot be
        // computed.
        marks(StartupTracker.KEY_APP_INIT_TIMESTAMP to 1000, StartupTracker.KEY_APP_FINISH_TIMESTAMP to 1800,
            StartupTracker.KEY_PORTAL_INIT_TIMESTAMP to 2100, StartupTracker.KEY_HOMEPAGE_INIT_TIMESTAMP to 2600)

        StartupTracker.reportStartupDurations()

        // The same code appears in the timestamps map and in the reported event.
        assertEquals("14", StartupTracker.timestamps[StartupTracker.KEY_IS_DEPRECATED])
        assertEquals("14", reportedException())
    }

    @Test
    fun aStartWithASplashAdIsSetAsideAsSlowUnderOneCode() {
        StartupTracker.isSplashAdShown = true
        marks(StartupTracker.KEY_APP_INIT_TIMESTAMP to 1000, StartupTracker.KEY_APP_FINISH_TIMESTAMP to 1800,
            StartupTracker.KEY_PORTAL_INIT_TIMESTAMP to 2100, StartupTracker.KEY_HOMEPAGE_INIT_TIMESTAMP to 2600,
            StartupTracker.KEY_HOMEPAGE_FINISH_TIMESTAMP to 3500)

        StartupTracker.reportStartupDurations()

        // This compares against whatever code the tracker stored rather than a fixed number. The
        // test checks only that the stored and reported codes agree.
        assertEquals(StartupTracker.timestamps[StartupTracker.KEY_IS_DEPRECATED], reportedException())
    }
}
