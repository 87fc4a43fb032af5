/*
 * Builds the view tree of an AlertDialog2: createDialogView asks the overridable create methods
 * for the top, content, bottom and close parts, wraps each in its own FrameLayout, stacks the four
 * containers in a vertical column, and puts that column in a fixed-width RelativeLayout root.
 * Subclasses supply the content and may replace any part or rearrange them in layoutDialog. The
 * Builder makes the params through createParams and its setters fill them; the provider reads its
 * own alertParams, which must be set before createDialogView runs.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.pet.R

/**
 * Base of the alert dialogs: from top to bottom the top area (the title, unless a provider puts an
 * image there and shows the title itself), the provider's content, the buttons and an optional
 * close button. Its settings come from [alertParams], which the provider's Builder fills.
 */
abstract class BaseTopicAndButtonAlertDialogProvider : AlertDialog2.ViewProvider {
    /**
     * lateinit, so reading it before assignment throws UninitializedPropertyAccessException; every
     * create method depends on it being set first.
     */
    lateinit var alertParams: BaseDialogParams
    /**
     * Set at the start of createDialogView, so the close button's click can dismiss it.
     */
    protected lateinit var dialog: AlertDialog2
    protected lateinit var topContainer: FrameLayout
    protected lateinit var contentContainer: FrameLayout
    protected lateinit var bottomContainer: FrameLayout

    open class BaseDialogParams {
        var title: CharSequence? = null
        var isContentCenter = true
        var isShowCloseButton = false
        /** 0: buttons side by side, 1: buttons one under another. */
        var style = 0
        /** In px, on every side of the content. */
        var contentPadding = 0
        var cancelable = true
        var canceledOnTouchOutside = true
        val buttons = ArrayList<IDialogContentProvider>()
    }

    abstract fun createContentView(context: Context): View?

    /**
     * The top area; by default the title.
     */
    open fun createImageView(context: Context): View? {
        // A null or empty title gives no view, leaving the top container empty.
        if (alertParams.title.isNullOrEmpty()) return null
        return TextView(context).apply {
            // This tag lets callers reach the title through AlertDialog2.findViewByTag.
            initTag(this, "tag_title_text_view")
            text = alertParams.title
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.hmui_size_18sp).toFloat())
            setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_1A242729))
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            val side = resources.getDimensionPixelSize(R.dimen.hmui_size_24dp)
            setPadding(side, resources.getDimensionPixelSize(R.dimen.hmui_size_20dp), side, 0)
        }
    }

    /**
     * The buttons added with Builder.addButton.
     */
    open fun createBottomView(context: Context): View? {
        // Style 1 stacks the buttons; any other value places them in a row. With no buttons the
        // bar is null.
        return IDialogContentProvider.createButtonBar(context, dialog, alertParams.buttons, alertParams.style == 1)
    }

    open fun createCloseButton(context: Context): View? {
        if (!alertParams.isShowCloseButton) return null
        return ImageView(context).apply {
            initTag(this, "tag_button_close")
            setImageResource(R.drawable.hmui_dialog_icon_close)
            val padding = resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
            setPadding(padding, padding, padding, padding)
            // addPart keeps a view's own layout params, so the icon stays centred instead of
            // stretching to full width.
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL
            )
            // Dismisses directly, whatever the cancelable settings are.
            setOnClickListener { dialog.dismiss() }
        }
    }

    /**
     * Called once the parts sit in [contentHolderView]; providers change the layout here.
     */
    open fun layoutDialog(
        context: Context,
        contentHolderView: RelativeLayout,
        topicView: View?,
        contentView: View?,
        bottomView: View?,
        closeButton: View?
    ) {
    }

    fun initTag(view: View, tag: String) {
        view.tag = tag
    }

    override fun createDialogView(dialog: AlertDialog2): View {
        this.dialog = dialog
        val context = dialog.context
        topContainer = FrameLayout(context)
        contentContainer = FrameLayout(context).apply {
            setPadding(alertParams.contentPadding, alertParams.contentPadding, alertParams.contentPadding, alertParams.contentPadding)
        }
        bottomContainer = FrameLayout(context)
        val closeContainer = FrameLayout(context)
        // The part views are created in this order and also kept, so layoutDialog receives each
        // one, or null for a part not shown.
        val topicView = addPart(topContainer, createImageView(context))
        val contentView = addPart(contentContainer, createContentView(context))
        val bottomView = addPart(bottomContainer, createBottomView(context))
        val closeButton = addPart(closeContainer, createCloseButton(context))
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Each container is added even when empty; an empty wrap-content FrameLayout takes no
            // height beyond its padding.
            for (container in listOf(topContainer, contentContainer, bottomContainer, closeContainer)) {
                addView(container, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            }
        }
        val root = RelativeLayout(context).apply {
            setBackgroundResource(R.drawable.hmui_dialog_bg)
            // AlertDialog2 passes the root's layout params to setContentView, so this dimension
            // sets the dialog's width.
            layoutParams = ViewGroup.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.hmui_dialog_width),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addView(column, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        }
        // Runs after all parts are in place, so overrides can move or restyle them inside root.
        layoutDialog(context, root, topicView, contentView, bottomView, closeButton)
        // In this order: a touch-outside setting of true would make the dialog cancelable again.
        dialog.setCanceledOnTouchOutside(alertParams.canceledOnTouchOutside)
        dialog.setCancelable(alertParams.cancelable)
        return root
    }

    private fun addPart(container: FrameLayout, view: View?): View? {
        view?.let {
            // A view's own layout params win; without them the part fills the width and wraps its
            // height.
            container.addView(it, it.layoutParams ?: FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        }
        return view
    }

    /**
     * Each setter returns the builder for chaining.
     */
    abstract class Builder(context: Context) {
        private val mContext = context
        /**
         * createParams runs while the base constructor is still executing, before a subclass's own
         * properties are initialised, so an override must not read them.
         */
        val alertParams: BaseDialogParams = createParams()

        abstract fun createParams(): BaseDialogParams

        abstract fun build(): AlertDialog2

        fun getContext(): Context = mContext

        open fun setTitle(title: CharSequence?): Builder {
            alertParams.title = title
            return this
        }

        fun setStyle(style: Int): Builder {
            alertParams.style = style
            return this
        }

        fun setContentPadding(padding: Int): Builder {
            alertParams.contentPadding = padding
            return this
        }

        fun setCloseVisible(visible: Boolean): Builder {
            alertParams.isShowCloseButton = visible
            return this
        }

        open fun setCancelable(cancelable: Boolean): Builder {
            alertParams.cancelable = cancelable
            return this
        }

        open fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
            alertParams.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        /**
         * Buttons appear in the order added; adding the same provider twice makes two views from
         * it.
         */
        fun addButton(button: IDialogContentProvider): Builder {
            alertParams.buttons.add(button)
            return this
        }
    }
}
