/*
 * Plays a PAG animation described by an AniCommand inside the command's container. The constructor
 * inflates a layout holding a PAGImageView, adds it to the container, sizes it and, on the view's
 * next post, picks a scale mode. getType then loads the file, either synchronously from app assets
 * or asynchronously from the command's uri, and starts playback. Animation events reach the
 * command's callBack through a listener that onDestroy later removes and clears, so getType must
 * run after construction and before onDestroy for events to flow.
 */
package com.cytavel.pet.engine

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.hello.pet.R
import com.cytavel.pet.model.AniCommand
import com.cytavel.pet.proxy.AniService
import org.libpag.PAGFile
import org.libpag.PAGImageView

class PagAniService(private val command: AniCommand) : AniService() {
    private var pagView: PAGImageView? = null
    /**
     * Holds the listener registered by the asynchronous load, so a later load or onDestroy can
     * remove it first.
     */
    private var pagListener: PAGImageView.PAGImageViewListener? = null

    init {
        try {
            setCommand(command)
            val view: LinearLayout =
                LayoutInflater.from(getCommand()?.context)
                    .inflate(R.layout.pet_pag_view_layout, null) as LinearLayout
            getCommand()?.container?.addView(view)
            pagView = view.findViewById(R.id.pet_ani_engine_pag_view)
            // A size of 0 falls back to wrap_content
            val width = if (command.requirementAssemblyWidth == 0) {
                LinearLayout.LayoutParams.WRAP_CONTENT
            } else {
                // A nonzero value is used directly, so width 300 with height 0 gives
                // LayoutParams(300, WRAP_CONTENT). A null size throws here, and the catch leaves
                // the already-added view with its default params.
                command.requirementAssemblyWidth!!
            }
            val height = if (command.requirementAssemblyHeight == 0) {
                LinearLayout.LayoutParams.WRAP_CONTENT
            } else {
                command.requirementAssemblyHeight!!
            }
            val layoutParams = LinearLayout.LayoutParams(width, height)
            pagView?.layoutParams = layoutParams
            // Scale mode is set inside post, so it runs on the UI thread after the view is queued
            // for layout. FIT_XY, CENTER_CROP and MATRIX map to 1, 3 and 0, and every other scale
            // type, including null, maps to 2.
            pagView?.post {
                when (command.imageScaleType) {
                    ImageView.ScaleType.FIT_XY -> pagView?.scaleMode = 1
                    ImageView.ScaleType.CENTER_CROP -> pagView?.scaleMode = 3
                    ImageView.ScaleType.MATRIX -> pagView?.scaleMode = 0
                    else -> pagView?.scaleMode = 2
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }

    override fun getType(): Int {
        val uri = getCommand()?.uri
        // A null or empty uri ends here without loading anything; every path through this method
        // returns -1.
        if (uri.isNullOrEmpty()) return -1
        // Built fresh on each call, this listener relays each animation event to whatever callBack
        // the command holds when the event fires.
        val listener = object : PAGImageView.PAGImageViewListener {
            override fun onAnimationStart(view: PAGImageView) {
                getCommand()?.callBack?.onStart()
            }

            override fun onAnimationEnd(view: PAGImageView) {
                getCommand()?.callBack?.onEnd()
            }

            override fun onAnimationCancel(view: PAGImageView) {
                getCommand()?.callBack?.onCancel()
            }

            override fun onAnimationRepeat(view: PAGImageView) {
                getCommand()?.callBack?.onRepeat()
            }

            override fun onAnimationUpdate(view: PAGImageView) {
                getCommand()?.callBack?.onUpdate()
            }
        }
        val view = pagView
        val path = getCommand()?.uri
        if (view != null && path != null) {
            val msg = getCommand()?.uri
            // A uri containing "local_" anywhere in it is treated as an asset path; this branch
            // attaches no listener, so callBack gets no events for these animations.
            val isLocal = msg != null && msg.contains("local_")
            if (isLocal) {
                // Local files are loaded from the app's assets and loop forever
                try {
                    view.setComposition(PAGFile.Load(getCommand()?.context?.assets, path))
                    view.setRepeatCount(-1)
                    view.play()
                } catch (e: java.lang.Exception) {
                }
            } else {
                // The completion lambda runs when the asynchronous load finishes; its pagFile
                // argument is not used.
                view.setPathAsync(getCommand()?.uri) { pagFile ->
                    try {
                        pagView?.setCurrentFrame(1)
                        // Repeat count, listener swap and play run on the UI thread through the
                        // command's context; a null repeatCount becomes 0.
                        getCommand()?.context?.runOnUiThread {
                            try {
                                pagView?.setRepeatCount(getCommand()?.repeatCount ?: 0)
                                // Removing the previous listener first keeps repeated getType
                                // calls from stacking duplicate listeners on the view.
                                pagListener?.let { pagView?.removeListener(it) }
                                pagListener = listener
                                pagView?.addListener(listener)
                                pagView?.play()
                            } catch (e: java.lang.Exception) {
                            }
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }
            }
        }
        return -1
    }

    protected override fun onCreate() {
        super.onCreate()
    }

    override fun stop() {

    }

    override fun reset() {

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        pagView?.pause()
        pagListener?.let { pagView?.removeListener(it) }
        // Clearing the field stops a later load from trying to remove a listener that is no longer
        // attached.
        pagListener = null
    }
}
