/*
 * Checks that the moment dialog for a cat house loads its label list first and asks for moments
 * only when labels exist, then shows either the list or the empty view. The show helper attaches
 * the dialog to a fresh FragmentActivity and runs the pending transaction, so the dialog's view
 * exists before the tests poll it.
 */
package com.hello.pet.livefeed.dialog

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.livefeed.ok
import com.hello.pet.livefeed.requests
import com.hello.pet.livefeed.useLiveFeed
import com.hello.pet.livefeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PetMomentDialogTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * executePendingTransactions makes the show take effect at once instead of on a later looper
     * pass.
     */
    private fun show(): PetMomentDialog {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        return PetMomentDialog("homepage", 1, "h7").also {
            it.show(activity.supportFragmentManager, "moment")
            activity.supportFragmentManager.executePendingTransactions()
        }
    }

    @Test
    fun theDialogListsTheCatHousesMomentsUnderItsLabels() {
        useLiveFeed()
        // Two labels, and one node record under l1 with one resource; the dialog should then ask
        // for page 1 of the nodes for h7.
        gateway.answer("pet.user.app.getLabelList", ok("""[{"labelId":"l1","labelName":"吃饭"},{"labelId":"l2","labelName":"睡觉"}]"""))
        gateway.answer("pet.user.app.getNodeList", ok(
            """{"records":[{"nodeName":"早上","labelId":"l1","resourceCount":1,"resources":[{"id":"r1","type":1,"url":"https://a.gateway.example/m.png"}]}]}"""
        ))

        val dialog = show()

        // The list is ready once its adapter holds the single record.
        waitUntil { dialog.view?.findViewById<RecyclerView>(R.id.rv_moment_list)?.adapter?.itemCount == 1 }
        assertEquals("h7", gateway.requests("pet.user.app.getLabelList").single().getString("catHouseId"))
        val request = gateway.requests("pet.user.app.getNodeList").single()
        assertEquals("h7", request.getString("catHouseId"))
        assertEquals(1, request.getInt("curPage"))
        // With data present, the no-data view stays hidden.
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.ll_no_data).visibility)
    }

    @Test
    fun aCatHouseWithoutLabelsShowsTheEmptyView() {
        useLiveFeed()
        gateway.answer("pet.user.app.getLabelList", ok("[]"))

        val dialog = show()

        // An empty label answer ends in the no-data view showing and the tab strip hidden.
        waitUntil { dialog.view?.findViewById<View>(R.id.ll_no_data)?.visibility == View.VISIBLE }
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.tab_view).visibility)
        // With no labels, the node list is never requested.
        assertEquals(emptyList<Any>(), gateway.requests("pet.user.app.getNodeList"))
    }
}
