/*
 * Shows a bottom praise popup inside the module's container, but only when a notification of one
 * specific data type arrives. On that notification, a coroutine fetches a style URL on the IO
 * dispatcher and loads it, along with the notification's map, into the MagicBoxLayout. At the same
 * time the container slides and fades in, and a 20-second timer is armed to slide it out. A
 * "closePop" call from the loaded content slides the popup out at once and sets mIsCloseClick,
 * which the pending timer then clears instead of animating. onDestroyView cancels the job and the
 * timer, releases the layout and cancels any running exit animation.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.wkloaderlibrary.WkLoaderManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PetBottomKuaKuaViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) : PetBaseViewModule(container, iPetFlowView) {

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_bottom_kua_kua_view
    }

    override fun realOnResume() {
    }

    override fun realOnPause() {
    }

    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {

    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        if (petModuleData.dataType == "PET_LIVE_BOTTOM_CAT_CLAW_KUA_KUA_DIALOG") {
            // Cancelling the previous job stops a slower earlier load from overwriting the layout
            // after a newer notification.
            mStyleJob?.cancel()
            mStyleJob = GlobalScope.launch(Dispatchers.IO) {
                val styleUrl = WkLoaderManager.getUrl("live_bottom_praise")
                // View lookup and loading must run on the main dispatcher. The safe cast yields
                // null when the data is not a HashMap, and that null is passed on to loadByUrl.
                withContext(Dispatchers.Main) {
                    val magicLayout = mRootView.findViewById<MagicBoxLayout>(R.id.magic_layout)
                    val dataMap = petModuleData.data as? HashMap<String, Any>
                    magicLayout?.loadByUrl(styleUrl, dataMap, magicInfo) {}
                }

            }
            animateViewSlideIn(container)
            // Clearing pending callbacks restarts the countdown on each notification. For example,
            // notifications 15 s apart hide the popup 20 s after the second one. Resetting the
            // flag stops an earlier close from suppressing this popup's auto-hide.
            mHideHandler.removeCallbacksAndMessages(null)
            mIsCloseClick = false
            // Hide the popup automatically unless the user has already closed it
            mHideHandler.postDelayed({
                if(mIsCloseClick) mIsCloseClick = false
                else {
                    animateViewSlideOut(container)
                }
            }, 20000)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun fetchModuleName(): String {
        return PetBottomKuaKuaViewModule::class.java.simpleName
    }


    private fun animateViewSlideOut(view: View) {
        // While an exit set is still running this returns, so a close action and the timer firing
        // close together start only one slide-out. The entrance set is never stored in
        // mAnimatorSet, so it does not block an exit.
        if (mAnimatorSet != null && mAnimatorSet!!.isRunning) return

        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        // The view moves down by its own current height. If its height is still 0, it only fades.
        val translationYAnimator = ObjectAnimator.ofFloat(view, "translationY", 0f,  view.height.toFloat())

        mAnimatorSet = AnimatorSet().apply {
            playTogether(alphaAnimator, translationYAnimator)
            duration = 500
            interpolator = AccelerateInterpolator()
            val set = this
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // GONE takes the popup out of layout, and slide-in sets it VISIBLE again. On
                    // cancel the view keeps whatever alpha and offset it had reached.
                    view.visibility = View.GONE
                    set.removeAllListeners()
                }

                override fun onAnimationCancel(animation: Animator) {
                    set.removeAllListeners()
                }
            })

        }
        mAnimatorSet!!.start()

    }

    private fun animateViewSlideIn(view: View) {
        // This is set before animating because a finished slide-out left the view GONE.
        view.visibility = View.VISIBLE
        val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        val translationYAnimator = ObjectAnimator.ofFloat(view, "translationY",  view.height.toFloat(), 0f)

        AnimatorSet().apply {
            playTogether(alphaAnimator, translationYAnimator)
            duration = 500
            interpolator = AccelerateInterpolator()
            start()
        }
    }

    override fun onDestroyView() {
        mStyleJob?.cancel()
        mHideHandler.removeCallbacksAndMessages(null)
        val magicLayout = mRootView.findViewById<MagicBoxLayout>(R.id.magic_layout)
        magicLayout?.release()
        mAnimatorSet?.cancel()
    }

    private var mIsCloseClick = false
    /**
     * This config is built once with the module and passed to every loadByUrl, so all native calls
     * from the loaded content arrive here.
     */
    val magicInfo = CubeConfig2.CubeConfigBuilder().withCallNativeListener(object : IOnCubeCallNativeListener {
        override fun onCallNative(params: Map<String, Any?>) {
            Log.d("PetBottomKuaKuaViewModule", "onCallNative $params")
            if(params.containsKey("action")) {
                // Only "closePop" has an effect; any other action is just logged.
                if(params["action"]=="closePop"){
                    mIsCloseClick = true
                    animateViewSlideOut(container)
                }
            }
        }
    }).build()

    private var mAnimatorSet: AnimatorSet? = null
    private var mStyleJob: Job? = null
    /**
     * Bound to the main looper, so the delayed hide always runs on the UI thread.
     */
    private val mHideHandler = Handler(Looper.getMainLooper())
}
