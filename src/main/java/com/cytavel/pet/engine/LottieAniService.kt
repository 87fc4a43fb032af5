/*
 * Plays a Lottie animation from the command's uri in a view added to the command's container.
 * getType chooses a bundled asset when the uri contains local_ and a URL otherwise. It then
 * applies looping, attaches a listener that forwards animation events to the command's callback,
 * and returns 1. pause cancels playback, reset pauses it and continuePlay resumes it.
 */
package com.cytavel.pet.engine

import android.animation.Animator
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.hello.pet.R
import com.cytavel.pet.model.AniCommand
import com.cytavel.pet.proxy.AniService

class LottieAniService(command: AniCommand) : AniService() {
    private var lottieView: LottieAnimationView? = null

    init {
        try {
            setCommand(command)
            val root = LayoutInflater.from(getCommand()?.context).inflate(R.layout.pet_lottie_view_layout, null) as LinearLayout
            getCommand()?.container?.addView(root)
            lottieView = root.findViewById(R.id.pet_ani_engine_lottie_view)
            // A size of 0 means WRAP_CONTENT, and a null size throws inside the try.
            val layoutParams = LinearLayout.LayoutParams(
                if (command.requirementAssemblyWidth == 0) LinearLayout.LayoutParams.WRAP_CONTENT else command.requirementAssemblyWidth!!,
                if (command.requirementAssemblyHeight == 0) LinearLayout.LayoutParams.WRAP_CONTENT else command.requirementAssemblyHeight!!,
            )
            lottieView?.layoutParams = layoutParams
        } catch (t: Exception) {

        }
    }

    override fun getType(): Int {
        // URIs with the local prefix are bundled assets, anything else is loaded from a URL
        if (getCommand() != null && getCommand()?.uri != null && getCommand()?.uri!!.contains("local_")) {
            if (getCommand()?.uri != null) {
                lottieView?.setAnimation(getCommand()?.uri)
                lottieView?.playAnimation()
            }
        } else {
            if (getCommand()?.uri != null) {
                lottieView?.setAnimationFromUrl(getCommand()?.uri)
                // The repeat count is applied only in the URL branch; a missing count becomes 0,
                // meaning the animation plays once.
                lottieView?.repeatCount = getCommand()?.repeatCount ?: 0
                lottieView?.playAnimation()
            }
        }
        // A count of -1 turns on endless looping in both branches, including the asset branch,
        // which never set repeatCount.
        if (getCommand()?.repeatCount == -1) {
            lottieView?.loop(true)
        }

        // A new listener is added on every getType call, so after two calls each event reaches the
        // callback twice.
        lottieView?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                getCommand()?.callBack?.onStart()
            }

            override fun onAnimationEnd(animation: Animator?) {
                getCommand()?.callBack?.onEnd()
            }

            override fun onAnimationCancel(animation: Animator?) {
                getCommand()?.callBack?.onCancel()
            }

            override fun onAnimationRepeat(animation: Animator?) {
                getCommand()?.callBack?.onRepeat()
            }

        })
        return 1
    }

    /**
     * Cancelling stops playback, while reset only pauses so that continuePlay can resume from the
     * same frame.
     */
    override fun pause() {
        lottieView?.cancelAnimation()
    }

    override fun reset() {
        lottieView?.pauseAnimation()
    }

    override fun stop() {
    }

    /**
     * pos is ignored; playback resumes where it was paused.
     */
    override fun continuePlay(pos: Long?) {
        lottieView?.resumeAnimation()
    }

}
