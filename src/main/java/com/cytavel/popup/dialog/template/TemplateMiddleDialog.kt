/*
 * Builds a dialog from a TemplateMiddleBean: onCreate inflates the layout, looks up the views,
 * then binds the config. The close icon, header animation, title, content and the two buttons are
 * each shown only when their field is set, and every click handler ends by dismissing. Binding
 * happens once, in onCreate, so later edits to the bean are not reflected.
 */
package com.cytavel.popup.dialog.template

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.hello.pet.R
import com.cytavel.pet.AniHolder
import com.cytavel.pet.model.AniCommand
import com.cytavel.pet.model.AniCommandBuilder
import com.cytavel.popup.dialog.template.model.TemplateMiddleBean

class TemplateMiddleDialog(context: Context, private val config: TemplateMiddleBean) : Dialog(context, R.style.TemplateDialog) {
    private lateinit var rootView: ConstraintLayout
    private lateinit var ivCancel: ImageView
    private lateinit var flHeader: FrameLayout
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var btCancel: Button
    private lateinit var btConfirm: Button

    init {
        // The header animation is built for the owner activity, which the dialog does not set itself.
        (context as? Activity)?.let { setOwnerActivity(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_template_middle)
        rootView = findViewById(R.id.dialog_root)
        initViews()
        bindData(config)
    }

    private fun initViews() {
        ivCancel = rootView.findViewById(R.id.iv_cancel)
        flHeader = rootView.findViewById(R.id.fl_header)
        tvTitle = rootView.findViewById(R.id.tv_title)
        tvContent = rootView.findViewById(R.id.tv_content)
        btCancel = rootView.findViewById(R.id.bt_cancel)
        btConfirm = rootView.findViewById(R.id.bt_confirm)
    }

    private fun bindData(config: TemplateMiddleBean) {
        // Compared with true because the field is nullable, so null counts as false. The flag only
        // toggles the close icon and does not change the dialog's own cancelable setting.
        if (config.cancelable == true) {
            ivCancel.setOnClickListener(::onCloseClick)
            ivCancel.visibility = View.VISIBLE
        } else {
            ivCancel.visibility = View.GONE
        }

        if (!config.uri.isNullOrEmpty()) {
            // The non-null assertion rests on the check above. The animation is built with
            // ownerActivity, which is set only when the constructing context is an Activity.
            loadAnimation(flHeader, config.uri!!)
            flHeader.visibility = View.VISIBLE
        } else {
            flHeader.visibility = View.GONE
        }

        if (!config.title.isNullOrEmpty()) {
            tvTitle.text = config.title
            tvTitle.visibility = View.VISIBLE
        } else {
            tvTitle.visibility = View.GONE
        }

        if (!config.content.isNullOrEmpty()) {
            tvContent.text = config.content
            tvContent.visibility = View.VISIBLE
        } else {
            tvContent.visibility = View.GONE
        }

        if (config.cancelButton != null) {
            // A button whose text is null is still shown, with empty text; only a null ButtonInfo
            // hides it.
            btCancel.text = config.cancelButton?.text ?: ""
            btCancel.setOnClickListener { view -> onCancelClick(config, view) }
            btCancel.visibility = View.VISIBLE
        } else {
            btCancel.visibility = View.GONE
        }

        if (config.confirmButton != null) {
            btConfirm.text = config.confirmButton?.text ?: ""
            // The handler captures the config passed in, which is the same object the dialog
            // holds.
            btConfirm.setOnClickListener { view -> onConfirmClick(config, view) }
            btConfirm.visibility = View.VISIBLE
        } else {
            btConfirm.visibility = View.GONE
        }
    }

    /**
     * Wired only when cancelable is true; it just dismisses the dialog.
     */
    private fun onCloseClick(view: View) = dismiss()

    private fun onCancelClick(config: TemplateMiddleBean, view: View) {
        config.cancelButton?.url
        dismiss()
    }

    private fun onConfirmClick(config: TemplateMiddleBean, view: View) {
        config.confirmButton?.url
        dismiss()
    }



    /**
     * Takes the header container and a non-empty uri; when there is no uri, bindData hides the
     * container instead of calling this.
     */
    private fun loadAnimation(layout: FrameLayout, uri: String) {
        val command: AniCommand = AniCommandBuilder()
            .uri(uri)
            .viewContainer(layout)
            .build(ownerActivity)
        val aniHolder = AniHolder(command)
        aniHolder.state
    }
}
