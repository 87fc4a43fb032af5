/*
 * Shows follow and fan lists as two fragments in a ViewPager tied to a TabLayout. onCreate sets
 * the status bar, inflates the layout and builds the tabs. It then reads a nickname and a start
 * tab from the launching URI, clears two prompt keys and reports the fan count as cleared.
 * initTabView must run before initData, because selecting a tab needs the tabs that
 * setupWithViewPager creates.
 */
package com.pet.virtual.main

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.cache.KeyValueStore
import com.hello.pet.support.servicemanager.ServiceManager2
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.pet.virtual.main.service.IPetUserRelativeDataService
import com.pet.virtual.main.utils.ConfigData

class PetFollowFansActivity : AppCompatActivity() {
    /**
     * This list and tabTitleList are both indexed by pager position, so they must keep the same
     * length and order.
     */
    val tabFragmentList = arrayListOf<BaseFragment>(TabFollowFragment(), TabFansFragment())
    val tabTitleList = arrayListOf<String>("关注", "粉丝")

    private fun initNavigation() {
        try {
            // On API 23 and above the status bar font is also darkened; older versions only get
            // the colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(this).statusBarColor(R.color.mine_pet_white).statusBarDarkFont(true).fitsSystemWindows(true).init()
            } else {
                ImmersionBar.with(this).statusBarColor(R.color.mine_pet_white).fitsSystemWindows(true).init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Holds the instance whose onCreate ran last. Any instance's onDestroy resets it to null.
         */
        var followActivity: PetFollowFansActivity? = null

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PetFollowFansActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ConfigData.initWuKongUrl()
        PetFollowFansActivity.followActivity = this@PetFollowFansActivity
        initNavigation()
        // The layout must be inflated before initTabView and initData, since both look views up by
        // id.
        setContentView(R.layout.pet_follow_fans_activity)
        initTabView()
        initData()
        KeyValueStore.INSTANCE.clearPrompt("fans_userinfo_prompt")
        KeyValueStore.INSTANCE.clearPrompt("fans_tab_prompt_clear_Count")
        // A plain cast: a null or differently typed service throws here and aborts onCreate.
        val dataService = ServiceManager2.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService
        dataService.reportClearFansCount(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        PetFollowFansActivity.followActivity = null
    }

    private fun initData() {
        val uri = this.intent.data
        if (uri != null) {
            // A missing nickname sets null text, which leaves the title empty.
            val nickname = uri.getQueryParameter("nickname")
            findViewById<TextView>(R.id.rl_focus_title).text = nickname

            // An index of "1" selects the fans tab. A non-numeric value makes parseInt throw. An
            // out-of-range number gives a null tab, which the safe call skips.
            val index = uri.getQueryParameter("index") ?: "0"
            val tab = findViewById<TabLayout>(R.id.rl_focus_tablayout).getTabAt(Integer.parseInt(index))
            tab?.select()
        }
    }

    private fun initTabView() {
        findViewById<RelativeLayout>(R.id.rl_focus_back).setOnClickListener {
            finish()
        }
        findViewById<ViewPager>(R.id.rl_focus_viewpager).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return tabFragmentList.get(position);
            }

            override fun getCount(): Int {
                return tabFragmentList.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabTitleList.get(position)
            }
        }

        findViewById<ViewPager>(R.id.rl_focus_viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Builds the tabs from the adapter's page titles, so the adapter must already be set.
        findViewById<TabLayout>(R.id.rl_focus_tablayout).setupWithViewPager(findViewById<ViewPager>(R.id.rl_focus_viewpager))
        findViewById<TabLayout>(R.id.rl_focus_tablayout).tabMode = TabLayout.MODE_FIXED
    }

    /**
     * Does not call super, so no view or fragment state goes into outState. A recreated activity
     * starts from what onCreate builds.
     */
    override fun onSaveInstanceState(outState: Bundle) {

    }
}
