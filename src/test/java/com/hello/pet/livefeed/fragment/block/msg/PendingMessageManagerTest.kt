/*
 * Checks how PendingMessageManager takes a video message from local files to a sent chat message,
 * using gateway answers for user.account.upload and pet.user.app.chat.sendMessage. A message is
 * created with addMessage, whose lambda sets the cover. updateUploadResult then gives it the video
 * path and the house id, and the tests read back the recorded upload and send requests and the
 * IMsgDataChange callbacks. setUp must run in order: it registers and initialises a block data
 * service, then gives the manager the application context, and only then that service. Failures
 * are watched through isUploadFailed and retried with retrySend, by the local id or by a uuid set
 * with updateUuid.
 */
package com.hello.pet.livefeed.fragment.block.msg

import com.cytavel.networking.GatewayRule
import com.hello.pet.livefeed.dataservice.BlockDataServiceRegistry
import com.hello.pet.livefeed.dataservice.model.BlockBuildConfig
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PendingMessageManagerTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()
    private val manager = PendingMessageManager.instance
    /**
     * Collects every msgId the listener receives, so a test can assert both how often the
     * media-info callback fired and for which message.
     */
    private val changed = mutableListOf<String>()
    private val listener = object : IMsgDataChange {
        override fun onMsgMediaInfoChanged(msgId: String, message: PendingMessage) {
            changed += msgId
        }
    }

    @Before
    fun setUp() {
        useLiveFeed()
        // The key returned by registerService for BlockBuildConfig(1) is what getService resolves,
        // so the manager gets the service that was just registered.
        val service = BlockDataServiceRegistry.getService(BlockDataServiceRegistry.registerService(BlockBuildConfig(1)))
        service.initEntry(app)
        manager.initContext(app)
        manager.dataService = service
    }

    /**
     * Writes a three-byte file into the cache directory, which gives a test a real local path to
     * upload; the first test also checks that these files are deleted once the message is sent.
     */
    private fun file(name: String) = File(app.cacheDir, name).apply { writeBytes(byteArrayOf(1, 2, 3)) }

    @Test
    fun aVideoMessageUploadsItsCoverAndItsFileAndIsThenSent() {
        // Both uploads get the same answer, which is why the cover and the url in the sent
        // mediaInfo are expected to be the same address.
        gateway.answer("user.account.upload", ok("""{"url":"https://oss.example/uploaded.bin"}"""))
        gateway.answer("pet.user.app.chat.sendMessage", ok("{}"))
        val cover = file("cover.jpg")
        val video = file("clip.mp4")
        // The cover is a local path here, so it has to be uploaded before the message can be sent.
        val id = manager.addMessage(change = listener) { it.cover = cover.path }

        // Hands over the local video path and the house id; in this test that starts two uploads
        // and then the send.
        manager.updateUploadResult(2, id, video.path, "house7")
        waitUntil { changed.isNotEmpty() }

        // The cover is uploaded first, under liveimg/, and the video second, under livevideo/, and
        // each keeps its local file name.
        assertEquals(listOf("liveimg/cover.jpg", "livevideo/clip.mp4"),
            gateway.requests("user.account.upload").map { it.getString("filePath") })
        val sent = gateway.requests("pet.user.app.chat.sendMessage").single()
        // The house id given to updateUploadResult is sent as catHouseId.
        assertEquals("house7", sent.getString("catHouseId"))
        assertEquals("https://oss.example/uploaded.bin", sent.getJSONObject("mediaInfo").getString("cover"))
        assertEquals("https://oss.example/uploaded.bin", sent.getJSONObject("mediaInfo").getString("url"))
        // The callback fires exactly once, and only after the send, for the id that addMessage
        // returned.
        assertEquals(listOf(id), changed)
        // After a successful send, neither the local cover nor the local video file exists.
        assertFalse(cover.exists() || video.exists())
    }

    @Test
    fun aMessageWhoseFileUploadFailsIsReportedFailed() {
        // This answer is not wrapped in ok and carries code 500, so every upload in this test
        // fails.
        gateway.answer("user.account.upload", """{"code":500,"msg":"storage down"}""")
        // The cover is already a remote url, so only the video upload reaches the failing
        // endpoint.
        val id = manager.addMessage(change = listener) { it.cover = "https://oss.example/cover.jpg" }

        manager.updateUploadResult(2, id, file("clip2.mp4").path, "house7")
        waitUntil { manager.isUploadFailed(id) }

        // A failed upload leads to no send request and no change callback.
        assertEquals(emptyList<Any>(), gateway.requests("pet.user.app.chat.sendMessage"))
        assertEquals(emptyList<String>(), changed)
    }

    @Test
    fun aMessageGivenItsChatUuidIsReportedFailedAndRetriedByThatUuid() {
        // The first send is answered with code 500, so the message ends up failed at the send
        // step.
        gateway.answer("pet.user.app.chat.sendMessage", """{"code":500,"msg":"busy"}""")
        val id = manager.addMessage(change = listener) { it.cover = "https://oss.example/cover.jpg" }
        // After this, both isUploadFailed and retrySend accept the chat uuid in place of the local
        // id.
        manager.updateUuid(id, "chat-msg-9")
        // The video is already a remote url, so this message needs no upload, and only the send
        // can fail.
        manager.updateUploadResult(2, id, "https://oss.example/clip3.mp4", "house7")
        waitUntil { manager.isUploadFailed("chat-msg-9") }

        // The answer is replaced before the retry, so the second send succeeds.
        gateway.answer("pet.user.app.chat.sendMessage", ok("{}"))
        manager.retrySend("chat-msg-9")
        // A retry by uuid that succeeds removes the entry kept under the local id from
        // pendingMessages.
        waitUntil { !manager.pendingMessages.containsKey(id) }
        // Two sends in all: the failed one and the retry.
        assertEquals(2, gateway.requests("pet.user.app.chat.sendMessage").size)
    }

    @Test
    fun aMessageWhoseCoverUploadFailsIsReportedFailed() {
        // Here the cover upload is the first to fail, so no send request may follow.
        gateway.answer("user.account.upload", """{"code":500,"msg":"storage down"}""")
        val id = manager.addMessage(change = listener) { it.cover = file("cover3.jpg").path }

        manager.updateUploadResult(2, id, file("clip4.mp4").path, "house7")
        waitUntil { manager.isUploadFailed(id) }

        assertEquals(emptyList<Any>(), gateway.requests("pet.user.app.chat.sendMessage"))
    }

    @Test
    fun aRetriedMessageWhoseCoverUploadFailedIsSentWithTheUploadedCover() {
        gateway.answer("user.account.upload", """{"code":500,"msg":"storage down"}""")
        val id = manager.addMessage(change = listener) { it.cover = file("cover5.jpg").path }
        manager.updateUploadResult(2, id, file("clip5.mp4").path, "house7")
        waitUntil { manager.isUploadFailed(id) }

        // The retry is given a working upload answer; the cover that failed before has to be
        // uploaded again.
        gateway.answer("user.account.upload", ok("""{"url":"https://oss.example/uploaded.bin"}"""))
        gateway.answer("pet.user.app.chat.sendMessage", ok("{}"))
        manager.retrySend(id)
        waitUntil { !manager.pendingMessages.containsKey(id) }

        val sent = gateway.requests("pet.user.app.chat.sendMessage").single()
        // The retried message carries the newly uploaded cover url and not the local path.
        assertEquals("https://oss.example/uploaded.bin", sent.getJSONObject("mediaInfo").getString("cover"))
    }
}
