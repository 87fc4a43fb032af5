/*
 * Drives the balance and withdrawal list fragments in a Robolectric host activity against canned
 * gateway answers, then reads what their adapters and views hold. The helpers month and page build
 * the JSON answers, and show attaches a fragment and marks it visible. Each test queues a gateway
 * answer before the step that sends the matching request. Requests the fragments send are read
 * back from gateway.server to check paging and filter parameters. Month headers and records share
 * one adapter list, so a header's record guid reads as null.
 */
package com.cytavel.platform.balance

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.networking.GatewayRule
import com.cytavel.platform.awaitMain
import com.cytavel.platform.balance.adapter.BalanceDetailListAdapter
import com.cytavel.platform.balance.fragment.BalanceDetailListFragment
import com.cytavel.platform.balance.fragment.WithdrawDetailListFragment
import com.cytavel.platform.balance.view.NoDataFooterView
import com.cytavel.ui.widget.HMUIStateView
import com.hello.pet.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The balance and withdrawal lists, by month, as their pages show them. */
@RunWith(RobolectricTestRunner::class)
class BalanceListsTest {

    @get:Rule
    val gateway = GatewayRule()

    /** Shows the list page as its tab does once the tab is on screen. */
    private fun show(fragment: Fragment): View {
        // The host is a bare FragmentActivity taken through setup, so it is already resumed when
        // the fragment is added.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow runs the transaction synchronously, so requireView below already has the
        // fragment's view.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The visible hint is set only after the view exists, in the same order a tab pager uses.
        fragment.setUserVisibleHint(true)
        return fragment.requireView()
    }

    /**
     * One month object with fixed totals of 10.00 in and 3.00 out, and one top-up record per guid.
     * Each record's applyNo is "A" plus the guid, and its createDate is the first of the month.
     */
    private fun month(month: String, vararg guids: String) =
        """{"monthTime":"$month","totalInAmount":"10.00","totalOutAmount":"3.00","recordList":[""" +
            guids.joinToString(",") { """{"guid":"$it","applyNo":"A$it","createDate":"$month-01","direction":1,"title":"Top-up","amount":"5.00"}""" } + "]}"

    /**
     * Wraps month objects in a success envelope; hasMore tells the list whether another page may
     * follow.
     */
    private fun page(hasMore: Boolean, vararg months: String) =
        """{"code":0,"msg":"ok","data":{"startDate":"2023-01-01","datePickerDSL":"picker","hasMore":$hasMore,"monthList":[${months.joinToString(",")}]}}"""

    @Test
    fun recordsComeByMonthAndTheNextPageFollowsTheLastRecord() {
        // The first page has June with g1 and g2, May with g3, and more to come.
        gateway.answer("platform.balance.detailList", page(true, month("2024-06", "g1", "g2"), month("2024-05", "g3")))
        val view = show(BalanceDetailListFragment().apply { arguments = Bundle().apply { putInt("type", -1) } })
        val adapter = view.findViewById<RecyclerView>(R.id.content_rv).adapter as BalanceDetailListAdapter
        awaitMain { adapter.data.isNotEmpty() }

        // Each month adds a header entry (null guid) followed by its records, so two months with
        // three records give five entries.
        assertEquals(listOf(null, "g1", "g2", null, "g3"), adapter.data.map { it.balanceRecord?.guid })
        assertEquals("2024-06", adapter.data[0].headData?.monthTime)

        // The next page starts with May again, the month the first page ended on.
        gateway.answer("platform.balance.detailList", page(false, month("2024-05", "g4"), month("2024-04", "g5")))
        assertTrue(view.findViewById<SmartRefreshLayout>(R.id.refreshView).autoLoadMore())
        awaitMain { adapter.data.size == 8 }

        // g4 goes under the existing May header, and only April adds a new header. The five
        // earlier entries plus g4, a header and g5 give 8.
        assertEquals(listOf(null, "g1", "g2", null, "g3", "g4", null, "g5"), adapter.data.map { it.balanceRecord?.guid })
        // The load-more request names the last record already shown, g3. It sends no type when the
        // fragment was given -1.
        val next = gateway.server.requests.last { it.getString("action") == "platform.balance.detailList" }
        assertEquals("g3", next.getString("lastGuid"))
        assertFalse(next.has("type"))
        // the last page ends the list
        assertEquals(9, adapter.itemCount)
        // Once a page with hasMore false has arrived, load more is refused. The item count above
        // is one more than the 8 data entries.
        assertFalse(view.findViewById<SmartRefreshLayout>(R.id.refreshView).autoLoadMore())
    }

    @Test
    fun theListKeepsItsRecordsWhenItsTabIsPagedAwayAndBack() {
        // A single June page with more to come, so a later load more is still allowed.
        gateway.answer("platform.balance.detailList", page(true, month("2024-06", "g1", "g2")))
        val fragment = BalanceDetailListFragment().apply { arguments = Bundle().apply { putInt("type", -1) } }
        val view = show(fragment)
        val list = view.findViewById<RecyclerView>(R.id.content_rv)
        awaitMain { (list.adapter as BalanceDetailListAdapter).data.isNotEmpty() }

        // the tab pager detaches the page when it leaves and attaches it again when it comes back
        fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
        fragment.parentFragmentManager.beginTransaction().attach(fragment).commitNow()
        val adapter = list.adapter as BalanceDetailListAdapter
        // After the detach and attach round trip, the list still holds June's header and its two
        // records.
        assertEquals(listOf(null, "g1", "g2"), adapter.data.map { it.balanceRecord?.guid })

        // Paging continues from where the list stood: May's page adds a header and g3 after the
        // kept June entries.
        gateway.answer("platform.balance.detailList", page(false, month("2024-05", "g3")))
        assertTrue(view.findViewById<SmartRefreshLayout>(R.id.refreshView).autoLoadMore())
        awaitMain { adapter.data.size > 3 }
        assertEquals(listOf(null, "g1", "g2", null, "g3"), adapter.data.map { it.balanceRecord?.guid })
    }

    @Test
    fun withdrawalsWithoutRecordsShowTheEmptyPageWithTheServersText() {
        // An empty month list with hasMore false and an emptyText switches the page to its state
        // view.
        gateway.answer("platform.withdraw.detailList",
            """{"code":0,"msg":"ok","data":{"startDate":"2023-01-01","hasMore":false,"emptyText":"No withdrawals yet","monthList":[]}}""")
        // The status argument is a list of ints, and the same list is expected later in the
        // request's statusList.
        val view = show(WithdrawDetailListFragment().apply { arguments = Bundle().apply { putIntegerArrayList("status", arrayListOf(1)) } })
        val state = view.findViewById<HMUIStateView>(R.id.state_view)
        awaitMain { state.visibility == View.VISIBLE }

        // The refresh layout is hidden while the empty state shows.
        assertEquals(View.GONE, view.findViewById<View>(R.id.refreshView).visibility)
        assertTrue(texts(state).contains("No withdrawals yet"))
        // Exactly one request is made, and its statusList array reads back as [1].
        assertEquals(listOf(1), gateway.server.requests.single().getJSONArray("statusList").let { a -> (0 until a.length()).map { a.getInt(it) } })
    }

    /**
     * Collects the text of every TextView under the view, depth first, so the assertion need not
     * know the state view's layout.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
