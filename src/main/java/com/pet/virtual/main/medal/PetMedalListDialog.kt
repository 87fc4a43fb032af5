/*
 * Shows a bottom-sheet dialog of the user's or another user's pet medals, split into pages of
 * nine, with a dot indicator and a header drawn by a remotely configured layout. showDialog stores
 * the caller's role and page source, then builds the dialog through initDialog, initView and
 * requestData, in that order. The network result is stored in entity on the main thread;
 * addFragment then reads it to fill the header, slice medalList into PetMedalFragment pages, set
 * the adapter and draw the dots. Closing the dialog finishes the host activity unless the page
 * source is "1". Tracking events are sent when the dialog is shown and on each forward swipe.
 */
package com.pet.virtual.main.medal

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.pet.virtual.main.model.api.PetMedalRequest
import com.pet.virtual.main.model.entity.PetMedalListEntity
import com.pet.virtual.main.net.MineNetClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PetMedalListDialog(val context: AppCompatActivity) {
    var mDialog: BottomDialog? = null
    private var fragments: ArrayList<PetMedalFragment>? = null
    var medalViewPager: ViewPager2? = null
    private var magicBoxLayout: MagicBoxLayout? = null
    var dotContainer: LinearLayout? = null
    private var dots: ArrayList<View>? = null
    var leftIcon: ImageView? = null
    var rightIcon: ImageView? = null
    var textTitleOne: TextView? = null
    var textTipsOne: TextView? = null
    /**
     * Last successful response; resetData and addFragment read it after requestData assigns it.
     */
    private var entity: PetMedalListEntity? = null
    /**
     * Index of the last selected page, compared with each new selection to detect a forward swipe.
     */
    private var currentPagePosition: Int = 0
    /**
     * Set by showDialog to 0 for the host and 1 for a visitor; sent to each page and to the
     * exposure event.
     */
    var mHostType: Int? = 0 //页面身份，区分主播或者游客
    var mPageSource: String? = "" //为1时关闭弹框不结束当前页面
    var mUserId: String? = ""

    /**
     * The fields are set before the guards, so they change even when nothing new is shown.
     */
    fun showDialog(isHost: Boolean, pageSource: String?, userId: String) {
        mPageSource = pageSource ?: ""
        mUserId = userId
        mHostType = if (isHost) 0 else 1
        // Showing a dialog on a finishing or destroyed activity would fail, so such calls return
        // early.
        if (context.isFinishing || context.isDestroyed) {
            return
        }
        // Without this check, a second call would build a second dialog and send a second request.
        if (mDialog != null && mDialog!!.isShowing) {
            return
        }
        initDialog()
        mDialog?.show()
        medalListExposeEvent()
    }

    private fun initDialog() {
        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(R.layout.pet_medal_dialog_layout, null)
        mDialog = BottomDialog(context, R.style.payDialog)
        mDialog!!.setCancelable(false)
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.setContentView(rootView)
        // Runs on every dismiss, whether from an outside touch or the right icon.
        mDialog!!.setOnDismissListener {
            if (mPageSource != "1") {
                context.finish()
            }
        }

        val window = mDialog!!.window
        window!!.setDimAmount(0.5f)
        initView(rootView)
    }


    private fun initView(rootView: View) {
        medalViewPager = rootView.findViewById(R.id.medalViewPager)
        dotContainer = rootView.findViewById(R.id.dotContainer)
        leftIcon = rootView.findViewById(R.id.leftIcon)
        rightIcon = rootView.findViewById(R.id.rightIcon)
        magicBoxLayout = rootView.findViewById(R.id.magic_box_layout)


        // Dismissing also triggers the dismiss listener, which runs the same page-source check.
        rightIcon?.clickWithTrigger {
            mDialog?.dismiss()
            if (mPageSource != "1") {
                context.finish()
            }
        }

        textTitleOne = rootView.findViewById(R.id.text_title_one)
        textTipsOne = rootView.findViewById(R.id.text_tips_one)
        // The request starts once all views are found, because its callback writes into them.
        requestData()
    }


    /**
     * GlobalScope is not tied to the activity, so the callback checks the activity state before it
     * touches any views.
     */
    private fun requestData() = GlobalScope.launch {
        val request = PetMedalRequest()
        // Only a visitor sends otherUserId; the host sends the request without it.
        if (mHostType != null && mHostType == 1) {
            request.otherUserId = mUserId
        }
        val result = MineNetClient.fetchMineService().getMedals(request).awaitHiResponse()
        // The result is handled on the main thread because the callback writes to views and starts
        // fragments.
        withContext(Dispatchers.Main) {
            if (context.isFinishing || context.isDestroyed) {
                return@withContext
            }
            if (result.isSuccess) {
                result.data.let { data ->
                    entity = data
                    // The remote header layout gets the achievement list as its data, keyed
                    // "achievementList".
                    val map = hashMapOf(
                        "achievementList" to data.achievementList,
                    )
                    entity?.let { entity ->
                        entity.achievementList?.let { list ->
                            EasyBikeLog.debug("传参dsl", JSON.toJSONString(map))
                            // When the response has no achievementDsl, a fixed default layout URL
                            // is used instead.
                            val url = entity.achievementDsl
                                ?: "https://cdn.app.example/f958c05f6dc85b5a6caef081f5eee6be.json?supportVersion=1.0.0&md5=f958c05f6dc85b5a6caef081f5eee6be&ts=20250324-141400&engine=1&scene=pet_live&subScene=achievement_desc"
                            magicBoxLayout?.let {
                                it.loadByUrl(
                                    url, map
                                ) { _: String ->
                                }
                            }
                        }
                    }
                    // Pages are built after any successful response, even when achievementList is
                    // null and the header is skipped.
                    addFragment()
                }
            }

        }
    }

    /**
     * Falls back to a default title, an empty tip and a default icon when the response leaves them
     * null.
     */
    private fun resetData() {
        textTitleOne?.text = entity?.title ?: "我的勋章"
        textTipsOne?.text = entity?.obtainedContent ?: ""
        Glide.with(context).load(
            entity?.icon
                ?: "https://cdn.app.example/pet_medal_list_left_icon.png"
        ).into(leftIcon!!)
    }

    private fun addFragment() {
        resetData()
        fragments = ArrayList()

        // A null medalList returns here, so no adapter or dots are set up; an empty list continues
        // and yields one page.
        val size = entity?.medalList?.size ?: return
        // Pages hold nine medals each: 20 medals give count 2 and remainder 2, so 3 pages; 18 give
        // 2 pages; 0 to 9 give 1 page.
        val count = size / 9
        val remainder = size % 9
        var realPageCounts = if (remainder == 0 && count == 0) {
            1
        } else if (remainder == 0 && count != 0) {
            count
        } else if (remainder != 0 && count == 0) {
            1
        } else {
            count + 1
        }
        // One page takes the whole list, which needs no slicing.
        if (realPageCounts == 1) { //一页数据直接从0开始
            val list = entity?.medalList!!
            val fragment = PetMedalFragment(list, mHostType, mPageSource ?: "", mDialog)
            fragments?.add(fragment)
        } else {
            if (realPageCounts > 0) {
                for (item in 0..realPageCounts - 1) {
                    // For 20 medals the slices are 0 to 9, 9 to 18 and 18 to 20; the last page
                    // takes whatever is left over.
                    val list = if (item == 0) {
                        //第一页
                        entity?.medalList!!.subList(0, 9)
                    } else if (item == realPageCounts - 1) { //最后一页,处理数据不满的情况
                        entity?.medalList!!.subList(item * 9, size)
                    } else {
                        entity?.medalList!!.subList(item * 9, (item + 1) * 9)
                    }
                    val fragment = PetMedalFragment(list, mHostType, mPageSource ?: "", mDialog)
                    fragments?.add(fragment)
                }

            }
        }

        setAdapter()
        initDotView(realPageCounts)
    }

    /**
     * One dot is drawn per page, and index i in dots matches page position i.
     */
    private fun initDotView(num: Int?) {
        if (num == null) return
        dots = ArrayList()

        //绘制指示器
        dotContainer?.visibility = View.VISIBLE
        if (num > 0) {
            for (item in 1..num) {
                val inflater = LayoutInflater.from(context)
                val view = inflater.inflate(R.layout.pet_medal_dot_item, null)
                dotContainer?.addView(view)
                dots?.add(view)
                val normalDotImg = view.findViewById<ImageView>(R.id.normalDotImg)
                val selectDotImg = view.findViewById<ImageView>(R.id.selectDotImg)
            }
        }
        // Selecting a page shows the selected image on its dot and the normal image on every other
        // dot.
        medalViewPager?.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            //这个callback的参数position代表你当前选择了哪个界面
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                try {
                    // Only a move to a higher index counts as a slide, so swiping back sends no
                    // event.
                    if (currentPagePosition < position) {
                        medalListSlideEvent()
                    }
                    currentPagePosition = position
                    if (num != null && num > 0) {
                        for (item in 0..num - 1) {
                            if (item == position) {
                                dots?.get(item)?.findViewById<ImageView?>(R.id.selectDotImg)?.visibility =
                                    View.VISIBLE
                                dots?.get(item)?.findViewById<ImageView?>(R.id.normalDotImg)?.visibility =
                                    View.GONE
                            } else {
                                dots?.get(item)?.findViewById<ImageView?>(R.id.selectDotImg)?.visibility =
                                    View.GONE
                                dots?.get(item)?.findViewById<ImageView?>(R.id.normalDotImg)?.visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                } catch (e: Exception) {

                }
            }
        })
    }

    /**
     * The adapter is tied to the activity's fragment manager and lifecycle, so the pages live as
     * long as the activity does.
     */
    private fun setAdapter() {
        fragments?.let {
            val adapter = PetMedalViewPagerAdapter(
                context.supportFragmentManager,
                context.lifecycle,
                it
            )
            medalViewPager?.adapter = adapter
        }

    }

    /**
     * Sends the swipe click event; any tracker exception is swallowed so paging goes on working.
     */
    private fun medalListSlideEvent() {
        try {
            val clickButtonEvent = ClickButtonEvent(
                "miaowa",
                "miaowa_app_achievement_list",
                "miaowa_app_achievement_list_flick_cli"
            )
            UbtTracker.getInstance().track(clickButtonEvent)
        } catch (e: Exception) {

        }
    }

    /**
     * Sends the exposure event once per showDialog that gets past the guards.
     */
    private fun medalListExposeEvent() {
        try {
            val bizCode = "miaowa_app_achievement_list_show"
            val exposeEvent = ExposeEvent(
                "miaowa", "miaowa_app_achievement_list", bizCode,
                "miaowa_app_achievement_list_show", 1
            )
            // The type field is "0" for the host and "1" for a visitor.
            val type = mHostType?.toString()
            exposeEvent.putBusinessInfo("type", type)
            UbtTracker.getInstance().track(exposeEvent)
        } catch (e: Exception) {

        }
    }


}
