package com.pet.business.login

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.hello.pet.R

/**
 * The user agreement and privacy policy, asked before anything else starts: the answer (agreed
 * or not) goes to privacyResult.
 */
class PrivacyFragment : DialogFragment() {
    var privacyResult: ((Boolean) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.login_privacy_dialog, container, false)
        view.findViewById<View>(R.id.privacy_agree_tv).setOnClickListener { answer(true) }
        view.findViewById<View>(R.id.privacy_disagree_tv).setOnClickListener { answer(false) }
        return view
    }

    private fun answer(agreed: Boolean) {
        dismissAllowingStateLoss()
        privacyResult?.invoke(agreed)
    }
}
