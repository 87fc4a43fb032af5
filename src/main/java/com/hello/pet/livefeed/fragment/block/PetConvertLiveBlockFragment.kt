/*
 * Switches one live block between two layouts when onUpdateData receives a matching dataType
 * string, and recomputes a spacer margin when a gift height arrives. In the half-window layout,
 * the first video container holds a fixed-height band under the subscribe area, and the second
 * container's FloatLayout holds a small draggable window. In the full-window layout, the two
 * containers trade roles: the second container's FloatLayout fills the area and stops dragging,
 * while the first container's FloatLayout keeps a small draggable child and is raised to z 1000.
 * Both layout methods resize views through changeChildViewLayout, resize the chat container and
 * set the view_line spacer margin. Mode state is kept in isCatSmallWindow and in the shared
 * PetLiveFeedHub.feedSource.
 */
package com.hello.pet.livefeed.fragment.block

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space

import androidx.constraintlayout.widget.ConstraintLayout

import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.fragment.block.live.module.PetBottomKuaKuaViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveBackgroundViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveBottomViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveCatBubbleViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveGroupChatViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveMomentEntryViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveRewardViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveSubscribeViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveVideoViewModule
import com.hello.pet.livefeed.widget.FloatLayout
import com.hello.pet.livefeed.widget.RecyclerviewAtViewPager2
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.ads.utils.DpUtils
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.support.view.anim.ViewAnimUtil

/**
 * 直播 Block，可在半屏播放与主播全屏（猫咪小窗）布局之间切换
 */
class PetConvertLiveBlockFragment : PetLiveBlockFragmentV2() {

    /**
     * Set to true only by the full-window message and to false by the half-window message; the
     * anchor check compares it with != true, so null counts as half-window.
     */
    protected var isCatSmallWindow: Boolean? = false


    /**
     * 宠物直播数据更新，根据数据类型切换对应的布局
     */
    override fun onUpdateData(petModuleData: PetModuleData) {
        // The base class handles the data before the layout switch below reads view state or block
        // data.
        super.onUpdateData(petModuleData)
        when (petModuleData.dataType) {
            "change_anchor_live_small_full_window" -> {
                //半屏播放，需要把主播窗口显示
                isCatSmallWindow = false

                // Shared, not per fragment: 0 marks half-window mode and 1 marks full-window mode
                // for any other reader of the hub.
                PetLiveFeedHub.feedSource = 0
                setHalfWindowPlayStyle()//布局修复


                //更新当前block数据的主播类型
                fetchCurrentBlockData()?.anchorType =
                    "change_anchor_live_small_full_window"
            }
            "change_anchor_live_big_full_window" -> {
                //主播全屏播放
                isCatSmallWindow = true
                // The dataType string is also written into the block's anchorType below, so the
                // stored block data matches the active layout.
                PetLiveFeedHub.feedSource = 1
                setSmallFullWindowStyle()//布局修复
                //更新当前block数据的主播类型
                fetchCurrentBlockData()?.anchorType =
                    "change_anchor_live_big_full_window"
            }
            "check_anchor_view" -> {
                //通过判断主播窗口中的view来确定是否需要恢复半屏布局
                val anchorView =
                    requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group2)
                        ?.getChildAt(0)
                // The half layout is restored only when the second container's first child is a
                // FloatLayout, that FloatLayout's own first child has a top under 30 px, and
                // full-window mode is not active; the third check stops this from undoing the
                // full-window layout.
                if (anchorView is FloatLayout && anchorView.getChildAt(0).top < 30 && isCatSmallWindow != true) {
                    //看视频的重新初始化窗口,逻辑为：
                    // view  子view为拖拽布局
                    // 子view top过小
                    // 不是猫咪全屏模式
                    setHalfWindowPlayStyle()
                }
            }
            "change_gift_anim_height" -> {
                // The payload must be an Int; the unchecked cast throws for any other type.
                val giftHeight = petModuleData.data as Int
                // Logs the gift height next to the current tops of the chat container and the
                // spacer, for comparing against the margin computed below.
                EasyBikeLog.debug(
                    "礼物高度",
                    "礼物值:$giftHeight---${requireView().findViewById<ConstraintLayout?>(R.id.ll_chat_container)?.top}---${
                        requireView().findViewById<Space>(
                            R.id.view_line
                        )?.top
                    }"
                )
                //动态计算margin
                val layoutParams =
                    requireView().findViewById<Space>(R.id.view_line)?.layoutParams as ConstraintLayout.LayoutParams?

                val chatTop =
                    requireView().findViewById<ConstraintLayout>(R.id.ll_chat_container)?.top
                        ?: 0
                // The spacer sits at the distance left between the chat top and the gift height:
                // chatTop 900 and giftHeight 600 give 300 px, and 28dp is added below. A missing
                // chat container gives chatTop 0.
                var leastDis = chatTop - giftHeight - 0
                if (leastDis < 0) {
                    // When the gift area is taller than the space above the chat, a fixed 67dp is
                    // used instead of a negative margin.
                    leastDis = DpUtils.dp2px(67f)
                }
                val dis = leastDis + DpUtils.dp2px(28f)
                // This margin is overwritten with a fixed value the next time either layout method
                // runs.
                layoutParams?.bottomMargin = dis
                requireView().findViewById<Space>(R.id.view_line)?.layoutParams =
                    layoutParams
            }
            else -> {

            }
        }
    }

    /**
     * 设置猫咪全屏模式的布局
     */
    protected open fun setSmallFullWindowStyle() {
        // requireView throws once the view is gone, so the method exits early if the view is
        // destroyed or there is no context.
        if (fetchIsDestroyView() || context == null) return

        //隐藏主播顶部背景及普通用户相关的view
        requireView().findViewById<View?>(R.id.anchor_top_bg)?.let {
            // The top background is hidden in this mode and shown again by setHalfWindowPlayStyle.
            ViewAnimUtil.hideView(it)
        }
        // Also hides the block modal widget; showNormalUserView has no matching call.
        hideNormalUserView()


        //设置播放view尺寸，需要用户信息动态适配
        val top = DpUtils.dip2px(56f)
        // fetchUserType in this class returns the normal-user type, so this resolves to 100dp,
        // which is passed below as the small window's top margin.
        val defaultWidth =
            if (fetchUserType() == "person_type_normal_user") DpUtils.dp2px(100f) else top

        // This is the FloatLayout in the main video container. In this mode, its own child becomes
        // the small draggable window.
        val operationView =
            requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group)
                .getChildAt(0)

        val screenWidth = ScreenUtils.getScreenWidth(context).toInt()


        // initOriginStatus gets the left offset first (screen width minus 88dp) and the top
        // second, the same order used in setHalfWindowPlayStyle.
        if (operationView is FloatLayout) {
            operationView.enableDrag(true)
            operationView.initOriginStatus(screenWidth - DpUtils.dip2px(88f), defaultWidth)
            operationView.invalidate()
        }
        // Resizes the FloatLayout's child, not the FloatLayout itself, to 78 by 116dp at the
        // position given to initOriginStatus.
        changeChildViewLayout(
            operationView as ViewGroup?,
            DpUtils.dip2px(78f),
            DpUtils.dip2px(116f),
            defaultWidth,
            screenWidth - DpUtils.dip2px(88f)
        )


        ScreenUtils.getScreenHeight(context)


        //猫咪全屏模式下播放器容器宽度为屏幕宽度
        changeChildViewLayout(
            requireView().findViewById<FrameLayout?>(R.id.fl_pet_live_video_view_group),
            screenWidth,
            fetchBottomViewY(),
            0,
            0
        )
        requireView().findViewById<FrameLayout?>(R.id.fl_pet_live_video_view_group)?.z = 1000f

        //需要动态更改弹幕布局的高度
        val layout =
            requireView().findViewById<ConstraintLayout>(R.id.ll_chat_container)
                .layoutParams as ConstraintLayout.LayoutParams
        // The chat list gets a fixed 288dp height here, whereas the half layout derives it from
        // the space left.
        layout.height = DpUtils.dip2px(288f)
        val tcpAnchorData = fetchCurrentBlockData()?.tcpAnchorData
        if (tcpAnchorData?.anchorId != null) {
            // The chat keeps a wider right margin when anchor data carries an anchorId. The same
            // rule is repeated in setHalfWindowPlayStyle.
            layout.rightMargin = DpUtils.dp2px(115f)
        } else {
            layout.rightMargin = DpUtils.dp2px(49f)
        }
        // The 28dp top and 8dp bottom padding apply only in this mode; the half layout resets
        // padding to 0.
        requireView().findViewById<ConstraintLayout>(R.id.ll_chat_container)?.findViewById<RecyclerviewAtViewPager2>(
            R.id.rv_chat
        )?.setPadding(0, DpUtils.dip2px(28f), 0, DpUtils.dip2px(8f))
        requireView().findViewById<ConstraintLayout>(R.id.ll_chat_container).layoutParams = layout


        //修改模块占位控件的边距
        val bLayout =
            requireView().findViewById<Space>(R.id.view_line)?.layoutParams as ConstraintLayout.LayoutParams?
        bLayout?.bottomMargin = DpUtils.dp2px(95f)
        // The spacer is 95dp from the bottom in this mode and 20dp in the half layout.
        requireView().findViewById<Space>(R.id.view_line)?.layoutParams = bLayout



        //设置主播窗口容器的布局
        changeChildViewLayout(
            requireView().findViewById<FrameLayout?>(R.id.fl_pet_live_video_view_group2),
            screenWidth,
            fetchBottomViewY(),
            0,
            0
        )

        // The FloatLayout in the second container is enlarged to fill the area in this mode.
        val anchorView =
            requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group2)
                .getChildAt(0)

        //猫咪模式中主播窗口设置为全屏
        if (anchorView is FloatLayout) {
            // Dragging is turned off here and turned back on by the half layout.
            anchorView.enableDrag(false)

            EasyBikeLog.debug("切换控制", "设置主播布局全屏")
            // Sizes the FloatLayout's child to screen width and down to the comment bar's top.
            changeChildViewLayout(anchorView, screenWidth, fetchBottomViewY(), 0, 0)
            anchorView.requestLayout()
            anchorView.invalidate()
            //允许滑动切换界面
            FloatLayout.setAllowScrollFragment(true)

        } else {
            // Any other child type leaves the second container's content unsized; only this log
            // marks the case.
            EasyBikeLog.debug("切换控制", "不是拖动布局")
        }
        // Places the second container under the raised video container.
        requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group2)?.z = 0f
    }

    /**
     * 获取底部评论视图的top位置，尚未布局时按屏幕高度估算
     */
    protected open fun fetchBottomViewY(): Int {
        // Once laid out, the comment bar's top is returned as it is.
        val top = requireView().findViewById<LinearLayout>(R.id.ll_comment_view_group)
            .top
        var height = requireView().findViewById<LinearLayout>(R.id.ll_comment_view_group)
            .height
        // A height of 0 means the bar is not measured yet, so 82dp is assumed.
        if (height == 0) {
            height = DpUtils.dip2px(82f)
        }
        // Before layout, top is 0 and an estimate is used: on a 2000 px screen at density 3, the
        // result is 2000 - 246 - 180 = 1574.
        return if (top == 0) ScreenUtils.getScreenHeight(context) - height - DpUtils.dip2px(60f) else top
    }

    /**
     * Restores the half-window layout. The video band sits under the subscribe area and the second
     * container's FloatLayout becomes a small draggable window above it.
     */
    protected open fun setHalfWindowPlayStyle() {
        // Same early exit as setSmallFullWindowStyle, for the same reason.
        if (fetchIsDestroyView() || context == null) return

        //显示主播顶部背景
        requireView().findViewById<View>(R.id.anchor_top_bg)?.let {
            ViewAnimUtil.showView(it)
        }

        // Shows the video and bottom modules as well. The reward module is shown only when there
        // is no anchor data.
        showNormalUserView()

        //订阅视图的底部位置，用于计算播放器的上边距
        var buttomSpaceHeight = requireView().findViewById<ConstraintLayout?>(R.id.ctl_subscribe)
            .let {
                // The video band's top margin is derived from the subscribe view's bottom; 0 means
                // the view is missing or not laid out yet.
                it?.bottom ?: 0
            }


        //需要新增一个判断，如果此时还是0，我们默认设置一个固定的值
        if (buttomSpaceHeight == 0) buttomSpaceHeight = 255

        // The logged fetchBottomViewY value is the same one used later for the chat height.
        EasyBikeLog.debug(
            "布局控制",
            "订阅高度--$buttomSpaceHeight--${fetchBottomViewY()}"
        )

        val screenWidth = ScreenUtils.getScreenWidth(context).toInt()
        ScreenUtils.getScreenHeight(context)
        // The video band keeps a 375:214 ratio to the screen width: a width of 1080 gives 616 px.
        val calVideoHeight = (screenWidth * 214.0f / 375.0f).toInt()

        val operationView =
            requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group)
                .getChildAt(0)

        // Dragging is switched off in half mode, and the FloatLayout's child fills the band under
        // the subscribe area plus 12dp.
        if (operationView is FloatLayout) {
            operationView.enableDrag(false)
            changeChildViewLayout(
                operationView,
                screenWidth,
                calVideoHeight,
                buttomSpaceHeight + DpUtils.dip2px(12f),
                0
            )
            operationView.requestLayout()
        }

        // The container's own first child is the same FloatLayout, so the band size and margin are
        // set on it as well.
        changeChildViewLayout(
            requireView().findViewById<FrameLayout?>(R.id.fl_pet_live_video_view_group),
            screenWidth,
            calVideoHeight,
            buttomSpaceHeight + DpUtils.dip2px(12f),
            0
        )


        requireView().findViewById<FrameLayout?>(R.id.fl_pet_live_video_view_group)?.z = 0f


        //需要动态更改弹幕布局的高度
        val layout =
            requireView().findViewById<ConstraintLayout>(R.id.ll_chat_container)
                .layoutParams as ConstraintLayout.LayoutParams
        // The chat fills what is left above the comment bar after the video band, the subscribe
        // offset and 58dp of gaps. Nothing keeps the result from going negative.
        layout.height =
            fetchBottomViewY() - calVideoHeight - buttomSpaceHeight - DpUtils.dip2px(24f) - DpUtils.dp2px(
                34f
            )
        val tcpAnchorData = fetchCurrentBlockData()?.tcpAnchorData
        if (tcpAnchorData?.anchorId != null) {
            layout.rightMargin = DpUtils.dp2px(115f)
        } else {
            layout.rightMargin = DpUtils.dp2px(49f)
        }
        requireView().findViewById<ConstraintLayout>(R.id.ll_chat_container)?.findViewById<RecyclerviewAtViewPager2>(
            R.id.rv_chat
        )?.setPadding(0, 0, 0, 0)
        // Layout params must be reassigned for the changed height and margin to take effect.
        requireView().findViewById<ConstraintLayout>(R.id.ll_chat_container).layoutParams = layout


        //修改模块占位控件的边距
        val bLayout =
            requireView().findViewById<Space>(R.id.view_line)?.layoutParams as ConstraintLayout.LayoutParams?
        bLayout?.bottomMargin = DpUtils.dp2px(20f)
        // The spacer returns to 20dp here until a gift-height message recomputes it.
        requireView().findViewById<Space>(R.id.view_line)?.layoutParams = bLayout

        //主播窗口
        val anchorView =
            requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group2)
                ?.getChildAt(0)


        //主播小屏中固定主播窗口的尺寸和初始位置
        if (anchorView == null || anchorView is FloatLayout) {
            (anchorView as? FloatLayout)?.enableDrag(true)
            // When there is no child, this call returns at once and the safe calls below do
            // nothing. A non-FloatLayout child skips the whole block.
            changeChildViewLayout(
                anchorView as? ViewGroup,
                DpUtils.dip2px(80f),
                DpUtils.dip2px(116f),
                0,
                0
            )
            // This value is passed as initOriginStatus's second argument, the same slot that
            // receives the top offset in setSmallFullWindowStyle.
            val leftMargin = DpUtils.dip2px(106f)
            (anchorView as? FloatLayout)?.initOriginStatus(
                screenWidth - DpUtils.dip2px(88f),
                leftMargin
            )

            // The logged offset uses 80dp, while the value passed to initOriginStatus uses 88dp.
            EasyBikeLog.debug(
                "切换控制",
                "主播小屏初始化位置---" + leftMargin + "--" + (screenWidth - DpUtils.dip2px(80f))
            )
            (anchorView as? FloatLayout)?.setNeedChangeLayout()
            // Requests a new layout and redraw of the small window after its size and origin
            // change.
            anchorView?.requestLayout()
            anchorView?.invalidate()
            //允许滑动切换界面
            FloatLayout.setAllowScrollFragment(true)
        }


        // The second container spans the width down to the comment bar in both modes; only its
        // child's size and its z differ.
        changeChildViewLayout(
            requireView().findViewById<FrameLayout?>(R.id.fl_pet_live_video_view_group2),
            screenWidth,
            fetchBottomViewY(),
            0,
            0
        )
        // This is a non-null findViewById call, unlike the nullable lookups above, so the
        // container must exist.
        requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group2).z = 1000f
    }

    /**
     * 隐藏不需要的block和view,只保留部分可以显示的block
     */
    protected open fun hideNormalUserView() {
        // Modules are matched by simple class name against fetchModuleName. Modules not listed
        // keep their current visibility.
        val equalModuleList = mutableListOf<String>()
        equalModuleList.add(PetLiveSubscribeViewModule::class.java.simpleName)
        equalModuleList.add(PetLiveGroupChatViewModule::class.java.simpleName)
        equalModuleList.add(PetLiveRewardViewModule::class.java.simpleName)
        // fetchUserType in this class returns the normal-user type, so the bottom module is not
        // added here.
        if (fetchUserType() == "guard_person_type") {
            equalModuleList.add(PetLiveBottomViewModule::class.java.simpleName)
        }
        equalModuleList.add(PetLiveMomentEntryViewModule::class.java.simpleName)
        equalModuleList.add(PetLiveBackgroundViewModule::class.java.simpleName)
        equalModuleList.add(PetLiveCatBubbleViewModule::class.java.simpleName)
        equalModuleList.add(PetBottomKuaKuaViewModule::class.java.simpleName)
        fetchViewModule().forEach {
            if (equalModuleList.contains(it.fetchModuleName())) {
                it.hide()
            }
        }
        // Runs after the module loop, even when no module matched.
        hideBlockModalWidget()
    }

    /**
     * The list differs from the one in hideNormalUserView: it adds the video and bottom modules
     * without conditions and gates the reward module on missing anchor data.
     */
    protected open fun showNormalUserView() {
        val equalModuleList = mutableListOf<String>()
        equalModuleList.add(PetLiveSubscribeViewModule::class.java.simpleName)
        equalModuleList.add(PetLiveGroupChatViewModule::class.java.simpleName)
        equalModuleList.add(PetLiveVideoViewModule::class.java.simpleName)
        equalModuleList.add(PetLiveBottomViewModule::class.java.simpleName)
        // When anchor data exists, the reward module stays as hideNormalUserView left it.
        if (fetchCurrentBlockData()?.tcpAnchorData == null) {
            equalModuleList.add(PetLiveRewardViewModule::class.java.simpleName)
        }
        equalModuleList.add(PetLiveMomentEntryViewModule::class.java.simpleName)
        equalModuleList.add(PetLiveBackgroundViewModule::class.java.simpleName)
        equalModuleList.add(PetLiveCatBubbleViewModule::class.java.simpleName)
        equalModuleList.add(PetBottomKuaKuaViewModule::class.java.simpleName)
        fetchViewModule().forEach {
            if (equalModuleList.contains(it.fetchModuleName())) {
                it.show()
            }
        }
    }

    /**
     * Sets size and top/left margins on the group's first child, not on the group itself.
     */
    private fun changeChildViewLayout(
        group: ViewGroup?,
        width: Int,
        height: Int,
        tmargin: Int,
        lmargin: Int
    ) {
        // Extra children are only logged; only the first child is ever resized.
        if ((group?.childCount ?: 0) > 1) {
            EasyBikeLog.verbose("切换控制", "子view 数量大于1，异常")
        }
        // Returns without effect for a null group, an empty group, or a child whose params are not
        // FrameLayout.LayoutParams.
        val view = group?.getChildAt(0) ?: return
        if (view.layoutParams !is FrameLayout.LayoutParams) {
            return
        }
        // Right and bottom margins and gravity keep their previous values; only the four arguments
        // are written.
        val layout = view.layoutParams as FrameLayout.LayoutParams
        layout.width = width
        layout.height = height
        layout.topMargin = tmargin
        layout.leftMargin = lmargin
        view.layoutParams = layout

    }

    /**
     * Returns a fixed value, which decides the full-window top offset and the module list in
     * hideNormalUserView.
     */
    override fun fetchUserType(): String {
        return "person_type_normal_user"
    }
}
