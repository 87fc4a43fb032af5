/*
 * Rearranges a live TV screen between portrait and landscape when the configuration changes,
 * resizing or hiding the video, chat, floating, comment, room-name and top-info views and then
 * broadcasting the new orientation as a "change_screen_orientation" module through onUpdateData.
 * On entering landscape it posts a delayed task on the feed text view that, after 5000 ms, hides
 * the comment bar, chat, feed text and audio panels unless isNeedClear was set false in the
 * meantime. onUpdateData handles "land_clear_screen", "clear_land_screen_runnable" and
 * "land_feed_click" to toggle the cleared state, or just to stop the pending clear.
 * showAudioLayout slides the landscape audio panel in or out along translationX, and keeps the
 * running slide-out in landAudioHideAnimator so that a later show can cancel it.
 */
package com.hello.pet.livefeed.fragment.block

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.pet.R
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.fragment.block.live.PetAnimatorListener
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.isVisible
import com.cytavel.ads.ext.visible
import com.cytavel.ads.utils.DpUtils
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.utils.ScreenUtils

class PetLiveTVScreenControlFragment : PetLiveTVBlockFragment() {

    /**
     * Cancels the 5000 ms landscape auto-clear: a pending runnable is removed before a new one is
     * posted, and it checks this flag when it fires. Rotating back or any landscape interaction sets it false.
     */
    private var isNeedClear = true

    /**
     * Set only while a slide-out runs. The end listener gone()s the panel only if the ending
     * animation is still this one, so a show that nulls this field before cancelling leaves the
     * panel visible.
     */
    private var landAudioHideAnimator: Animator? = null

    /**
     * Order matters: the clear timer and flag are settled first, then each view is laid out for
     * the new orientation, and only then is the orientation broadcast so receivers see the final
     * layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        EasyBikeLog.debug("放映厅屏幕切换", "接受回调${activity?.requestedOrientation}---${newConfig.orientation}--${newConfig.orientation == Configuration.ORIENTATION_PORTRAIT}")
        //横屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //ui变化
            getTvFeedTextView()?.removeCallbacks(landClearTask)
            // Removing first keeps repeated rotations from stacking several clear tasks, so each
            // entry into landscape restarts a single 5000 ms window.
            getTvFeedTextView()?.postDelayed(landClearTask, 5000)
            // Set after posting so that a false left over from an earlier landscape session does
            // not disable the new timer.
            isNeedClear = true
            EasyBikeLog.debug("清屏逻辑", "发送延迟执行清屏landClearRunnable")
            // Records "1" for landscape and "0" otherwise; if any link in the block-data chain is
            // null, nothing is recorded.
            fetchCurrentBlockData()?.tvDetail?.ubtInfo?.screenState = "1"
        } else {
            // Any orientation other than landscape, including undefined, takes this branch.
            fetchCurrentBlockData()?.tvDetail?.ubtInfo?.screenState = "0"
            //代表来回切换，只显示
            showClearScreenView()
            isNeedClear = false
        }
        changeVideoLayout(newConfig.orientation)
        changeChatLayout(newConfig.orientation)
        changeAnimGifLayout(newConfig.orientation)
        changeBottomLayout(newConfig.orientation)
        changeTVLiveRoomLayout(newConfig.orientation)
        changeTopInfoLayout(newConfig.orientation)

        //通知UI刷新
        val data = PetModuleData()
        data.dataType = "change_screen_orientation"
        data.data = newConfig.orientation
        // Goes through this class's own override first, which calls super and then ignores this
        // dataType, since it matches none of the three types handled here.
        onUpdateData(data)
    }

    private fun changeVideoLayout(type: Int) {
        if (type == Configuration.ORIENTATION_LANDSCAPE) {
            val layoutParams =
                requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group)?.layoutParams as ConstraintLayout.LayoutParams?
            layoutParams?.apply {
                //横屏置顶
                height = -1
                // Height -1 is MATCH_PARENT, and the width keeps 16:9 against the screen height;
                // integer division runs first, e.g. 1000 / 9 = 111, then * 16 = 1776.
                width = ScreenUtils.getScreenHeight(context) / 9 * 16
                topMargin = 0
                leftToLeft = 0
                rightToRight = 0
                // Assigning layoutParams back is what makes the view apply the mutated values and
                // request a new layout.
                requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group)?.layoutParams =
                    this
            }
        } else {
            val layoutParams =
                requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group)?.layoutParams as ConstraintLayout.LayoutParams?
            layoutParams?.apply {
                // Full width minus 16 dp, matching the 8 dp left and right margins set below.
                width = ScreenUtils.getScreenWidth(context) - DpUtils.dp2px(16f)
                // Multiplying before dividing keeps precision: width 1000 gives 196000 / 359 =
                // 545.
                height = width * 196 / 359
                topToTop = 0
                leftToLeft = 0
                topMargin = DpUtils.dp2px(155f)
                leftMargin = DpUtils.dp2px(8f)
                rightMargin = DpUtils.dp2px(8f)
                requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group)?.layoutParams =
                    this
                // The parent is asked to lay out again so the restored portrait size and margins
                // take effect.
                requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group)?.parent?.requestLayout()
                requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group)
                    ?.invalidate()
            }
        }
    }

    private fun changeChatLayout(type: Int) {
        if (type == Configuration.ORIENTATION_LANDSCAPE) {
            val layoutParams = requireView().findViewById<ConstraintLayout>(R.id.ll_chat_container)?.layoutParams as ConstraintLayout.LayoutParams?
            layoutParams?.apply {
                // 聊天框调整大小
                this.width = DpUtils.dp2px(314f)
                this.height = DpUtils.dp2px(140f)
                this.leftMargin = DpUtils.dp2px(36f)
                this.bottomMargin = DpUtils.dp2px(6f)
                leftToLeft = 0
            }
            requireView().findViewById<ConstraintLayout>(R.id.ll_chat_container)?.layoutParams = layoutParams
        } else {
            val layoutParams = requireView().findViewById<ConstraintLayout>(R.id.ll_chat_container)?.layoutParams as ConstraintLayout.LayoutParams?
            layoutParams?.apply {
                // -1 is MATCH_PARENT; the 67 dp right margin leaves a strip free on the right
                // side.
                this.width = -1
                this.height = DpUtils.dp2px(220f)
                bottomMargin = DpUtils.dp2px(12f)
                leftMargin = DpUtils.dp2px(0f)
                rightMargin = DpUtils.dp2px(67f)
                leftToLeft = 0
            }
            requireView().findViewById<ConstraintLayout>(R.id.ll_chat_container)?.layoutParams = layoutParams
        }
    }

    private fun changeAnimGifLayout(type: Int) {
        if (type == Configuration.ORIENTATION_LANDSCAPE) {
            // The floating container has no landscape layout and is simply hidden, so portrait
            // must make it visible again.
            requireView().findViewById<ConstraintLayout>(R.id.ll_floating_container)?.gone()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.ll_floating_container)?.visible()
            val layoutParams = requireView().findViewById<ConstraintLayout>(R.id.ll_floating_container)?.layoutParams as ConstraintLayout.LayoutParams?
            layoutParams?.apply {
                this.width = -1
                this.height = DpUtils.dp2px(220f)
                leftMargin = DpUtils.dp2px(0f)
                rightMargin = DpUtils.dp2px(67f)
                // Anchors below the video group; if that view is not found, -1 leaves the
                // constraint unset.
                topToBottom = requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group)?.id ?: -1
                leftToLeft = 0
            }
            requireView().findViewById<ConstraintLayout>(R.id.ll_floating_container)?.layoutParams = layoutParams
        }
    }

    private fun changeBottomLayout(type: Int) {
        if (type == Configuration.ORIENTATION_LANDSCAPE) {
            val layoutParams = requireView().findViewById<LinearLayout>(R.id.ll_comment_view_group)?.layoutParams as ConstraintLayout.LayoutParams?
            layoutParams?.apply {
                this.width = -1
                  // Landscape insets the comment bar from both sides and lifts it 24 dp off the
                  // bottom of the parent.
                  leftMargin = DpUtils.dp2px(45f)
                rightMargin = DpUtils.dp2px(32f)
                bottomMargin = DpUtils.dp2px(24f)
                leftToLeft = 0
                bottomToBottom = 0
            }
            requireView().findViewById<LinearLayout>(R.id.ll_comment_view_group)?.layoutParams = layoutParams

            //调整普通文字区域
            val textLayoutParams = getTvFeedTextView()?.layoutParams as ConstraintLayout.LayoutParams
            textLayoutParams.apply {
                // Drops the anchor to the comment bar (-1 is unset); height 0 with bottomToBottom
                // = 0 lets the text area stretch down to the parent bottom, 25 dp above it.
                bottomToTop = -1
                this.bottomMargin = DpUtils.dp2px(25f)
                this.height = 0
                bottomToBottom = 0
            }
            getTvFeedTextView()?.layoutParams = textLayoutParams
            //隐藏滚动的文字区域
            showFeedText(false)
        } else {
            val layoutParams = requireView().findViewById<LinearLayout>(R.id.ll_comment_view_group)?.layoutParams as ConstraintLayout.LayoutParams?
            layoutParams?.apply {
                this.width = -1
                bottomMargin = DpUtils.dp2px(0f)
                leftMargin = DpUtils.dp2px(0f)
                rightMargin = DpUtils.dp2px(0f)
                leftToLeft = 0
                bottomToBottom = 0
            }
            requireView().findViewById<LinearLayout>(R.id.ll_comment_view_group)?.layoutParams = layoutParams


            //调整普通文字区域
            val textLayoutParams = getTvFeedTextView()?.layoutParams as ConstraintLayout.LayoutParams
            textLayoutParams.apply {
                // Portrait re-anchors the text area above the comment bar with a 6 dp gap.
                bottomToTop = mRootView.findViewById<LinearLayout>(R.id.ll_comment_view_group).id
                this.bottomMargin = DpUtils.dp2px(6f)
            }
        }
    }

    private fun changeTVLiveRoomLayout(type: Int) {
        if (type == Configuration.ORIENTATION_LANDSCAPE) {
            // The room-name bar is hidden in landscape; portrait resets it to full width with zero
            // side margins and shows it.
            requireView().findViewById<FrameLayout>(R.id.fl_cat_house_name)?.gone()
        } else {
            val layoutParams = requireView().findViewById<FrameLayout>(R.id.fl_cat_house_name)?.layoutParams as ConstraintLayout.LayoutParams?
            layoutParams?.apply {
                this.width = -1
                this.leftMargin = DpUtils.dp2px(0f)
                this.rightMargin = DpUtils.dp2px(0f)
                leftToLeft = 0
            }
            requireView().findViewById<FrameLayout>(R.id.fl_cat_house_name)?.layoutParams = layoutParams
            requireView().findViewById<FrameLayout>(R.id.fl_cat_house_name)?.visible()
        }
    }

    private fun changeTopInfoLayout(type: Int) {
        if (type == Configuration.ORIENTATION_LANDSCAPE) {
            val layoutParams =
                requireView().findViewById<FrameLayout>(R.id.top_tv_layout)?.layoutParams as ConstraintLayout.LayoutParams?
            layoutParams?.apply {
                this.width = -1
                // Landscape insets the top info bar from the screen edges; portrait restores full
                // width with a 52 dp top margin.
                this.leftMargin = DpUtils.dp2px(36f)
                this.rightMargin = DpUtils.dp2px(48f)
                this.topMargin = DpUtils.dp2px(30f)
                leftToLeft = 0
            }
            requireView().findViewById<FrameLayout>(R.id.top_tv_layout)?.layoutParams = layoutParams
        } else {
            val layoutParams =
                requireView().findViewById<FrameLayout>(R.id.top_tv_layout)?.layoutParams as ConstraintLayout.LayoutParams?
            layoutParams?.apply {
                this.width = -1
                this.leftMargin = DpUtils.dp2px(0f)
                this.topMargin = DpUtils.dp2px(52f)
                this.rightMargin = DpUtils.dp2px(0f)
                leftToLeft = 0
            }
            requireView().findViewById<FrameLayout>(R.id.top_tv_layout)?.layoutParams = layoutParams
        }
    }

    /**
     * 横屏UI
     */
    private val landClearRunnable = {
        EasyBikeLog.debug("清屏逻辑", "执行清屏landClearRunnable")
        if (isNeedClear) {
            // The flag is checked only when the task fires, so setting it false disables a clear
            // that is already posted without removing it.
            landClearScreen()
        }
    }

    /**
     * One stored Runnable instance, so that removeCallbacks in onConfigurationChanged can match
     * and remove exactly the object that was posted.
     */
    private val landClearTask = Runnable { landClearRunnable() }

    private fun landClearScreen() {
        // The task runs 5000 ms later, so it first confirms the fragment is still attached and the
        // activity is not finishing.
        if (context != null && !isDetached && !isActivityFinish()) {
            //判断是否横屏
            val isLandScreen =
                context?.resources != null && context?.resources?.configuration != null && context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
            // Orientation is read again from the resources in case the screen has left landscape
            // since the task was posted.
            if (!isLandScreen) return

            mRootView?.findViewById<LinearLayout?>(R.id.ll_comment_view_group)?.gone()
            mRootView?.findViewById<ConstraintLayout?>(R.id.ll_chat_container)?.gone()
            getTvFeedTextView()?.invisible()
            mRootView?.findViewById<ConstraintLayout?>(R.id.cl_tv_audio_layout)?.gone()
            // After the views above are hidden, this slides out the landscape audio panel if it is
            // showing.
            showAudioLayout(false)
        }
    }

    private fun showClearScreenView() {
        mRootView?.findViewById<LinearLayout?>(R.id.ll_comment_view_group)?.visible()
        mRootView?.findViewById<ConstraintLayout?>(R.id.ll_chat_container)?.visible()
        // showAudioLayout returns at once when the resources report portrait.
        showAudioLayout(true)
    }

    override fun onUpdateData(petModuleData: PetModuleData) {
        super.onUpdateData(petModuleData)
        if (petModuleData.dataType == "land_clear_screen") {
            // While the feed widget is open, it is dismissed first and the audio panel comes back
            // after 300 ms; this early return leaves isNeedClear and the other views untouched.
            if (getPetLandTVFeedWidget()?.isVisible() == true) {
                //点评弹窗显示中，先隐藏
                getPetLandTVFeedWidget()?.hideWithAnim()
                getPetLandTVFeedWidget()?.postDelayed({ showAudioLayout(true) }, 300)
                return
            }
            mRootView?.findViewById<LinearLayout?>(R.id.ll_audio_top_bg)?.visible()
            // Chat visibility decides the direction of the toggle: if the chat is showing, the
            // screen is cleared, otherwise the views are restored.
            if (mRootView?.findViewById<ConstraintLayout?>(R.id.ll_chat_container)
                    ?.isVisible() == true
            ) {
                landClearScreen()
            } else {
                showClearScreenView()
            }
            // Any manual toggle turns off the pending automatic clear.
            isNeedClear = false
        } else if (petModuleData.dataType == "clear_land_screen_runnable") {
            // Only disables the posted clear task; no views change.
            isNeedClear = false
        } else if (petModuleData.dataType == "land_feed_click") {
            //横屏点评点击
            showAudioLayout(false)
            isNeedClear = false
        }
    }

    override fun showLandAudioLayout(show: Boolean) {
        super.showLandAudioLayout(show)
        // Uses the default 300 ms animation time.
        showAudioLayout(show)
    }

    /**
     * show defaults to false, and null is treated the same way, because only true takes the show
     * path.
     */
    private fun showAudioLayout(show: Boolean? = false, animTime: Long = 300) {
        if (context != null && !isDetached) {
            //判断是否竖屏
            val isPortraitScreen =
                context?.resources != null && context?.resources?.configuration != null && context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT
            // The audio panel is only animated in landscape, so any portrait call is a no-op.
            if (isPortraitScreen) return
            if (show != true) {
                // Hiding a panel that is already not visible would animate an invisible view and
                // then gone() it for nothing, so the call stops here.
                if (getLandAudioLayout()?.isVisible() != true) {
                    return
                }
                // Slides the panel 250 px to the right of its resting position.
                val animator = ObjectAnimator.ofFloat(getLandAudioLayout(),
                        "translationX",
                        0f,
                        250f
                    )
                // A second hide started during a running one replaces this field, so only the
                // newest animator's end will gone() the panel.
                landAudioHideAnimator = animator
                animator.addListener(object : PetAnimatorListener {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        // Identity check: cancel() also fires onAnimationEnd, and a show that has
                        // cleared this field must not have the panel hidden underneath it.
                        if (animation === landAudioHideAnimator) {
                            landAudioHideAnimator = null
                            getLandAudioLayout()?.gone()
                        }
                    }
                })
                animator.duration = animTime
                animator.start()
            } else {
                // Already visible and not sliding out: skips, so the panel doesn't jump back to 250 px.
                if (getLandAudioLayout()?.isVisible() == true && landAudioHideAnimator == null) {
                    return
                }
                val hideAnimator = landAudioHideAnimator
                // Cleared before cancel() so that the cancelled hide's end callback fails the
                // identity check and does not gone() the panel.
                landAudioHideAnimator = null
                hideAnimator?.cancel()
                // Slides the panel back in from 250 px to its resting position.
                val animator = ObjectAnimator.ofFloat(getLandAudioLayout(),
                        "translationX",
                        250f,
                        0f
                    )
                animator.duration = animTime
                animator.start()
                // Needed when a completed hide had already set the panel to gone.
                getLandAudioLayout()?.visible()
            }
        }
    }
}
