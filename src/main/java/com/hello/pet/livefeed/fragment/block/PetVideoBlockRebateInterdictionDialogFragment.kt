/*
 * Shows a centered dialog telling the user how many more seconds of video earn coins, and how many
 * coins that is. create and newInstance put the two strings into the arguments bundle, onCreate
 * reads them back, and onViewCreated writes them into the text views. The close icon and the
 * give-up button both dismiss the dialog and finish the host activity. The continue button first
 * calls the registered DialogDismissListener and then only dismisses. setDismissListener must be
 * called before continue is tapped, or that tap just closes the dialog.
 */
package com.hello.pet.livefeed.fragment.block

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.hello.pet.R
import com.cytavel.ads.utils.DpUtils
import com.cytavel.publicbundle.utils.ScreenUtils

/**
 * 看视频领取用户激励示意对话框
 */
class PetVideoBlockRebateInterdictionDialogFragment : DialogFragment() {

    // 奖励视频播放时长
    private var param1: String? = null

    // 看视频领取用户激励分成的爱心币
    private var param2: String? = null

    /**
     * Held only in this field, not in the arguments bundle, so only create's bundle values come
     * back from arguments after the fragment is re-created.
     */
    private var mDialogDismissListener: DialogDismissListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle, both values stay null.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
        setStyle(
            STYLE_NO_TITLE,
            R.style.DialogCenterFragFullScreen
        );
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pet_video_block_rebate_interdiction_dialog, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // param1 is the remaining seconds and param2 is the coin amount. Both are concatenated as
        // raw strings with no formatting.
        view.findViewById<TextView>(R.id.tv_pet_block_video_rebate_interdiction_content).text = "再观看" + param1 + "秒\n即可获得爱心币"

        view.findViewById<TextView>(R.id.tv_pet_block_video_rebate_interdiction_coin).text = "+" + param2

        view.findViewById<ImageView>(R.id.iv_pet_block_video_rebate_interdiction_close).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // 关闭看视频领取用户激励示意对话框
                dismissAllowingStateLoss()
                // 关闭当前拦截界面
                requireActivity().finish()
            }
        })

        view.findViewById<TextView>(R.id.tv_pet_block_video_rebate_interdiction_give_up).setOnClickListener {
            // 关闭看视频领取用户激励示意对话框
            dismissAllowingStateLoss()
            // 关闭当前拦截界面
            requireActivity().finish()
        }

        // The listener runs before dismissal so the caller can resume the video. Unlike the other
        // two buttons, this one leaves the activity open.
        view.findViewById<TextView>(R.id.tv_pet_block_video_rebate_interdiction_continue).setOnClickListener {
            // 继续观看拦截视频
            mDialogDismissListener?.onDismiss()
            // 关闭看视频领取用户激励示意对话框
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val attributes = window?.attributes
        // The screen width minus 80dp leaves 40dp on each side once the window is centered. For
        // example, a 1080px screen at density 3 gives 1080 - 240 = 840px.
        val screenWidth = ScreenUtils.getScreenWidth(view?.context) - DpUtils.dp2px(80F)
        attributes?.apply {
            gravity = Gravity.CENTER
            width = screenWidth
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        // The attributes are assigned back to the window so the new gravity and size take effect.
        window?.attributes = attributes
    }

    interface DialogDismissListener {
        fun onDismiss()
    }

    fun setDismissListener(listener: DialogDismissListener) {
        mDialogDismissListener = listener
    }

    /**
     * 静态工厂方法
     */
    companion object {

        /**
         * 创建对话框
         */
        @JvmStatic
        fun create(param1: String, param2: String) =
            PetVideoBlockRebateInterdictionDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }

        /**
         * Identical to create and kept as a second entry point.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) = create(param1, param2)
    }
}
