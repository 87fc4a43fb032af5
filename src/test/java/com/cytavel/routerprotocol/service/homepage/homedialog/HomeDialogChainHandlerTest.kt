/*
 * Drives HomeDialogChainHandler with handlers registered by type. enqueueDialogs runs them one at
 * a time: a handler that aborts lets the chain move straight on, while one that shows halts it
 * until its callback is confirmed. ran records which types executed.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import android.content.Context
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HomeDialogChainHandlerTest {

    private val chain = HomeDialogChainHandler(RuntimeEnvironment.getApplication())
    private val ran = mutableListOf<String>()
    private var shown: IHomeDialogCallback? = null

    /** Registers a handler that either shows its dialog (keeps the callback) or has nothing to show. */
    private fun register(type: String, shows: Boolean) {
        HomeDialogRegistry.registerHandler(type, object : IHomeDialogHandler {
            override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
                ran += type
                if (shows) shown = callback else callback.onHomeDialogAbort("nothing to show")
            }
        })
    }

    @After
    fun destroy() = chain.destroy()

    @Test
    fun runsHandlersInOrderStopsOnAShownDialogAndResumesAfterIt() {
        register("a", shows = false)
        register("b", shows = true)
        register("c", shows = false)

        // Trace: a aborts and the chain goes to b, which shows and stops it. c runs only after b,
        // whose entry has showIfExist, is confirmed.
        chain.enqueueDialogs(listOf(HomeDialogEntity("a"), HomeDialogEntity("b", showIfExist = true), HomeDialogEntity("c", showIfExist = true)))
        assertEquals(listOf("a", "b"), ran)

        shown!!.onConfirm()
        assertEquals(listOf("a", "b", "c"), ran)
    }

    @Test
    fun aConfirmedDialogWithoutShowIfExistEndsTheChain() {
        register("a", shows = true)
        register("b", shows = false)

        // The confirmed entry a has no showIfExist, so confirming it ends the chain. b never runs,
        // even though its own flag is set.
        chain.enqueueDialogs(listOf(HomeDialogEntity("a"), HomeDialogEntity("b", showIfExist = true)))
        shown!!.onConfirm()

        assertEquals(listOf("a"), ran)
    }

    @Test
    fun aLateConfirmFromAnEarlierDialogOfTheSameTypeDoesNotMoveTheChainOn() {
        register("a", shows = true)
        register("c", shows = false)

        chain.enqueueDialogs(listOf(HomeDialogEntity("a", showIfExist = true), HomeDialogEntity("a", showIfExist = true),
            HomeDialogEntity("c", showIfExist = true)))
        val first = shown!!
        first.onConfirm()
        assertEquals(listOf("a", "a"), ran)

        // first is the callback from the first a. Once the second a has shown, confirming first
        // again changes nothing; only the current callback moves the chain on to c.
        first.onConfirm()
        assertEquals(listOf("a", "a"), ran)
        shown!!.onConfirm()
        assertEquals(listOf("a", "a", "c"), ran)
    }
}
