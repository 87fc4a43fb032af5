/*
 * Tests SearchStartActivity: its start list filled on opening, suggestions while typing, results
 * after a picked suggestion or a search, and load-more paging, all against gateway answers. The
 * page shows a start fragment and a result fragment, each holding a RecyclerView with id
 * recycler_view. list() finds the first such view under a container, and results() turns its
 * adapter count into a number, -1 when there is none yet. shownLists() instead collects every
 * visible such list, which shows whether an older result list still appears under a newer one.
 */
package com.pet.virtual

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.pet.virtual.main.SearchStartActivity
import com.pet.virtual.main.search.SearchLayout
import com.pet.virtual.main.widget.PetSearchingView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun setUp() {
        startUserCentre("u1")
    }

    /**
     * Depth-first, and returns the first match found.
     */
    private fun list(root: View): RecyclerView? {
        if (root is RecyclerView && root.id == R.id.recycler_view) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) list(root.getChildAt(i))?.let { return it }
        return null
    }

    private fun results(page: SearchStartActivity, container: Int) =
        list(page.findViewById(container))?.adapter?.itemCount ?: -1

    /** The row counts of the result lists on screen under [root] (-1 for a list not yet filled). */
    private fun shownLists(root: View): List<Int> = when {
        // A view that is not VISIBLE hides its whole subtree, so nothing under it is counted.
        root.visibility != View.VISIBLE -> emptyList()
        // -1 marks a list with no adapter yet, so a wait for 0 cannot pass early.
        root is RecyclerView && root.id == R.id.recycler_view -> listOf(root.adapter?.itemCount ?: -1)
        root is ViewGroup -> (0 until root.childCount).flatMap { shownLists(root.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theNearbyListSuggestionsAndAPickedSuggestionsResultsComeFromTheServer() {
        gateway.answer("pet.search.result.query", ok("""{"resultList":[{"id":"h1","name":"南门猫屋"},{"id":"h2","name":"北门猫屋"}],"page":{"pages":1}}"""))
        gateway.answer("pet.search.association.query", ok("""[{"data":{"name":"南门猫屋"}}]"""))
        val page = Robolectric.buildActivity(SearchStartActivity::class.java).setup().get()
        awaitMain { results(page, R.id.fl_search_start_fragment) == 2 }
        // The start list asks once on opening, with an empty searchParam.
        assertEquals("", gateway.requests("pet.search.result.query").single().optString("searchParam"))

        // Typing alone, with no search button, must send the association query for 南门.
        page.findViewById<SearchLayout>(R.id.search_layout).searchEdit.setText("南门")
        val suggestions = page.findViewById<PetSearchingView>(R.id.psv_searching)
        awaitMain { (suggestions.adapter?.itemCount ?: 0) == 1 }
        assertEquals("南门", gateway.requests("pet.search.association.query").single().getString("searchParam"))
        assertEquals(View.VISIBLE, suggestions.visibility)

        // Measuring and laying out in a 1000×1000 box makes the suggestion rows exist as children,
        // so getChildAt(0) can find one.
        suggestions.measure(0, 0); suggestions.layout(0, 0, 1000, 1000)
        val row = suggestions.getChildAt(0) as TextView
        assertEquals("南门猫屋", row.text.toString())
        // Picking the suggestion must search its full name, fill the result fragment and hide the
        // suggestions.
        row.performClick()
        awaitMain { results(page, R.id.fl_search_result_fragment) == 2 }
        val asked = gateway.requests("pet.search.result.query").last()
        assertEquals("南门猫屋", asked.getString("searchParam"))
        assertEquals(View.GONE, suggestions.visibility)
    }

    @Test
    fun aSearchWithoutResultsShowsAnEmptyList() {
        // An empty list with pages 0: the result area must still be visible, holding an empty
        // list.
        gateway.answer("pet.search.result.query", ok("""{"resultList":[],"page":{"pages":0}}"""))
        val page = Robolectric.buildActivity(SearchStartActivity::class.java).setup().get()
        awaitMain { gateway.requests("pet.search.result.query").size == 1 }
        page.findViewById<SearchLayout>(R.id.search_layout).searchEdit.setText("没有的猫屋")
        // tv_search is the search button, which sends the typed text as searchParam.
        page.findViewById<View>(R.id.tv_search).performClick()
        awaitMain { results(page, R.id.fl_search_result_fragment) == 0 }
        assertEquals("没有的猫屋", gateway.requests("pet.search.result.query").last().getString("searchParam"))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.fl_search_result_fragment).visibility)
    }

    @Test
    fun searchingAgainShowsOnlyTheNewResultsNotTheEarlierListUnderThem() {
        gateway.answer("pet.search.result.query", ok("""{"resultList":[{"id":"h1","name":"南门猫屋"},{"id":"h2","name":"北门猫屋"}],"page":{"pages":1}}"""))
        val page = Robolectric.buildActivity(SearchStartActivity::class.java).setup().get()
        awaitMain { gateway.requests("pet.search.result.query").size == 1 }
        val box = page.findViewById<SearchLayout>(R.id.search_layout).searchEdit
        box.setText("南门")
        page.findViewById<View>(R.id.tv_search).performClick()
        awaitMain { results(page, R.id.fl_search_result_fragment) == 2 }

        gateway.answer("pet.search.result.query", ok("""{"resultList":[],"page":{"pages":0}}"""))
        // Searches again with the same text, now against an empty answer.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        awaitMain { shownLists(page.findViewById(R.id.fl_search_result_fragment)).last() == 0 }
        // Exactly [0]: the only visible result list is the new empty one, and the earlier two-row
        // list is gone or hidden.
        assertEquals(listOf(0), shownLists(page.findViewById(R.id.fl_search_result_fragment)))
    }

    @Test
    fun aLoadMoreAfterAFailedOneAsksAgainForThePageThatFailed() {
        // pages 3 leaves later pages to load, so load-more can ask for page 2.
        gateway.answer("pet.search.result.query", ok("""{"resultList":[{"id":"h1","name":"南门猫屋"}],"page":{"pages":3}}"""))
        val page = Robolectric.buildActivity(SearchStartActivity::class.java).setup().get()
        awaitMain { results(page, R.id.fl_search_start_fragment) == 1 }
        val more = page.findViewById<View>(R.id.fl_search_start_fragment).findViewById<SmartRefreshLayout>(R.id.refresh_layout)

        // The next answer fails, so the first load-more, for page 2, gets an error.
        gateway.answer("pet.search.result.query", """{"code":1,"msg":"网络开小差","data":null}""")
        assertTrue(more.autoLoadMore())
        awaitMain { gateway.requests("pet.search.result.query").size == 2 }
        // Retried until the layout accepts a new load-more, as the failed one may still be
        // finishing.
        awaitMain { more.autoLoadMore() }
        awaitMain { gateway.requests("pet.search.result.query").size == 3 }
        // Pages asked: 1 on opening, 2 that failed, and 2 again. The page counter must not move
        // past a failed page.
        assertEquals(listOf(1, 2, 2), gateway.requests("pet.search.result.query").map { it.getInt("curPage") })
    }
}
