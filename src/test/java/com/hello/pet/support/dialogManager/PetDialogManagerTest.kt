/*
 * Exercises PetDialogManager's queue with plain dialogs whose callbacks show and dismiss them,
 * recording the order of showing in shown. enqueue() wraps each dialog in an ASYNC PetDialogItem
 * with a name, level and policy. close() dismisses a dialog by hand and runs the main looper, so
 * the manager can react and show the next item. The queue is shared across tests, so
 * emptyTheQueue() resets it before each one.
 */
package com.hello.pet.support.dialogManager

import android.app.Dialog
import com.hello.pet.support.idleMain
import com.hello.pet.support.page
import com.hello.pet.support.resetDialogQueue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PetDialogManagerTest {

    /**
     * The page is built when the test instance is created, before emptyTheQueue runs.
     */
    private val activity = page()

    @Before
    fun emptyTheQueue() = resetDialogQueue()
    private val shown = mutableListOf<String>()
    private val dialogs = mutableMapOf<String, Dialog>()

    /** Queues a native dialog that shows when the queue says so and closes when it is replaced. */
    private fun enqueue(name: String, level: Int, policy: PetDialogPolicy) {
        // Each dialog is kept by name so close() and the isShowing checks can reach it later.
        val dialog = Dialog(activity).also { dialogs[name] = it }
        PetDialogManager.enqueue(PetDialogItem().apply {
            this.name = name
            this.level = level
            this.policy = policy
            modeType = PetDialogModeType.ASYNC
            dialogObj = dialog
            dialogCallBack = object : PetDialogCallBack {
                // The manager calls this once it decides the item may show, and only then is the
                // name recorded.
                override fun showSuccess(dialogItem: PetDialogItem) {
                    shown += name
                    dialog.show()
                }

                override fun showFail(dialogItem: PetDialogItem) {}

                // The manager calls this to take a dialog down, as the REPLACE case below relies
                // on.
                override fun dismissDialog(dialogItem: PetDialogItem?) {
                    dialog.dismiss()
                }
            }
        })
    }

    private fun close(name: String) {
        dialogs.getValue(name).dismiss()
        // Without idling, the manager's reaction to the dismissal would not have run before the
        // next assertion.
        idleMain()
    }

    @Test
    fun queuedDialogsShowOneAtATimeHighestLevelFirst() {
        enqueue("feed", 1, PetDialogPolicy.LINE_UP)
        enqueue("medal", 2, PetDialogPolicy.LINE_UP)
        enqueue("notice", 3, PetDialogPolicy.LINE_UP)
        // feed shows at once because nothing was showing. medal and notice wait even though their
        // levels are higher.
        assertEquals(listOf("feed"), shown)

        close("feed")
        // After feed closes, notice (level 3) shows before medal (level 2), so notice is the next
        // one closed.
        close("notice")
        close("medal")

        assertEquals(listOf("feed", "notice", "medal"), shown)
    }

    @Test
    fun coverReplaceAndDiscardPolicies() {
        enqueue("base", 1, PetDialogPolicy.LINE_UP)
        // A higher cover shows over the current one, which comes back when it closes.
        enqueue("cover", 5, PetDialogPolicy.COVER)
        assertEquals(listOf("base", "cover"), shown)
        close("cover")
        // base stayed open under cover and is still showing once cover is gone.
        assertEquals(true, dialogs.getValue("base").isShowing)

        // A higher replacement closes the current one for good; a discard while one shows is dropped.
        enqueue("replace", 6, PetDialogPolicy.REPLACE)
        // The REPLACE item took base down through its dismissDialog callback.
        assertEquals(false, dialogs.getValue("base").isShowing)
        enqueue("discard", 9, PetDialogPolicy.DISCARD)
        // Closing replace shows nothing further: discard was dropped, base was already closed, and
        // the list stays at three.
        close("replace")

        assertEquals(listOf("base", "cover", "replace"), shown)
    }

    @Test
    fun theReplacedDialogsLateCloseDoesNotShowTheNextOneOverItsReplacement() {
        enqueue("base", 1, PetDialogPolicy.LINE_UP)
        enqueue("replace", 6, PetDialogPolicy.REPLACE)
        enqueue("next", 2, PetDialogPolicy.LINE_UP)
        // Runs the late dismissal of base that REPLACE caused. next, queued behind replace, must
        // still wait.
        idleMain()

        assertEquals(listOf("base", "replace"), shown)
    }
}
