/*
 * Bottom-anchored dialog fragment that lets the user pick a playback speed of 0.5x, 1x, 1.5x or
 * 2x. onViewCreated first highlights the starting speed from mCurrentSpeed without notifying
 * anyone. It then wires each speed label to setSpeed, which clears every label's activated state,
 * activates the chosen one and passes the value to the listener set through setSpeedListener.
 * onCreateView sizes the window and sets up ImmersionBar, and onDestroy tears ImmersionBar down
 * again.
 */
package com.hello.pet.livefeed.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.hello.pet.support.utils.DensityUtils

/**
 * mCurrentSpeed only decides which label starts highlighted; taps on other speeds do not update
 * it.
 */
class PetVideoFullTripleSpeedDialog (var mCurrentSpeed: Float = 1f): DialogFragment() {
    
    
    /**
     * Stays null until setSpeedListener is called, and until then taps only change the highlight.
     */
    private var mSpeedListener: ((Float) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NO_TITLE,
            R.style.DialogFragFullScreen
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.pet_video_full_dialog_layout, container, false)
        val window = dialog?.window
        //设置window属性
        val lp = window?.attributes
        lp?.gravity = Gravity.BOTTOM   //可设置dialog的位置
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT   //设置宽度充满屏幕
        // The window spans the full width, and its height comes from DensityUtils.toPx(130).
        lp?.height = DensityUtils.toPx(130)
        window?.attributes = lp
        window?.setDimAmount(0.3f)
        ImmersionBar.with(this)
            .transparentNavigationBar()
            .fitsSystemWindows(false)
            .init()

        return v

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // isFirst = true restores the highlight without sending the starting speed back to the
        // listener.
        setSpeed(mCurrentSpeed,true)
        requireView().findViewById<TextView>(R.id.tv_0_5_x)?.run {
            setDebouncedClickListener {
                setSpeed(0.5f)
            }
        }
        requireView().findViewById<TextView>(R.id.tv_1_0_x)?.run {
            setDebouncedClickListener {
                setSpeed(1.0f)
            }
        }
        requireView().findViewById<TextView>(R.id.tv_1_5_x)?.run {
            setDebouncedClickListener {
                setSpeed(1.5f)
            }
        }
        requireView().findViewById<TextView>(R.id.tv_2_0_x)?.run {
            setDebouncedClickListener {
                setSpeed(2.0f)
            }
        }

    }

    private  fun setSpeed(speed:Float,isFirst:Boolean = false){
        setSpeedInit()
        // Matching uses exact Float equality, so a speed such as 1.25f leaves all four labels
        // inactive.
        when(speed){
            0.5f->requireView().findViewById<TextView>(R.id.tv_0_5_x)?.isActivated = true
            1.0f->requireView().findViewById<TextView>(R.id.tv_1_0_x)?.isActivated = true
            1.5f->requireView().findViewById<TextView>(R.id.tv_1_5_x)?.isActivated = true
            2.0f->requireView().findViewById<TextView>(R.id.tv_2_0_x)?.isActivated = true
        }
        if(!isFirst){
            mSpeedListener?.invoke(speed)
        }

    }
    
    private fun setSpeedInit(){
        requireView().findViewById<TextView>(R.id.tv_0_5_x)?.isActivated = false
        requireView().findViewById<TextView>(R.id.tv_1_0_x)?.isActivated = false
        requireView().findViewById<TextView>(R.id.tv_1_5_x)?.isActivated = false
        requireView().findViewById<TextView>(R.id.tv_2_0_x)?.isActivated = false

    }

    fun setSpeedListener(speedListener:(Float) -> Unit){
        mSpeedListener = speedListener
    }

    fun show(manager: FragmentManager) {
        // Every call uses the same fixed fragment tag.
        super.show(manager, "PetVideoFullTripleSpeedDialog")
    }


    override fun onDestroy() {
        super.onDestroy()
        // Errors during ImmersionBar teardown are printed and not rethrown, so destruction still
        // completes.
        try {
            ImmersionBar.with(this).destroy()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
