/*
 * Tests the follow/fans page PetFollowFansActivity and the user-relation data service against
 * canned gateway answers, signed in as u1. setUp answers the follow list with two users: u2 with
 * status 20, whose button asks for confirmation and then sends type 2, and u3 with status 10,
 * whose button sends type 1 at once. It also answers an empty fans list and plain ok replies to
 * follow and report. Tests open the page through its deep link, act on rows, tabs or the service,
 * and then check the requests that were sent.
 */
package com.pet.virtual

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.support.cache.KeyValueStore
import com.hello.pet.support.servicemanager.PetServiceResult
import com.hello.pet.support.servicemanager.ServiceManager2
import com.pet.virtual.main.PetFollowFansActivity
import com.pet.virtual.main.service.IPetUserRelativeDataService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FollowFansTest {

    @get:Rule
    val gateway = GatewayRule()

    @Before
    fun setUp() {
        startUserCentre("u1")
        // u3's 12000 fans and 30 likes are what its row must show as 1.2w粉丝｜30赞.
        gateway.answer("pet.user.follow.list", ok("""{"records":[
            {"followUserId":"u2","nickname":"橘子","status":20},
            {"followUserId":"u3","nickname":"小黑","status":10,"fans":12000,"likes":30}],
            "page":{"curPage":1,"pageSize":10,"pages":1}}"""))
        gateway.answer("pet.user.fans.list", ok("""{"records":[],"page":{"curPage":1,"pageSize":10,"pages":1}}"""))
        gateway.answer("pet.user.relation.follow", ok())
        gateway.answer("pet.user.general.report", ok())
    }

    private fun openPage(): PetFollowFansActivity {
        // The link carries the nickname shown as the title (草莓), the starting tab index 0 and the
        // user u1 whose relations are listed.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("petapp://app.example/pet/fansFocus?nickname=草莓&index=0&userId=u1"))
        return Robolectric.buildActivity(PetFollowFansActivity::class.java, intent).setup().get()
    }

    @Test
    fun theFollowListShowsTheServersUsersAndFollowsAndUnfollowsFromTheirRows() {
        // A non-empty prompt value lets the test see opening the page clear it to "".
        KeyValueStore.cacheStore.put("fans_userinfo_prompt", "3")
        val page = openPage()
        val list = page.findViewById<RecyclerView>(R.id.tab_follow_recyclerview)
        // Waits for laid-out rows as well as the adapter count, because getChildAt below needs the
        // row views to exist.
        awaitMain { (list.adapter?.itemCount ?: 0) == 2 && list.childCount == 2 }
        assertEquals("草莓", page.findViewById<TextView>(R.id.rl_focus_title).text)
        assertEquals("1.2w粉丝｜30赞", list.getChildAt(1).findViewById<TextView>(R.id.desc).text)
        // opening the page clears the fans prompt and reports the fans as seen
        assertEquals("", KeyValueStore.cacheStore.get("fans_userinfo_prompt", ""))
        // The page reports once on opening. This is checked before any click.
        awaitMain { gateway.requests("pet.user.general.report").size == 1 }

        // Row 1 is u3, with status 10, so its button follows straight away: followeeUserId u3,
        // type 1.
        list.getChildAt(1).findViewById<android.view.View>(R.id.focus_button).performClick()
        awaitMain { gateway.requests("pet.user.relation.follow").size == 1 }
        gateway.requests("pet.user.relation.follow").single().run {
            assertEquals("u3", getString("followeeUserId"))
            assertEquals(1, getInt("type"))
        }

        // Row 0 is u2, with status 20, which shows a dialog first. Only clicking its 确定 view sends
        // the second request, type 2.
        list.getChildAt(0).findViewById<android.view.View>(R.id.focus_button).performClick()
        // single() fails unless the dialog holds exactly one view with that text.
        ShadowDialog.getLatestDialog().window!!.decorView.withText("确定").single().performClick()
        awaitMain { gateway.requests("pet.user.relation.follow").size == 2 }
        gateway.requests("pet.user.relation.follow").last().run {
            assertEquals("u2", getString("followeeUserId"))
            assertEquals(2, getInt("type"))
        }
    }

    @Test
    fun anEmptyFansListShowsItsEmptyCard() {
        val page = openPage()
        // Tab 1 is the fans tab, and selecting it sends the fans list request.
        page.findViewById<com.google.android.material.tabs.TabLayout>(R.id.rl_focus_tablayout).getTabAt(1)!!.select()
        awaitMain { gateway.requests("pet.user.fans.list").isNotEmpty() }
        val lists = ArrayList<RecyclerView>()
        fun walk(v: android.view.View) {
            if (v is RecyclerView) lists += v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        // Finds the fans list by walking the whole window rather than by id. It rebuilds the set
        // on every poll, because views can appear late, and passes once some list shows one item
        // holding a magiclayout view: the empty card.
        awaitMain { lists.clear(); walk(page.window.decorView); lists.any { it.adapter?.itemCount == 1 && it.getChildAt(0)?.findViewById<android.view.View>(R.id.magiclayout) != null } }
    }

    @Test
    fun blockingAndUnblockingSendTheirTypes() {
        // code 1 is a failure reply. blockUser must hand FAILED and the server's msg to its
        // callback.
        gateway.answer("pet.user.relation.shield", """{"code":1,"msg":"已拉黑过","data":null}""")
        // Looked up by the registered name USERRELATION_DATESERVICE. The cast throws if something
        // else is registered under it.
        val service = ServiceManager2.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService
        var blocked: Pair<PetServiceResult, String>? = null
        service.blockUser("u4") { r, msg -> blocked = r to msg }
        awaitMain { blocked != null }
        assertEquals(PetServiceResult.FAILED to "已拉黑过", blocked)
        var unblocked: PetServiceResult? = null
        service.unBlockUser("u4") { r, _ -> unblocked = r }
        awaitMain { unblocked != null }
        // Block sends type 1 and unblock type 2, both with shieldUserId u4 and userId u1. Unblock
        // is still sent after the failed block.
        assertEquals(listOf(1, 2), gateway.requests("pet.user.relation.shield").map { it.getInt("type") })
        assertTrue(gateway.requests("pet.user.relation.shield").all { it.getString("shieldUserId") == "u4" && it.getString("userId") == "u1" })
    }

    @Test
    fun aFailedFollowListStillShowsItsEmptyList() {
        // Replaces setUp's follow answer with a failure. The page must still attach an adapter,
        // with zero rows.
        gateway.answer("pet.user.follow.list", """{"code":1,"msg":"err","data":null}""")
        val page = openPage()
        val list = page.findViewById<RecyclerView>(R.id.tab_follow_recyclerview)
        awaitMain { gateway.requests("pet.user.follow.list").isNotEmpty() }
        awaitMain { list.adapter != null }
        assertEquals(0, list.adapter!!.itemCount)
    }
}
