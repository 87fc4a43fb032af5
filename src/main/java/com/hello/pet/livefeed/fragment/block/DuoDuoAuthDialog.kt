/*
 * Shows a bottom-anchored dialog that reports success to the caller's callback when the user taps
 * confirm or, unasked, when a three-second countdown ends. Both routes run postMessage, which
 * dismisses the dialog and then calls onResult(true). The close icon only dismisses, so the
 * callback never hears of a refusal. The callback can only be attached through newInstance, and
 * the countdown started in onViewCreated is cancelled in onDestroyView.
 */
package com.hello.pet.livefeed.fragment.block

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.hello.pet.R
import com.cytavel.security.widget.ShapeRelativeLayout

class DuoDuoAuthDialog : DialogFragment() {

    /**
     * Kept so onDestroyView can cancel it; left running, onFinish would call postMessage after the
     * view is gone.
     */
    private var countDownTimer: CountDownTimer? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_duo_duo_auth_dialog, container, false)
    }

    interface CallBack {
        fun onResult(isSuccess: Boolean)
    }

    /**
     * Set only by newInstance; the only call to it passes true, from postMessage.
     */
    private var mCallBack: CallBack? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The label uses millisUntilFinished / 1000, which floors. A first tick a few milliseconds late, such as
        // 2999, shows 2 rather than 3.
        countDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                view.findViewById<TextView>(R.id.tv_auth_duoduo_counter).text = "${millisUntilFinished / 1000}秒..."
            }

            override fun onFinish() {
                // Timing out counts as consent: it takes the same path as the confirm tap.
                postMessage()
            }

        }.apply {
            start()
        }


        view.findViewById<ShapeRelativeLayout>(R.id.rl_auth_duoduo_confirm)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        postMessage()
                    }
                })


        view.findViewById<ImageView>(R.id.iv_auth_duoduo_close)
                .setOnClickListener({
                    if (childFragmentManager != null) {
                        dismissAllowingStateLoss()
                    }
                })
    }

    /**
     * Dismisses before notifying, so the callback runs with the dialog already on its way out;
     * dismissAllowingStateLoss does not throw if the state was already saved.
     */
    fun postMessage() {
        if (parentFragmentManager != null) {
            dismissAllowingStateLoss()
        }
        mCallBack?.onResult(true)
    }

    override fun onDestroyView() {
        // Cancelled before super so that no later tick or finish reaches a destroyed view.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                // Full width with a transparent window background, so only the inflated layout's
                // own shape is visible.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    companion object {

        @JvmStatic
        fun newInstance(callBack: CallBack): DuoDuoAuthDialog {
            return DuoDuoAuthDialog().apply {
                arguments = Bundle().apply {
                }
                mCallBack = callBack
            }
        }
    }
}
