/*
 * Checks PatchServer against the fake gateway of GatewayRule. Each test scripts an answer per
 * action name, calls fetchPatchInfo and then reads the request bodies the gateway recorded.
 * configure must run before any call, because its config supplies the identity fields, such as the
 * uuid, that the check request carries. The first test also follows a tracked event through to the
 * update report, which is sent in the background.
 */
package com.cytavel.hotfix.server

import com.cytavel.hotfix.core.HotfixConfig
import com.cytavel.hotfix.core.HotfixManager
import com.cytavel.hotfix.core.HotfixProps
import com.cytavel.hotfix.track.TrackComponent
import com.cytavel.hotfix.track.TrackEvent
import com.cytavel.networking.GatewayRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PatchServerTest {

    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun configure() {
        // Sets the uuid "uuid-1" that the check request is later asserted to carry.
        HotfixManager.config = HotfixConfig.Builder2(props = HotfixProps("pet", "client-1", "1.0.0", "Android", "uuid-1"))
            .withServerUrl("https://hotfix.gateway.example/api")
            .build()
    }

    @Test
    fun fetchesThePatchAndReportsTheUpdate() {
        gateway.answer(
            "hotfix.patch.check",
            """{"code":0,"msg":"ok","data":{"releaseId":"r2","downloadUrl":"https://cdn.gateway.example/r2.apk","patchMD5":"0cc175b9c0f1b6a831c399e269772661"}}"""
        )
        gateway.answer("hotfix.patch.update", """{"code":0,"msg":"ok"}""")

        val patch = PatchServer.fetchPatchInfo("r1")!!
        assertEquals("r2", patch.releaseId)
        assertEquals("https://cdn.gateway.example/r2.apk", patch.downloadUrl)
        // requests[0] is the check request, because no other call reaches the gateway before it.
        assertEquals("r1", gateway.server.requests[0].getString("releaseId"))
        assertEquals("uuid-1", gateway.server.requests[0].getString("uuid"))

        // Nothing waits for tracking to finish, so the loop below polls for up to 10 s until a
        // second request is recorded. That request is the update report. On a timeout the size
        // stays at 1, and reading requests[1] then throws.
        TrackComponent.track(TrackEvent("r2", "patch_download_start", "r1"))
        val deadline = System.currentTimeMillis() + 10_000
        while (gateway.server.requests.size < 2 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        val report = gateway.server.requests[1]
        assertEquals("hotfix.patch.update", report.getString("action"))
        assertEquals("patch_download_start", report.getString("type"))
        assertEquals("r2", report.getString("releaseId"))
    }

    @Test
    fun givesNoPatchWhenTheServerRefuses() {
        gateway.answer("hotfix.patch.check", """{"code":500,"msg":"busy"}""")
        // A nonzero code makes fetchPatchInfo give null rather than throw.
        assertNull(PatchServer.fetchPatchInfo("r1"))
    }
}
