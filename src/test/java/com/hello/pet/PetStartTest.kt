/*
 * A Robolectric test of the app's start-up tasks on the gateway rule. finished() reads the
 * app-create entries from TaskUbtList in the order they finished. The test checks that nothing
 * runs until the privacy agreement is given. It then checks that 36 tasks finish, each listed pair
 * in order. A second start, with the agreement already stored, runs all 36 again.
 */
package com.hello.pet

import com.cytavel.atlas.utils.AgreementUtils
import com.cytavel.networking.GatewayRule
import com.cytavel.startup.util.TaskUbtBean
import com.cytavel.startup.util.TaskUbtList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PetStartTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()

    /** The start-up tasks that finished so far, in the order they finished. */
    private fun finished() = TaskUbtList.getInstance().taskUbt
        .filter { it.phase == TaskUbtBean.TASK_PHASE_APP_CREATE }.map { it.name }

    /** Waits for the tasks the start doesn't wait for, then gives those that finished after [before]. */
    private fun finishedSince(before: Int): List<String> {
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 20 ms for up to 10 s, and on timeout returns what did finish, so the count
        // check fails rather than hangs.
        while (finished().size < before + 36 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        return finished().drop(before)
    }

    @Test
    fun theTasksWaitForTheAgreementThenRunAfterWhatTheyDependOn() {
        assertTrue(app is PetApplication)
        val before = finished().size
        val start = PetApp(app, 0, false, 0, 0, null).apply { onBaseContextAttached(app); onCreate() }
        Thread.sleep(200)
        // The 200 ms pause gives any task time to finish if it didn't wait for the agreement.
        assertEquals(before, finished().size)

        AgreementUtils.setAgreed(app)
        start.onUserPrivacy(true)

        val done = finishedSince(before)
        // toSet counts names once each, so a task finishing twice would leave fewer than 36.
        assertEquals(36, done.toSet().size)
        // In each pair, the task on the left must finish before the one that depends on it.
        listOf(
            "DatabaseTask" to "PayTask", "DatabaseTask" to "NetTask", "NetTask" to "UpdateLibTask",
            "NetTask" to "SNInitTask", "LogTask" to "DeviceInfoTask", "UriRouterTask" to "HLRouterTask",
            "StartupOptGrayTask" to "DateTimeInitTask"
        ).forEach { (first, then) -> assertTrue("$first before $then", done.indexOf(first) < done.indexOf(then)) }

        // A later start, the agreement given: the tasks run at once.
        val later = finished().size
        PetApp(app, 0, false, 0, 0, null).apply { onBaseContextAttached(app); onCreate() }
        assertEquals(36, finishedSince(later).toSet().size)
    }
}
