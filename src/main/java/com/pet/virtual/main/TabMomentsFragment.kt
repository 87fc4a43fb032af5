/*
 * Hosts a pet-circle feed inside a tab and switches the tab between a shield panel, an empty-data
 * placeholder and the embedded feed. initView keeps the root view, applies the shield flag and
 * adds the child fragment. The child reports its records through getCircleData, which stores them
 * and reruns the visibility logic. Call setUserId and setShield before the view is created,
 * because the child gets mUserId when it is first built. shieldUser changes the state later and
 * re-attaches the feed when no records are held.
 */
package com.pet.virtual.main

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.hello.pet.R
import com.hello.pet.support.servicemanager.ServiceManager2
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.pet.circle.main.PetCircleFragment
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.entity.PetCircleRecord
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.utils.setNoDoubleClickListener
import com.pet.virtual.main.service.IPetUserRelativeDataService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TabMomentsFragment : BaseFragment(), PetCircleFragment.PetCircleCallBack {
    /**
     * Passed to the child fragment and compared with the main user's id to pick the empty-state
     * text; empty until setUserId runs.
     */
    private var mUserId: String = ""
    /**
     * Last records reported by the child; null until its first callback.
     */
    private var circleDataList: List<PetCircleRecord>? = null
    /**
     * When true, the shield panel covers the placeholder and the feed.
     */
    private var isShield = false
    private var mRootView: View? = null
    var fragment: PetCircleFragment? = null
    /**
     * Resolved once at construction; the cast throws if the registry returns another type.
     */
    private val userRelativeDataService: IPetUserRelativeDataService =
        ServiceManager2.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService

    override fun getContentViewId(): Int {
        return R.layout.fragment_tab_moments
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView
        // No records exist yet, so only the shield panel is set and the placeholder is left alone.
        shieldUserView(true)
        addReplaceFragment(true)
        rootView?.findViewById<Button>(R.id.btn_publish)?.setNoDoubleClickListener {
            mActivity?.let { activity ->
                val param = mutableMapOf<String, Any>()
                param["path"] = "/pet/circle"
                val adSource = PetCircleUtils.getAdSource(activity, 7, mUserId)
                param[PetRecTraceManager.KEY_AD_SOURCE] = adSource
                param["sceneSource"] = "5"
                PetCircleUIHelper.jumpPublishPostsPage(activity, param)
            }
        }
    }

    private fun addReplaceFragment(isFirst: Boolean) {
        try {
            // Built once and reused on later replace calls.
            if (fragment == null) {
                fragment = PetCircleFragment()
                fragment?.setUserId(mUserId)
                fragment?.setCricleType(7)
                fragment?.setCircleMode("1");
                fragment?.setCircleDataCallBack(this)
            }
            fragment?.let {
                val ft = childFragmentManager.beginTransaction()
                // The first call adds the child; later calls replace it in the same container and
                // reload it with the current user id.
                if (isFirst) {
                    ft.add(R.id.fl_fragment, it)
                } else {
                    ft.replace(R.id.fl_fragment, it)
                    reloadData()
                }
                ft.commit()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 屏蔽view
     */
    private fun shieldUserView(isInitView: Boolean) {
        if (isShield) {
            mRootView?.findViewById<LinearLayout>(R.id.cl_shield_circle)?.visibility = View.VISIBLE
            mRootView?.findViewById<ConstraintLayout>(R.id.cl_no_circle)?.visibility = View.GONE
            mRootView?.findViewById<FrameLayout>(R.id.fl_fragment)?.visibility = View.GONE
        } else {
            mRootView?.findViewById<LinearLayout>(R.id.cl_shield_circle)?.visibility = View.GONE
            if (!isInitView) {
                setCircleData(circleDataList)
            }
        }
    }

    /**
     * 设置暂无数据view
     */
    private fun setCircleData(data :List<PetCircleRecord>?){
        // Null and empty lists both count as no data.
        val isShowNoData = data.isNullOrEmpty()
        if (isShowNoData) {
            mRootView?.findViewById<ConstraintLayout>(R.id.cl_no_circle)?.visibility = View.VISIBLE
            // The profile owner gets the publish button and one tip; anyone else gets the other
            // tip with the button hidden.
            if ((userRelativeDataService.getMainUserID()) == mUserId) {
                mRootView?.findViewById<Button>(R.id.btn_publish)?.visibility = View.VISIBLE
                mRootView?.findViewById<TextView>(R.id.tv_no_circle_tip)?.text = "发布首条猫友圈，分享在街猫的有趣瞬间"
            } else {
                mRootView?.findViewById<Button>(R.id.btn_publish)?.visibility = View.GONE
                mRootView?.findViewById<TextView>(R.id.tv_no_circle_tip)?.text = "TA还没有发布猫友圈诶"
            }
            mRootView?.findViewById<FrameLayout>(R.id.fl_fragment)?.visibility = View.GONE
        } else {
            mRootView?.findViewById<ConstraintLayout>(R.id.cl_no_circle)?.visibility = View.GONE
            mRootView?.findViewById<FrameLayout>(R.id.fl_fragment)?.visibility = View.VISIBLE
        }
    }

    override fun getCircleData(data: List<PetCircleRecord>?) {
        // Cached so a later shieldUser call can decide whether the feed needs rebuilding.
        circleDataList = data
        shieldUserView(false)
    }

    /**
     * 屏蔽用户
     */
    fun shieldUser(isShield: Boolean) {
        this.isShield = isShield
        // Runs on Main so views can be changed whatever thread the caller is on.
        lifecycleScope.launch(Dispatchers.Main) {
            shieldUserView(false)
            // For example, unshielding before any records have arrived re-attaches the child and
            // reloads it.
            if (circleDataList.isNullOrEmpty()) {
                addReplaceFragment(false)
            }
        }
    }

    fun setUserId(userId: String) {
        this.mUserId = userId
    }

    /**
     * @param status 用户主动屏蔽状态 50表示已屏蔽
     */
    fun setShield(status: Int) {
        // This only sets the flag; the views follow on the next initView, getCircleData or
        // shieldUser call.
        isShield = (status == 50)
    }

    fun playerPause() {
        fragment?.playerPause()
    }

    fun reloadData() {
        // Pushes the current id first, so an id changed after creation is the one used for the
        // refresh.
        fragment?.setUserId(mUserId)
        fragment?.refreshDataToTop()
    }
}
