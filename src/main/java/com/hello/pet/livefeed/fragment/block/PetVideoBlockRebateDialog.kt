/*
 * Shows a dialog that loads an image from the first argument, shows the second argument as text,
 * and then runs a two-stage entrance animation. The arguments must be set through newInstance or
 * create, which store them under "param1" and "param2" for onCreate to read. onStart sizes the
 * window to the screen width minus 80dp, with wrapped height. Tapping the image calls the listener
 * set by setDismissListener, while the close button dismisses the dialog itself.
 */
package com.hello.pet.livefeed.fragment.block

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.DialogFragment
import com.hello.pet.R
import com.cytavel.ads.utils.DpUtils
import com.cytavel.publicbundle.utils.ScreenUtils
import com.bumptech.glide.Glide

class PetVideoBlockRebateDialog : DialogFragment() {
    private var param1: String? = null
    private var param2: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments both params stay null and are passed on unchanged to Glide and to the
        // text view.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
        setStyle(STYLE_NO_TITLE, R.style.DialogCenterFragFullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_pet_video_block_rebate_dialog, container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val llAnim1 = view.findViewById<LinearLayoutCompat>(R.id.ll_pet_video_block_rebate_dialog_anim1)
        val ivAnim1 = view.findViewById<ImageView>(R.id.iv_pet_video_block_rebate_dialog_anim2)
        Glide.with(this).load(param1).into(ivAnim1)
        val tvNumber = view.findViewById<TextView>(R.id.tv_pet_video_block_rebate_number)
        tvNumber?.text = param2
        val close = view.findViewById<ImageView>(R.id.iv_pet_block_video_rebate_close)
        close.setOnClickListener { dialog?.dismiss() }
        // The close button is animated as the second image together with ivAnim1, and the Any()
        // argument is never read.
        invokeAnimationTask(llAnim1, ivAnim1, close, Any())

        // Tapping the image only notifies the listener and does not dismiss the dialog here.
        // Nothing happens if no listener was set.
        ivAnim1?.setOnClickListener { mDialogDismissListener?.onDismiss() }
    }

    private fun invokeAnimationTask(
        llAnim1: LinearLayoutCompat, ivAnim1: ImageView, ivAnim2: ImageView, any: Any
    ) {
        //展示过渡动画
        val llScaleXAnim = ObjectAnimator.ofFloat(llAnim1, "scaleX", 0F, 1f, 0F)
        // Both scales go 0, 1, 0, so the layout grows to full size and shrinks back to invisible
        // over the 2000 ms set below.
        val llScaleYAnim = ObjectAnimator.ofFloat(llAnim1, "scaleY", 0F, 1f, 0F)
        val scaleAnimatorSet = AnimatorSet()
        scaleAnimatorSet.playTogether(llScaleXAnim, llScaleYAnim)
        scaleAnimatorSet.interpolator = AccelerateDecelerateInterpolator()
        scaleAnimatorSet.duration = 2000L

        //展示图像动画
        val ivAlphaAnim1 = ObjectAnimator.ofFloat(ivAnim1, "alpha", 0.5F, 1F)
        val ivAlphaAnim2 = ObjectAnimator.ofFloat(ivAnim2, "alpha", 0.5F, 1F)
        val xScaleXAnim1 = ObjectAnimator.ofFloat(ivAnim1, "scaleX", 0.5F, 1F)
        val xScaleXAnim2 = ObjectAnimator.ofFloat(ivAnim2, "scaleX", 0.5F, 1F)
        val yScaleYAnim1 = ObjectAnimator.ofFloat(ivAnim1, "scaleY", 0.5F, 1F)
        val yScaleYAnim2 = ObjectAnimator.ofFloat(ivAnim2, "scaleY", 0.5F, 1F)
        val ivAnimatorSet = AnimatorSet()
        ivAnimatorSet.interpolator = AccelerateInterpolator()
        ivAnimatorSet.playTogether(
            ivAlphaAnim1,
            ivAlphaAnim2,
            xScaleXAnim1,
            xScaleXAnim2,
            yScaleYAnim1,
            yScaleYAnim2
        )
        ivAnimatorSet.duration = 500L
        // The image stage starts only when the scale stage ends. The image and close button then
        // fade and scale from 0.5 to 1 over 500 ms, which ends 2500 ms after the start.
        scaleAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                ivAnimatorSet.start()
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
            }
        })
        scaleAnimatorSet.start()
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.CENTER
        // Example: on a 1080 px wide screen where dp2px uses density 3, 80dp is 240 px, so the
        // window is 840 px wide.
        val width = ScreenUtils.getScreenWidth(view?.context) - DpUtils.dp2px(80F)
        layoutParams?.width = width
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams
    }

    private var mDialogDismissListener: DialogDismissListener? = null

    /**
     * 设置弹窗消失后的回调
     */
    fun setDismissListener(listener: DialogDismissListener) {
        mDialogDismissListener = listener
    }

    /**
     * 弹窗消失后的回调接口
     */
    interface DialogDismissListener {
        fun onDismiss()
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) = create(param1, param2)

        /**
         * newInstance only delegates here, so both build the same Bundle keys that onCreate reads.
         */
        @JvmStatic
        fun create(param1: String, param2: String) =
            PetVideoBlockRebateDialog().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
