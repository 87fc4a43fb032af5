/*
 * Shows a centered dialog that the user cannot cancel. It fills its title, subtitle, content and
 * button text from configInfo, and the close icon and the button both just dismiss it. The window
 * spans the full width with 28 side padding on its decor view, and ImmersionBar is set up in
 * onCreateView and torn down in onDestroy. A caller may register a dismiss callback with
 * setOnDismissListener, then open the dialog with show(context), which does nothing if the
 * activity is finishing or destroyed.
 */
package com.pet.circle.main.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.utils.changeToPx
import com.hello.pet.support.utils.setDebouncedClickListener
import com.pet.circle.main.model.ConfigDialogInfo

class PetEnjoyActivityDialog(var configInfo: ConfigDialogInfo? = null): DialogFragment() {

    /**
     * Runs from onDismiss. If none was registered, dismissing the dialog runs nothing extra.
     */
    private var mDismissCallback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run in onCreate, before the dialog is built, for the no-title style and theme
        // to apply.
        setStyle(STYLE_NO_TITLE, R.style.DialogCenterFragFullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.pet_enjoy_activity_dialog, container, false)
        // 配置窗口属性
        val window: Window? = dialog?.window
        // If the dialog or its window is null, the safe calls skip all layout changes and only the
        // content view is returned.
        val params = window?.attributes
        params?.apply {
            gravity = Gravity.CENTER
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        // Assigning the attributes back makes the window apply the changed gravity and size.
        window?.attributes = params
        window?.decorView?.setPadding(
            28.changeToPx(),
            0,
            28.changeToPx(),
            0
        )
        // Back presses and outside touches no longer dismiss the dialog, so only the close icon
        // and the button can close it.
        isCancelable = false
        ImmersionBar.with(this)
            .transparentNavigationBar()
            .fitsSystemWindows(false)
            .init()
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When configInfo or a field is null, that text view shows an empty string.
        view?.findViewById<TextView>(R.id.tv_title)?.text = configInfo?.title ?: ""
        view?.findViewById<TextView>(R.id.tv_sub_title)?.text = configInfo?.subTitle ?: ""
        view?.findViewById<TextView>(R.id.tv_content)?.text = configInfo?.content ?: ""
        view?.findViewById<TextView>(R.id.tv_know)?.text = configInfo?.btnText ?: ""
        view?.findViewById<ImageView>(R.id.iv_close)?.let {
            it.setDebouncedClickListener {
                // This variant dismisses even after the state has been saved, instead of throwing.
                dismissAllowingStateLoss()
            }
        }
        view?.findViewById<TextView>(R.id.tv_know)?.let {
            it.setDebouncedClickListener {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The callback runs on every dismissal, whether it came from the close icon or from the
        // button.
        mDismissCallback?.invoke()
    }
    
    fun setOnDismissListener(dismissCallback: () -> Unit) {
        mDismissCallback = dismissCallback
    }

    fun show(context: Context) {
        // The context must itself be an AppCompatActivity, because this unchecked cast throws
        // otherwise.
        val activity = context as AppCompatActivity

        // Showing on a finishing or destroyed activity is skipped, so show silently does nothing
        // in that case.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // The class name is used as the fragment tag.
        super.show(activity.supportFragmentManager, javaClass.name)
    }

    /**
     * 释放沉浸式状态
     */
    override fun onDestroy() {
        super.onDestroy()
        // Any exception from tearing down ImmersionBar is printed rather than rethrown, so
        // onDestroy still completes.
        try {
            ImmersionBar.with(this)
                .destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
