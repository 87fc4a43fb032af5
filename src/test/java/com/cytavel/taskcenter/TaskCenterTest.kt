/*
 * Tests both task center loaders against canned gateway answers. The insert loader hands back a
 * task that shows the server's task in a dialog, while the container view lists tasks inline. Each
 * test sets the showTaskList answer and starts a load. It then waits for the listener before
 * checking request fields, shown views and tracked events.
 */
package com.cytavel.taskcenter

import android.widget.FrameLayout
import com.cytavel.ads.AdsTestSupport
import com.cytavel.ads.AdsTestSupport.withText
import com.cytavel.hiubt.UbtTracker
import com.cytavel.networking.GatewayRule
import com.cytavel.taskcenter.loader.container.listener.IOnContainerListener
import com.cytavel.taskcenter.loader.container.widget.TaskCenterView
import com.cytavel.taskcenter.loader.insert.listener.IInsertLoaderListener
import com.cytavel.taskcenter.loader.insert.widget.IInsertTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TaskCenterTest {

    @get:Rule
    val gateway = GatewayRule()

    private val activity = AdsTestSupport.activity()
    /**
     * Scene and page ids sent with every load; the first test expects sceneNameEn in the request
     * to equal the scene name set here.
     */
    private val params = TaskParams.Builder().withSceneName("pet_home").withPageId("home").build()
    /**
     * One task in INIT state whose button reads Go. The tests find the dialog's button and the
     * view's row by these texts.
     */
    private val tasks = """{"code":0,"msg":"ok","data":{"taskList":[{"taskId":"t1","taskName":"Feed a cat",
        "taskDesc":"Feed any cat once","taskStatus":"INIT","buttonText":"Go","jumpUrl":"https://h5.pet.example/feed"}]}}"""

    private fun tracked() = UbtTracker.getInstance().events.map { it.eventId }

    @Test
    fun insertLoaderShowsTheServersTaskInADialogAndReportsShowAndReject() {
        gateway.answer("mars.task.showTaskList", tasks)
        var task: IInsertTask? = null
        TaskLoaderFactory.createInsertLoader(activity, params, object : IInsertLoaderListener.EmptyInsertLoaderListener() {
            override fun onInsertTask(insertTask: IInsertTask) {
                task = insertTask
            }
        }).load()
        AdsTestSupport.waitUntil { task != null }
        // The insert loader asks for the DIALOG component type, whereas the container view below
        // asks for VIEW.
        assertEquals("DIALOG", gateway.server.requests[0].getString("componentType"))
        assertEquals("pet_home", gateway.server.requests[0].getString("sceneNameEn"))

        task!!.process()
        AdsTestSupport.idle()
        assertTrue(task!!.isShowing())
        ShadowDialog.getLatestDialog().window!!.decorView.withText("Go")!!.performClick()
        // Rejecting after the button click still leaves a reject event beside the show event, and
        // the task no longer reports itself showing.
        task!!.reject(-1, "later")
        assertTrue("taskcenter_task_show" in tracked() && "taskcenter_task_reject" in tracked())
        assertEquals(false, task!!.isShowing())
    }

    @Test
    fun insertTaskShowsTheLatestLoadsTaskAfterTheFirstDialogCloses() {
        gateway.answer("mars.task.showTaskList", tasks)
        val shown = mutableListOf<IInsertTask>()
        val loader = TaskLoaderFactory.createInsertLoader(activity, params, object : IInsertLoaderListener.EmptyInsertLoaderListener() {
            override fun onInsertTask(insertTask: IInsertTask) {
                shown += insertTask
            }
        })
        loader.load()
        AdsTestSupport.waitUntil { shown.size == 1 }
        shown[0].process()
        AdsTestSupport.idle()
        // The click on Go is what the test relies on to close the first dialog before loading
        // again.
        ShadowDialog.getLatestDialog().window!!.decorView.withText("Go")!!.performClick()

        // Only the task name changes, so finding Brush a dog in the newest dialog shows it carries
        // the second answer rather than the first.
        gateway.answer("mars.task.showTaskList", tasks.replace("Feed a cat", "Brush a dog"))
        loader.load()
        AdsTestSupport.waitUntil { shown.size == 2 }
        shown[1].process()
        AdsTestSupport.idle()
        assertTrue(shown[1].isShowing())
        assertNotNull(ShadowDialog.getLatestDialog().window!!.decorView.withText("Brush a dog"))
    }

    @Test
    fun containerViewShowsTheTasksAndHidesWhenThereAreNone() {
        gateway.answer("mars.task.showTaskList", tasks)
        // The view is wrapped in a FrameLayout set as the activity's content, so it is attached
        // before load fills it.
        val view = TaskCenterView(activity).also { activity.setContentView(FrameLayout(activity).apply { addView(it) }) }
        val results = mutableListOf<String>()
        val listener = object : IOnContainerListener {
            override fun onSuccess() {
                results += "ok"
            }

            override fun onFailed(code: Int, msg: String?) {
                results += "failed $code"
            }
        }
        view.load(params, listener)
        AdsTestSupport.waitUntil { results.isNotEmpty() }
        assertEquals("Feed a cat", (view.withText("Feed a cat") as android.widget.TextView).text)
        assertEquals("VIEW", gateway.server.requests[0].getString("componentType"))

        // An empty taskList comes back through onFailed with code -102 instead of onSuccess, and
        // the view is set to GONE.
        gateway.answer("mars.task.showTaskList", """{"code":0,"msg":"ok","data":{"taskList":[]}}""")
        view.load(params, listener)
        AdsTestSupport.waitUntil { results.size == 2 }
        assertEquals(listOf("ok", "failed -102"), results)
        assertEquals(android.view.View.GONE, view.visibility)
    }
}
