/*
 * Covers assorted support helpers, each against Robolectric storage, permissions or the gateway:
 * cache size and clearing, the cache report, the game version gate, the onboarding query, calendar
 * permission, topic highlighting and picture upload. Tests that need server answers register them
 * on the gateway rule, and tests that need config set it with putConfig. The two upload tests pass
 * a WeakReference to no activity and drive the picker service held by SelectPictureHolder by hand.
 * They check only how the helper reports time-outs and failures.
 */
package com.hello.pet.support.utils

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.support.awaitMain
import com.hello.pet.support.entity.HotTopicInfo
import com.hello.pet.support.page
import com.hello.pet.support.putConfig
import com.hello.pet.support.settle
import com.hello.pet.support.repo.model.PetQueryOnboardingInfoResponse
import com.hello.pet.support.service.postcard.SelectPictureHolder
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class SupportUtilsTest {

    @get:Rule
    val gateway = GatewayRule()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun cacheSizeCountsTheCacheFoldersAndClearingEmptiesThem() {
        // 1536 bytes is 1.5 × 1024, which is shown as 1.50 KB.
        File(app.cacheDir, "image_manager_disk_cache").apply { mkdirs() }.resolve("cat.jpg").writeBytes(ByteArray(1536))

        assertEquals("1.50 KB", CacheManager.getCacheSize(app))
        CacheManager.clearAppCache(app)
        // An empty cache reports an empty string rather than a zero size.
        assertEquals("", CacheManager.getCacheSize(app))
    }

    @Test
    fun cacheReportCountsEveryStoredByteOnce() {
        File(app.cacheDir, "clip.mp4").writeBytes(ByteArray(1000))
        File(app.filesDir, "note.txt").writeBytes(ByteArray(24))
        // The three files sit in three different folders: the cache, files and external cache
        // directories.
        File(app.externalCacheDir, "photo.jpg").writeBytes(ByteArray(2048))

        val report = JSONObject.parseObject(CacheManager.collectCacheInfo(app))

        // startTime counts all three files: 1000 + 24 + 2048 = 3072. endTime is 3048, which is 24
        // less, the size of the file in filesDir.
        assertEquals(3072L, report.getLong("startTime"))
        assertEquals(3048L, report.getLong("endTime"))
    }

    @Test
    fun gameVersionGateRefusesTheVersionsListedForThisChannel() {
        // Sets the installed version name and the CHANNEL metadata that the gate matches against
        // the config list.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).apply {
            versionName = "3.2.0"
            applicationInfo!!.metaData = Bundle().apply { putString("CHANNEL", "huawei") }
        }
        putConfig("platform" to mapOf("game_app_version_config" to """{"config":[{"channel":"huawei","version":["3.2.0"]}]}"""))
        val answers = mutableListOf<Boolean>()

        // 3.2.0 is listed for this channel, so the gate answers false.
        PetGameVersionChecker.checkGameVersion(app) { answers += it }
        awaitMain { answers.isNotEmpty() }
        // With only 3.1.0 listed, the installed 3.2.0 passes and the gate answers true.
        putConfig("platform" to mapOf("game_app_version_config" to """{"config":[{"channel":"huawei","version":["3.1.0"]}]}"""))
        PetGameVersionChecker.checkGameVersion(app) { answers += it }
        awaitMain { answers.size == 2 }

        assertEquals(listOf(false, true), answers)
    }

    @Test
    fun onboardingQueryAsksTheServerForItsSourceAndMarksItCompleted() {
        gateway.answer("pet.ecommerce.user.getOnBoardingInfo", """{"code":0,"msg":"ok","data":{"onBoardingFlag":1,"action":"/pet/onboarding"}}""")
        var info: PetQueryOnboardingInfoResponse? = null

        OnBoardingUtils.queryOnBoardingInfo(app, "home", { info = it }, {})
        awaitMain { info != null }

        assertEquals("/pet/onboarding", info!!.action)
        // The query itself marks onboarding as completed.
        assertEquals(true, OnBoardingUtils.isOnBoardingCompleted())
        // The single request carries the source passed to the query.
        assertEquals("home", gateway.server.requests.single().getString("source"))
    }

    @Test
    fun calendarAnswersByTheGrantAndWritesNoEventWithoutIt() {
        val activity = page()
        // Nothing is granted at the start, so the query answers "0".
        assertEquals("0", CalendarPermissionUtils.queryCalendarPermission(activity).getString("result"))
        var answer: JSONObject? = null

        CalendarPermissionUtils.addCalendarEvents(activity, """[{"title":"Feed Mimi","startTime":1000,"endTime":2000}]""",
            { answer = it }, {}, {})

        // Without the calendar grant, the event is not written, and its result carries stateCode
        // 3.
        assertEquals(3, (answer!!["results"] as JSONArray).getJSONObject(0).getIntValue("stateCode"))
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        // After both calendar permissions are granted, the same query answers "1".
        assertEquals("1", CalendarPermissionUtils.queryCalendarPermission(activity).getString("result"))
    }

    @Test
    fun topicHighlighterColoursTheTopicsOfTheList() {
        val text = TextView(app)

        // Only cats is in the topic list, so #dogs stays uncoloured.
        val spans = TopicHighlighter.highlightTopics(text, "Look at #cats and #dogs now", arrayListOf(HotTopicInfo().apply { topic = "cats" }),
            R.color.color_A1B7FF, extraInfo = "", adSource = "")

        val coloured = spans.getSpans(0, spans.length, ForegroundColorSpan::class.java).map { spans.substring(spans.getSpanStart(it), spans.getSpanEnd(it)) }
        // The coloured range ends after the space that follows #cats.
        assertEquals(listOf("#cats "), coloured)
        // The highlighter also puts the same text into the TextView it was given.
        assertEquals(spans.toString(), text.text.toString())
    }

    @Test
    fun pictureUploadWithNoAnswerTimesOut() {
        var error: Pair<Int, String>? = null

        // timeOut of 1 sets how long the helper waits for an answer before giving up.
        PictureUploadHelper.selectAndUploadPictures(WeakReference<Activity>(null), JSONObject(mapOf("params" to mapOf("timeOut" to 1))),
            { _, _ -> }, { code, msg -> error = code to msg })
        // The pictures are picked after the page has gone, so no upload starts and nothing answers.
        SelectPictureHolder.selectPictureService!!.onSelected(arrayListOf())
        // Polls in steps of 200 until the error callback has fired.
        awaitMain(stepMs = 200) { error != null }

        // The time-out is reported with code -1.
        assertEquals(-1 to "上传超时", error)
    }

    @Test
    fun aFailedPictureUploadReportsOnlyThatItFailed() {
        val errors = mutableListOf<Pair<Int, String>>()

        PictureUploadHelper.selectAndUploadPictures(WeakReference<Activity>(null), JSONObject(mapOf("params" to mapOf("timeOut" to 1))),
            { _, _ -> }, { code, msg -> errors += code to msg })
        val picker = SelectPictureHolder.selectPictureService!!
        // An empty selection, as in the test above.
        picker.onSelected(arrayListOf())
        // the upload service reports its failure before the time-out
        picker.onUploadFail()
        settle(1500)

        // Only the failure is reported. The time-out that settle(1500) waits past adds no second
        // error.
        assertEquals(listOf(-1 to "上传失败"), errors)
    }
}
