/*
 * Tests reward videos as called from a page, through a JSON action and a code callback, and from
 * native code, through a listener with stage, success and fail codes. Before each test, ads start
 * with consent given, an ad is supplied for slot csj-reward, and the gateway answers task creation
 * with id 77 and the status query with a granted reward of 10 coins. watchToTheEnd waits for the
 * video dialog, lets it play, waits for the gateway requests and clicks close. Single tests
 * override the gateway answers to cover a second call, an invalid reward and a failed task
 * creation.
 */
package com.hello.pet.reward

import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.cytavel.ads.AdsTestSupport
import com.cytavel.ads.AdsTestSupport.withText
import com.cytavel.ads.widget.rewardad.HBRewardAdView
import com.cytavel.networking.GatewayRule
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RewardVideoTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * Built once per test instance and shared by every call in that test.
     */
    private val activity = AdsTestSupport.activity()

    @Before
    fun start() {
        AdsTestSupport.consent(true)
        AdsTestSupport.startAds()
        TTAdSdk.supply("csj-reward", "Cat tree")
        // The created task's userTaskId, 77, is what later status queries send back as
        // taskRecordId.
        gateway.answer("pet.user.task.createRewardTask", """{"code":0,"msg":"ok","data":{"userTaskId":77}}""")
        // Status "1" with a reward description is the granted case; the tests read "10 coins" back
        // as the success message.
        gateway.answer("pet.user.task.queryRewardTaskStatus",
            """{"code":0,"msg":"ok","data":{"status":"1","userReward":{"userRewardDesc":"10 coins"}}}""")
    }

    /** Waits for the video's dialog, lets it play to the end and closes it. */
    private fun watchToTheEnd(statusQueries: Int) {
        AdsTestSupport.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        AdsTestSupport.idle(3000)
        // The server's request list holds one create request plus the status queries. It grows
        // across calls on the same test, so a second call waits for a larger total.
        AdsTestSupport.waitUntil { gateway.server.requests.size >= 1 + statusQueries }
        // The close control is found by its text inside the latest dialog's view tree.
        ShadowDialog.getLatestDialog().window!!.decorView.withText("close")!!.performClick()
    }

    @Test
    fun pageCallShowsTheVideoAndAnswersWithTheGrantedReward() {
        var answer: JSONObject? = null
        RewardVideoController().startFromJson(activity, JSONObject(mapOf("actionType" to "2", "slotId" to "csj-reward"))) {
            answer = it
        }
        watchToTheEnd(statusQueries = 1)
        AdsTestSupport.waitUntil { answer != null }

        // 5000 is the code a page receives for a granted reward.
        assertEquals(5000, answer!!.getIntValue("code"))
        assertEquals("pet.user.task.createRewardTask", gateway.server.requests[0].getString("action"))
        // The second request is the status query, and it carries the id returned by task creation.
        assertEquals("77", gateway.server.requests[1].getString("taskRecordId"))
    }

    @Test
    fun aSecondPageCallOnTheSameControllerReportsItsOwnRewardStatus() {
        val answers = mutableListOf<Int>()
        val controller = RewardVideoController()
        val show = JSONObject(mapOf("actionType" to "2", "slotId" to "csj-reward"))
        controller.startFromJson(activity, show) { answers += it.getIntValue("code") }
        watchToTheEnd(statusQueries = 1)
        AdsTestSupport.waitUntil { answers.size == 1 }

        // From here the status query reports status "0", so the second call ends without a reward.
        gateway.answer("pet.user.task.queryRewardTaskStatus", """{"code":0,"msg":"ok","data":{"status":"0"}}""")
        controller.startFromJson(activity, show) { answers += it.getIntValue("code") }
        watchToTheEnd(statusQueries = 2)
        AdsTestSupport.waitUntil { answers.size == 2 }

        // Each call reports its own result: 5000 for the granted first call, then -5000 for the
        // second.
        assertEquals(listOf(5000, -5000), answers)
    }

    @Test
    fun nativeCallReportsTheStagesAndTheReward() {
        val stages = mutableListOf<Int>()
        var success: String? = null
        // With no userTaskId set, the native path creates a task itself.
        RewardAdController().loadAd(activity, RewardParams().apply { adUnitId = "csj-reward" }, object : PetRewardListener {
            override fun onSuccess(code: Int?, msg: String) {
                success = msg
            }

            override fun onFail(code: Int, msg: String) {
                stages += code
            }

            override fun onStage(code: Int, msg: String) {
                stages += code
            }
        })
        watchToTheEnd(statusQueries = 1)
        AdsTestSupport.waitUntil { success != null }

        assertEquals("10 coins", success)
        // onFail also appends to stages, so the list mixes stage codes with the -4000 that comes
        // through onFail, in that order.
        assertEquals(listOf(1000, 3000, 3000, 5000, -4000), stages)
    }

    @Test
    fun nativeCallForAnExistingTaskReportsAnInvalidRewardAsAFailure() {
        val results = mutableListOf<String>()
        val controller = RewardAdController()
        // Passing userTaskId "77" marks an already created task.
        controller.loadAd(activity, RewardParams().apply { adUnitId = "csj-reward"; userTaskId = "77" }, object : PetRewardListener {
            override fun onSuccess(code: Int?, msg: String) {
                results += "success $code"
            }

            override fun onFail(code: Int, msg: String) {
                results += "fail $code"
            }

            override fun onStage(code: Int, msg: String) {
            }
        })
        // The ad stand-in always grants the reward, so the ad view's listener is told of an invalid one directly.
        val adView = RewardAdController::class.java.getDeclaredField("adView").apply { isAccessible = true }.get(controller)
        val adListener = adView.javaClass.getDeclaredField("listener").apply { isAccessible = true }.get(adView)
        (adListener as HBRewardAdView.IOnHBRewardAdViewListener).onRewardAdRewardArrived(false, Bundle())
        controller.release()

        // An invalid reward on an existing task reaches onFail once with -5000, and onSuccess
        // never runs.
        assertEquals(listOf("fail -5000"), results)
    }

    @Test
    fun pageCallIsAnsweredWithALoadFailureWhenTheTaskCantBeCreated() {
        // A nonzero code from task creation stops the call before any ad shows, so no dialog is
        // waited for.
        gateway.answer("pet.user.task.createRewardTask", """{"code":1,"msg":"fail"}""")
        var answer: JSONObject? = null
        RewardVideoController().startFromJson(activity, JSONObject(mapOf("actionType" to "2", "slotId" to "csj-reward"))) {
            answer = it
        }
        AdsTestSupport.waitUntil { answer != null }

        // -1000 is the code returned when loading fails.
        assertEquals(-1000, answer!!.getIntValue("code"))
    }
}
