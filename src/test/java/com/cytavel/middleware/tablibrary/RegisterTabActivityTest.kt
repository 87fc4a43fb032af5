/*
 * Runs RegisterTabActivity with two tabs registered through the singleton TabRegisterManager.
 * HomeActivity registers each tab's selector and a PageCallback before building the tab bar.
 * Selecting a tab adds or shows its fragment and returns the selected look; leaving a tab hides
 * its fragment and returns the plain look. tearDown removes both registrations so that each test's
 * activity starts from an empty manager.
 */
package com.cytavel.middleware.tablibrary

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.helper.TabInfoCache
import com.cytavel.middleware.tablibrary.manager.TabRegisterManager
import com.cytavel.middleware.tablibrary.manager.selection.TabItem
import com.cytavel.middleware.tablibrary.manager.selection.TabSelector
import com.cytavel.middleware.tablibrary.register.ITabRegisterCallback
import com.hello.pet.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegisterTabActivityTest {

    /** A home screen with two registered tabs; the circle tab carries a red point shown once. */
    class HomeActivity : RegisterTabActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // Set before super.onCreate so that the window and the views built in it get the
            // AppCompat theme.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
            register("petMain", 0, "Home", R.drawable.pet_home_select_new_icon, R.drawable.pet_home_unselect_icon)
            register("petCircle", 2, "Circle", R.drawable.pet_yan_xuan_unselect_icon, R.drawable.pet_apply_cathouser_unselect)
                .second!!.apply { showType = ShowTypeEnum.RED_POINT.name; content = "guid-1"; maxCount = 0 }
            // Called after both register calls; the test finds both tabs in the tab row, Home
            // first.
            initViewUI()
        }

        private fun register(tag: String, index: Int, title: String, selectedIcon: Int, icon: Int): TabSelector {
            // height carries the title colour and index the icon drawable; the currentTextColor
            // assertions below read height back as the title colour.
            fun item(colour: Int, res: Int) = TabItem().apply { this.title = title; height = colour; width = 10; this.index = res }
            val selector = TabSelector().apply {
                this.index = index
                this.title = tag
                // first is the selected look (colour ending 01), second the unselected one (ending
                // 02).
                first = item(0xFF000001.toInt(), selectedIcon)
                second = item(0xFF000002.toInt(), icon)
            }
            TabRegisterManager.getInstance().addTabInfo(selector)
            TabRegisterManager.getInstance().getRegisterByTag(tag).registerCallback(PageCallback(tag))
            return selector
        }
    }

    /** Shows the tab's page in the container the tab bar passes, hides it when the tab is left. */
    class PageCallback(private val tag: String) : ITabRegisterCallback {
        override fun checkSelectStatus(context: Context, containerId: Int): TabItem? {
            val fm = (context as FragmentActivity).supportFragmentManager
            val page = fm.findFragmentByTag(tag)
            // The first selection adds the page fragment under the tag and later ones show the
            // hidden fragment; commitNow makes the change visible before the click returns.
            if (page == null) fm.beginTransaction().add(containerId, PageFragment(), tag).commitNow()
            else fm.beginTransaction().show(page).commitNow()
            return TabRegisterManager.getInstance().getRegisterByTag(tag).tabSelector.first
        }

        override fun checkDefaultStatus(context: Context, containerId: Int): TabItem? {
            val fm = (context as FragmentActivity).supportFragmentManager
            // Hides the page only if it was ever added, so a tab that was never opened has nothing
            // to hide.
            fm.findFragmentByTag(tag)?.let { fm.beginTransaction().hide(it).commitNow() }
            return TabRegisterManager.getInstance().getRegisterByTag(tag).tabSelector.second
        }
    }

    class PageFragment : Fragment() {
        /**
         * Each page shows its own tag as text.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
            TextView(inflater.context).apply { text = this@PageFragment.tag }
    }

    @After
    fun tearDown() {
        // TabRegisterManager is a singleton, so registrations would otherwise carry into the next
        // test, whose HomeActivity registers the same tags again.
        TabRegisterManager.getInstance().removeRegisterByTag("petMain")
        TabRegisterManager.getInstance().removeRegisterByTag("petCircle")
    }

    @Test
    fun bottomTabsShowAndAClickSwitchesThePageAndRemembersTheSeenRedPoint() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val row = activity.findViewById<LinearLayout>(R.id.register_tab_llt)
        val fm = activity.supportFragmentManager
        fun title(i: Int) = row.getChildAt(i).findViewById<TextView>(R.id.tv_tab_title)
        fun redPoint() = row.getChildAt(1).findViewById<View>(R.id.v_tab_red_point).visibility

        assertEquals(View.VISIBLE, row.visibility)
        assertEquals(listOf("Home", "Circle"), (0..1).map { title(it).text.toString() })
        assertEquals(0xFF000001.toInt(), title(0).currentTextColor)
        assertTrue(fm.findFragmentByTag("petMain")!!.isVisible)
        assertEquals(View.VISIBLE, redPoint())

        // Clicking the second row child selects Circle, whose selector index is 2 even though its
        // row position is 1.
        row.getChildAt(1).performClick()
        assertTrue(fm.findFragmentByTag("petCircle")!!.isVisible)
        assertTrue(fm.findFragmentByTag("petMain")!!.isHidden)
        assertEquals(0xFF000002.toInt(), title(0).currentTextColor)
        assertEquals(0xFF000001.toInt(), title(1).currentTextColor)
        assertEquals(2, TabRegisterManager.getInstance().selectedRegister.tabDescriptor.index)
        // The test expects the guid to be cached once the tab is opened, and the red point to be
        // gone afterwards.
        assertTrue(TabInfoCache.containsGuid(activity, "guid-1"))

        row.getChildAt(0).performClick()
        assertTrue(fm.findFragmentByTag("petMain")!!.isVisible)
        assertFalse(fm.findFragmentByTag("petCircle")!!.isVisible)
        assertEquals(View.GONE, redPoint())
    }

    @Test
    fun aTabInfoWithoutTabsIsStillCached() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

        // An entity with no tabs set is still expected to reach the cache.
        TabRegisterManager.getInstance().refreshTabs(activity, TabInfoEntity())

        assertNotNull(TabInfoCache.getTabInfo(activity))
    }
}
