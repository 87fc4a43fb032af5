/*
 * Tests BlockDataService through BlockDataServiceRegistry: each test registers a service for a
 * BlockBuildConfig, looks it up by the returned key and drives it against gateway answers. The
 * loading tests read the state and blocks handed to the callback. The entry test follows the chat
 * messages sent as blocks are entered. The message tests read the PetServiceResult from
 * sendCatHouseMessage when the back end refuses or cannot be reached. Callbacks only record into
 * local variables, and waitUntil checks those before any assertion.
 */
package com.hello.pet.livefeed.dataservice

import android.os.Looper
import com.cytavel.networking.GatewayRule
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockBuildConfig
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import com.hello.pet.support.servicemanager.PetServiceResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BlockDataServiceTest {

    @get:Rule
    val gateway = GatewayRule()

    @Test
    fun theSubscribedFeedLoadsItsFirstPageOfCatHouses() {
        useLiveFeed()
        gateway.answer(
            "pet.user.app.getSubscribePreloadList",
            ok("""[{"catHouseId":"h1","catHouseName":"一号猫屋","type":1},{"catHouseId":"h2","catHouseName":"二号猫屋","type":1}]""")
        )
        // getService finds the service by the key that registerService returns.
        val key = BlockDataServiceRegistry.registerService(BlockBuildConfig(1))
        // This stays null until the callback runs, which is what the wait below checks.
        var result: Pair<PetLoadingState, List<BlockRoomData>>? = null

        BlockDataServiceRegistry.getService(key).loadBlockData(RuntimeEnvironment.getApplication()) { state, list ->
            result = state to list
        }

        waitUntil { result != null }
        assertEquals(PetLoadingState.SUCCESS, result!!.first)
        assertEquals(listOf("h1", "h2"), result!!.second.map { it.catHouseId })
        val request = gateway.requests("pet.user.app.getSubscribePreloadList").single()
        // The first page request is page 1 with a page size of 5.
        assertEquals(1, request.getInt("curPage"))
        assertEquals(5, request.getInt("size"))
    }

    @Test
    fun aFailedPageLoadReportsFailureAndNoBlocks() {
        useLiveFeed()
        // The 500 answer with null data is passed as raw text, not through ok().
        gateway.answer("pet.user.app.getSubscribePreloadList", """{"code":500,"msg":"busy","data":null}""")
        val key = BlockDataServiceRegistry.registerService(BlockBuildConfig(1))
        var result: Pair<PetLoadingState, List<BlockRoomData>>? = null

        BlockDataServiceRegistry.getService(key).loadBlockData(RuntimeEnvironment.getApplication()) { state, list ->
            result = state to list
        }

        waitUntil { result != null }
        assertEquals(PetLoadingState.FAILED, result!!.first)
        assertEquals(emptyList<BlockRoomData>(), result!!.second)
    }

    @Test
    fun aTvRoomWhoseDetailFailedLoadsOnTheNextTry() {
        useLiveFeed()
        gateway.answer("pet.user.facade.liveRoom.getScreeningRoomDetail", """{"code":500,"msg":"busy","data":null}""")
        val service = BlockDataServiceRegistry.getService(BlockDataServiceRegistry.registerService(BlockBuildConfig(5)))
        // The room is passed as a map holding only its liveRoomId.
        val room = hashMapOf("liveRoomId" to "tv-1")
        val results = mutableListOf<Pair<PetLoadingState, List<BlockRoomData>>>()

        service.loadBlockDataWithPrefix(RuntimeEnvironment.getApplication(), room, null) { state, list -> results += state to list }
        waitUntil { results.size == 1 }
        // The answer is replaced between the two tries, so the success of the second call shows
        // that the first failure did not block a retry for tv-1.
        gateway.answer("pet.user.facade.liveRoom.getScreeningRoomDetail", ok("""{"liveRoomId":"tv-1"}"""))
        service.loadBlockDataWithPrefix(RuntimeEnvironment.getApplication(), room, null) { state, list -> results += state to list }
        waitUntil { results.size == 2 }

        assertEquals(listOf(PetLoadingState.FAILED, PetLoadingState.SUCCESS), results.map { it.first })
        // The successful try yields one block whose businessId is the room id.
        assertEquals(listOf("tv-1"), results[1].second.map { it.businessId })
    }

    @Test
    fun movingOnFromACatHouseLeavesThatHouse() {
        useLiveFeed()
        gateway.answer("pet.user.app.getSubscribePreloadList", ok("""[{"catHouseId":"left-1","type":1},{"catHouseId":"next-2","type":1}]"""))
        gateway.answer("pet.user.app.chat.sendMessage", ok("{}"))
        val service = BlockDataServiceRegistry.getService(BlockDataServiceRegistry.registerService(BlockBuildConfig(1)))
        // initEntry runs before the blocks are loaded and entered.
        service.initEntry(RuntimeEnvironment.getApplication())
        var loaded = false
        service.loadBlockData(RuntimeEnvironment.getApplication()) { _, _ -> loaded = true }
        waitUntil { loaded }

        // Entering block 0 and then block 1 is expected to send a type-5 message for left-1, the
        // house at index 0, with blockType 1.
        service.enterBlockAt(0, null)
        service.enterBlockAt(1, null)
        // A lambda, so each call re-reads the requests sent so far.
        val leaves = { gateway.requests("pet.user.app.chat.sendMessage").filter { it.getInt("type") == 5 } }
        waitUntil { leaves().isNotEmpty() }

        assertEquals("left-1", leaves().single().getString("catHouseId"))
        assertEquals(1, leaves().single().getInt("blockType"))
    }

    @Test
    fun aCatHouseMessageTheBackEndRefusesIsReportedAsFailed() {
        useLiveFeed()
        gateway.answer("pet.user.app.chat.sendMessage", """{"code":500,"msg":"busy","data":null}""")
        val service = BlockDataServiceRegistry.getService(BlockDataServiceRegistry.registerService(BlockBuildConfig(1))) as BlockDataService
        var result: PetServiceResult? = null

        // The callback's second argument is the result; the 500 answer must come back as FAILED,
        // and the request still carries catHouseId h1.
        runBlocking { service.sendCatHouseMessage(mapOf("catHouseId" to "h1", "type" to 2), { _, r, _ -> result = r }, "sendMessage") }

        waitUntil { result != null }
        assertEquals(PetServiceResult.FAILED, result)
        assertEquals("h1", gateway.requests("pet.user.app.chat.sendMessage").single().getString("catHouseId"))
    }

    @Test
    fun aCatHouseMessageThatCannotReachTheBackEndIsReportedAsFailedOnTheMainThread() {
        useLiveFeed()
        // With the server stopped, the request cannot reach the back end, so the failure comes
        // from the connection rather than from an answer.
        gateway.server.stop()
        val service = BlockDataServiceRegistry.getService(BlockDataServiceRegistry.registerService(BlockBuildConfig(1))) as BlockDataService
        var result: Pair<PetServiceResult, Boolean>? = null

        runBlocking {
            service.sendCatHouseMessage(mapOf("catHouseId" to "h1", "type" to 2), { _, r, _ ->
                result = r to (Looper.myLooper() == Looper.getMainLooper())
            }, "sendMessage")
        }

        waitUntil { result != null }
        // One pair comparison checks both the FAILED result and delivery on the main thread.
        assertEquals(PetServiceResult.FAILED to true, result)
    }
}
