/*
 * Tests that the A/B SDK asks the gateway for an experiment's version and falls back to the
 * caller's default when the call fails. Before each test, the SDK's URL table is pointed at the
 * test gateway. After each test, the shared thread pool is drained so that background reports
 * finish before the gateway stops.
 */
package com.cytavel.abtest.core

import com.cytavel.abtest.core.net.AbTestUrls
import com.cytavel.networking.GatewayRule
import com.cytavel.thread.pool.ThreadPool
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AbTestSdkTest {

    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun pointAtGateway() {
        // Routes the SDK's calls to the test gateway before the test runs.
        AbTestUrls.instance.urls[""] = "https://abtest.gateway.example/api"
    }

    /** Lets the result report reach this test's gateway before it stops. */
    @After
    fun awaitReports() {
        val pool = ThreadPool.getInstance()
        // Busy-waits until the completed task count catches up with the submitted task count.
        while (pool.completedTaskCount < pool.taskCount) Thread.sleep(10)
    }

    @Test
    fun returnsTheServersVersion() {
        // The server returns v2 with its params, overriding the default v1 passed below.
        gateway.answer(
            "abtest.experiment.getExperiments",
            """{"code":0,"msg":"ok","data":[{"experimentId":"exp1","versionId":"v2","params":{"delay":"5"}}]}"""
        )
        val result = AbTestSdk.getInstance().getAbTestResult(RuntimeEnvironment.getApplication(), "exp1", "v1")
        assertEquals("v2", result.versionID)
        assertEquals("5", result.versionArgs?.get("delay"))
        assertEquals("exp1", gateway.server.requests.first().getString("experimentId"))
    }

    @Test
    fun returnsTheDefaultWhenTheCallFails() {
        // No answer is registered for the operation, so the call fails. The default v1 comes back
        // with type 2 and error code 404.
        val result = AbTestSdk.getInstance().getAbTestResult(RuntimeEnvironment.getApplication(), "exp1", "v1")
        assertEquals("v1", result.versionID)
        assertEquals(2, result.type)
        assertEquals("404", result.error?.code)
    }
}
