/*
 * Shows a two-part prompt: an icon container that scales in, followed by a text strip that widens
 * to the right, and hides them again in reverse order. showView allows one display per calendar
 * day by saving the date, fills in the prompt text, and chains the animations through end
 * callbacks and delayed posts. A click during a show opens a route with the saved nickname, the id
 * and an index taken from the relationship type, and then hides the prompt. mIsShowing and
 * mIsClickHide are shared by the click handler, the show chain and the hide chain: they block
 * repeat shows and stop the pending steps after a click.
 */
package com.pet.virtual.main.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.repo.model.PetUserClawMarkResp
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.setDebouncedClickListener
import com.hello.pet.support.utils.ActivityUtils
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.publicbundle.utils.DateUtils2
import com.cytavel.routerprotocol.service.pet.routes.PetRoutes

import java.util.Date
import java.util.HashMap

class PetClawMarkRemindView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : ConstraintLayout(context, attributeSet) {

    /**
     * Response from the latest showView call, stored before any early return. The click handler
     * reads it to pick the index.
     */
    private var mClawMarkResp:PetUserClawMarkResp? = null
    /**
     * Set by a click and checked inside the delayed show callbacks, so after a click the strip
     * neither expands nor auto-hides. Each new show sequence clears it.
     */
    var mIsClickHide  = false
    /**
     * True from the start of a show sequence until the hide animation finishes. New shows are
     * ignored while it is true, and clicks are ignored while it is false.
     */
    var mIsShowing  = false
    /**
     * Full strip width, measured on the first expansion and reused later, because hiding leaves
     * the strip at zero width.
     */
    private var mWidth = 0
    init {
        LayoutInflater.from(context).inflate(R.layout.pet_claw_mark_remind_layout, this)
        initView()
    }

    private fun initView(){
        // When the host is finishing, neither the images nor the click handler are set up.
        if (ActivityUtils.isContextFinishing(context)) {
            return
        }
        findViewById<ImageView>(R.id.iv_icon)?.let {
            Glide.with(it.context).load("https://assets.example/resource/gallery/104/duQPydvK_taichi_image.png").into(it)
        }
        findViewById<ImageView>(R.id.iv_right_icon)?.let {
            Glide.with(it.context).load("https://assets.example/resource/gallery/104/jV10_c3X_taichi_image.png").into(it)
        }

        this.setDebouncedClickListener(1000) {
            if(!mIsShowing){
                return@setDebouncedClickListener
            }
            val nickName = SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").getString("key_miaowa_nickname_info")
            val mMiaoWaId = SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").getString("key_miaowa_id")
            var params = HashMap<String,String?>()
            params["nickname"] = nickName
            params["userId"] = mMiaoWaId
            // Type 1 maps to "0" and type 2 maps to "1". Any other value, including a null
            // response, gives "0".
            params["index"] = when(mClawMarkResp?.clawMarkUserRelationshipType){
                1 -> "0"
                2 -> "1"
                else -> "0"
            }

            val url = PetRoutes.buildUrl("/pet/fansFocus", params)
            RouterBuilder.with(context).url(url).start()
            // Set before hiding so that the pending callbacks from showView see it and stop.
            mIsClickHide = true
            hideView()
            PetUbt.trackClickHash(PetClickEvent("miaowa_app_mine_collect_friend_tips_cil", "miaowa_app_mine"), HashMap())
        }
    }

    fun showView(clawMarkResp: PetUserClawMarkResp?){
        mClawMarkResp = clawMarkResp
        if (ActivityUtils.isContextFinishing(context)) {
            return
        }
        // With a null response or empty text, nothing is shown and no date is saved, although
        // mClawMarkResp has already been replaced.
        if(TextUtils.isEmpty(clawMarkResp?.promptBarText)){
            return
        }
        findViewById<TextView>(R.id.tv_remind_text)?.let{
            it.text = clawMarkResp?.promptBarText
        }

        val key = "showClawMarkRemindKey"
        // Today's date as yyyy-MM-dd. If it matches the stored value, the prompt was already shown
        // today, so a second call on the same day returns here.
        val showRemindTime = DateUtils2.format(Date(), "yyyy-MM-dd")
        if(showRemindTime == SharedPrefs.getInstance(context).getString(key)){
            return
        }
        // The date is saved before the mIsShowing check, so a call that arrives while a show is
        // running still uses up the day.
        SharedPrefs.getInstance(context).putString2(key, showRemindTime)
        if(mIsShowing){
            return
        }
        mIsClickHide = false
        mIsShowing = true
        // Both parts start hidden; scaleViewIn and expandWidthToRight make them visible again.
        findViewById<ConstraintLayout>(R.id.cl_icon)?.let {
            it.visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.ll_remind)?.let {
            it.visibility = View.GONE
        }

        // Timeline: wait 1 s, scale the icon in over 500 ms, widen the strip over 500 ms, then
        // hide after 60 s unless a click came first.
        postDelayed({
            scaleViewIn(findViewById(R.id.cl_icon)){
                if(mIsClickHide){
                    return@scaleViewIn
                }
                expandWidthToRight(findViewById<LinearLayout>(R.id.ll_remind)){
                    postDelayed({
                        if(mIsClickHide){
                            return@postDelayed
                        }
                        hideView()
                    },60 * 1000)
                }
            }
        },1000)
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_app_mine", "miaowa_app_mine_collect_friend_tips_show"), HashMap())
    }

    /**
     * The strip shrinks to zero width, and only after that does the icon scale to 0. mIsShowing is
     * cleared only when both steps have finished.
     */
    fun hideView(){
        expandWidthToLeft(findViewById<LinearLayout>(R.id.ll_remind)){
            scaleViewOut(findViewById<ConstraintLayout>(R.id.cl_icon)){
                mIsShowing = false
            }
        }
    }

    /**
     * Scales the view from 0 to full size on both axes over 500 ms. Listeners are removed at the
     * end so that onEnd runs once, and it receives this animator.
     */
    private fun scaleViewIn(view: View, onEnd: ((ValueAnimator) -> Unit)? = null): ObjectAnimator {
        findViewById<ConstraintLayout>(R.id.cl_icon)?.let {
            it.setBackgroundResource(R.drawable.pet_claw_mark_remind_bg)
        }
        view.visibility = View.VISIBLE
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0f, 1.0f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0f, 1.0f)
        ).apply {
            duration = 500L
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    removeAllListeners()
                    onEnd?.invoke(this@apply)
                }
            })
        }
        animator.start()
        return animator
    }

    /**
     * Mirror of scaleViewIn, going from full size to 0. The view stays VISIBLE at zero scale.
     */
    private fun scaleViewOut(view: View, onEnd: ((ValueAnimator) -> Unit)? = null): ObjectAnimator {
        findViewById<ConstraintLayout>(R.id.cl_icon)?.let {
            it.setBackgroundResource(R.drawable.pet_claw_mark_remind_bg)
        }
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.0f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.0f)
        ).apply {
            duration = 500L
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    removeAllListeners()
                    onEnd?.invoke(this@apply)
                }
            })
        }
        animator.start()
        return animator
    }

    private fun expandWidthToRight(view: View, onEnd: ((ValueAnimator) -> Unit)? = null) {
        view.visibility = View.VISIBLE
        view.alpha = 0f
        // Posted so that layout has run and view.width holds a measured value before it is read.
        view.post {
            if(mWidth == 0){
                mWidth = view.width
            }
            val animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 500L
                addUpdateListener {
                    val value = (it.animatedValue as? Float) ?: 0f
                    // Example: with mWidth 300 px and an animated value of 0.5, the width becomes
                    // 150 px. Reassigning layoutParams requests a new layout on every frame.
                    val width = (mWidth * value).toInt()
                    view.layoutParams = view.layoutParams.apply {
                        this.width = width
                    }
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        findViewById<ConstraintLayout>(R.id.cl_icon)?.let {
                            it.setBackgroundResource(R.drawable.pet_claw_mark_remind_bg3)
                        }
                        // The strip was measured at full width while at alpha 0. At the start it
                        // is set to zero width and made opaque, so it grows from nothing.
                        view.layoutParams = view.layoutParams.apply {
                            width = 0
                        }
                        view.alpha = 1f
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Update listeners are removed as well, so a reused layoutParams change
                        // cannot fire after onEnd.
                        removeAllListeners()
                        removeAllUpdateListeners()
                        onEnd?.invoke(this@apply)
                    }
                })
            }
            animator.start()
        }
    }

    private fun expandWidthToLeft(view: View, onEnd: ((ValueAnimator) -> Unit)? = null) {
        view.post {
            // The current width is captured once, and each frame multiplies it by a value falling
            // from 1 to 0. For example, 300 px at 0.25 gives 75 px.
            val width = view.width
            val animator = ValueAnimator.ofFloat(1f, 0f).apply {
                duration = 500L
                addUpdateListener {
                    val value = (it.animatedValue as? Float) ?: 0f
                    val newWidth = (width * value).toInt()
                    view.layoutParams = view.layoutParams.apply {
                        this.width = newWidth
                    }
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // The width drops to 0 at the start, and the first update frame sets it
                        // back from the captured width, so the shrink begins at full width.
                        view.layoutParams = view.layoutParams.apply {
                            this.width = 0
                        }
                        view.alpha = 1f
                    }

                    override fun onAnimationEnd(animation: Animator) {

                        removeAllListeners()
                        removeAllUpdateListeners()
                        onEnd?.invoke(this@apply)
                    }
                })
            }
            animator.start()
        }
    }
}
