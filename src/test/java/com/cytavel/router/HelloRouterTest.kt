/*
 * Sets up HelloRouter before each test with a route table, a default and an extra scheme, and one
 * flags interceptor. It then starts requests from the application and reads the intent that was
 * started. Unknown paths are reported through OnCompleteListener with 404, and nothing is started
 * for them. ActivityResultFuture is tested on its own: a waiter blocked in await wakes on
 * onSuccess. Timed waits return false or throw TimeoutException when nothing is reported.
 */
package com.cytavel.router

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import com.cytavel.router.future.ActivityResultFuture
import com.cytavel.router.future.UriQueries
import com.cytavel.router.listener.OnCompleteListener
import com.cytavel.router.register.RegisterConfig
import com.cytavel.router.register.RouterHost
import com.cytavel.router.register.RouterRegistrar
import com.cytavel.router.scheme.RouterSchemeConfig
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.common.UriAnnotationHandler
import com.sankuai.waimai.router.components.ActivityLauncher
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class HelloRouterTest {

    class TestActivity : Activity()

    /** The test's route table: /test/page opens TestActivity. */
    class TestRoutes : IUriAnnotationInit {
        override fun init(handler: UriAnnotationHandler) {
            handler.register("", "", "/test/page", TestActivity::class.java)
        }
    }

    /** Adds flags to every request the way the app's flags interceptor does. */
    class FlagsInterceptor : HelloUriInterceptor() {
        override fun intercept(request: HelloRequest, callback: HelloUriCallback) {
            // Existing start flags are read with 0 as the default and kept, so the interceptor
            // adds to them instead of replacing them.
            val flags = request.getIntField(ActivityLauncher.FIELD_START_ACTIVITY_FLAGS, 0)
            request.setIntentFlags(flags or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // onNext lets the request continue to the next handler.
            callback.onNext()
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUpRouter() {
        // The route table is registered under the key test before setupRouter builds the router.
        ServiceLoader.put(IUriAnnotationInit::class.java, "test", TestRoutes::class.java, false)
        RouterSchemeConfig.setDefaultScheme("mainapp")
        RouterSchemeConfig.setExtraScheme("sideapp")
        // The host pairs the mainapp scheme with host pet. The full-URI test below reaches the
        // same host through the sideapp scheme.
        RouterRegistrar.setupRouter(app, RegisterConfig().apply {
            host = RouterHost("mainapp", "pet")
            interceptors = listOf(FlagsInterceptor())
        })
    }

    @Test
    fun opensAPathWithItsExtrasAndTheInterceptorsFlags() {
        HelloRouter.buildPathRequest(app, "/test/page").putExtra("id", "7").start()

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(TestActivity::class.java.name, intent.component?.className)
        assertEquals("7", intent.getStringExtra("id"))
        // NEW_TASK is present besides the two interceptor flags, since the request starts from the
        // application context.
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        assertEquals(flags, intent.flags)
    }

    @Test
    fun opensAFullUriOfTheExtraSchemeWithItsQuery() {
        // Surrounding spaces are trimmed, and the extra scheme sideapp resolves the same path as
        // the default one.
        HelloRouter.openPath(app, " sideapp://pet/test/page?id=7 ")

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(TestActivity::class.java.name, intent.component?.className)
        // The id query parameter is read from the intent with UriQueries, not as an extra.
        assertEquals("7", UriQueries.getQueryParameter(intent, "id"))
    }

    @Test
    fun reportsAnUnknownPathToTheCallback() {
        val errors = mutableListOf<Int>()
        HelloRouter.buildPathRequest(app, "/no/page").setOnCompleteListener(object : OnCompleteListener {
            override fun onSuccess(request: HelloRequest) {}

            override fun onError(request: HelloRequest, resultCode: Int) {
                errors += resultCode
            }
        }).start()

        // One error with code 404 is reported, and no activity starts.
        assertEquals(listOf(404), errors)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aResultFutureWakesItsWaiterWhenTheRouterReportsAndEndsATimedWait() {
        val future = ActivityResultFuture()
        val results = LinkedBlockingQueue<Boolean>()
        val waiter = thread(isDaemon = true) { results.put(future.await()) }
        // Spinning until the waiter is WAITING ensures onSuccess arrives after await has blocked.
        while (waiter.state != Thread.State.WAITING) Thread.sleep(5)
        future.onSuccess(null)
        // await returns true after a report.
        assertEquals(true, results.poll(5, TimeUnit.SECONDS))

        // A fresh future with no report times out after 10 ms and returns false.
        thread(isDaemon = true) { results.put(ActivityResultFuture().awaitWithTimeout(10, TimeUnit.MILLISECONDS)) }
        assertEquals(false, results.poll(5, TimeUnit.SECONDS))
    }

    @Test
    fun opensAPageForAResultAndAnswersThatItOpened() {
        // TestActivity is added to the package manager so openForResult can resolve it. The call
        // then returns true and starts TestActivity.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, TestActivity::class.java))

        assertTrue(HelloRouter.openForResult(app, "/test/page"))
        assertEquals(TestActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    @Test(expected = TimeoutException::class)
    fun aTimedGetOfAResultNotYetRecordedTimesOut() {
        // get with a timeout throws TimeoutException when nothing has been recorded.
        ActivityResultFuture().get(10, TimeUnit.MILLISECONDS)
    }
}
