package com.hello.pet.livefeed

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.cytavel.find.PetCommonMpaasFragment
import com.cytavel.networking.GatewayRule
import com.hello.pet.R
import com.hello.pet.livefeed.fragment.PetDynamicTabFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PetHomeBaseFragmentTest {

    @get:Rule
    val gateway = GatewayRule()

    private fun showHome(): PetHomeBaseFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val home = PetHomeBaseFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        return home
    }

    @Test
    fun buildsAPageForEachTabTheServerGives() {
        gateway.answer("pet.user.app.getTabsConfig", ok("""{"tabs":[
            {"tabType":0,"pageType":3,"tabText":"灵活","actionUrl":"https://dsl.example/page.json"},
            {"tabType":4,"tabText":"活动","loadPageUrl":"https://page.example/act"}]}"""))
        val home = showHome()

        val tabs = home.requireView().findViewById<LinearLayout>(R.id.pet_home_tab_layout)
        waitUntil { tabs.childCount == 2 }
        assertEquals("活动", (tabs.getChildAt(1) as TextView).text)
        waitUntil { home.childFragmentManager.fragments.any { it is PetDynamicTabFragment } }

        tabs.getChildAt(1).performClick()
        waitUntil { home.childFragmentManager.fragments.any { it is PetCommonMpaasFragment } }
        val page = home.childFragmentManager.fragments.filterIsInstance<PetCommonMpaasFragment>().single()
        assertEquals("活动", page.pageTab?.tabText)
        assertEquals(1, home.requireView().findViewById<ViewPager2>(R.id.pet_home_view_pager).currentItem)
    }

    @Test
    fun theSearchBoxShowsTheServersAssociationWord() {
        gateway.answer("pet.user.app.getSearchContent", ok("""{"text":"搜猫屋","associationList":[{"title":"橘猫","address":"a"}]}"""))
        val home = showHome()

        waitUntil { home.isShowShadedWord }

        assertEquals("橘猫", home.requireView().findViewById<TextView>(R.id.tv_base_fragmet_shaded_word).text)
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.iv_search_cat_house).visibility)
        assertTrue(home.mAssociationList!!.isNotEmpty())
    }
}
