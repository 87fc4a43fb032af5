/*
 * Groups the alert dialog builders and finds a dialog from any view inside it. Each builder's
 * overrides call the parent setter and return themselves through apply, so chained calls keep the
 * subclass type and can still reach setMessage. getDialog walks up the parents to the root whose
 * tag AlertDialog2 set to itself; dismissDialog closes that dialog.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.view.View

/**
 * The alert dialog builders by design number, and the way back from a view to its dialog.
 * Builder01, 02, 04 and X01 make the title-and-text dialog ([AlertDialogProvider1_2_4_X]); X01
 * puts its buttons one under another.
 */
class HMUIDialogHelper {

    open class Builder01(context: Context) : AlertDialogProvider1_2_4_X.Builder(context) {
        /**
         * Overridden only to narrow the return type to Builder01.
         */
        override fun setTitle(title: CharSequence?) = apply { super.setTitle(title) }

        /**
         * The cast requires the params made by the parent builder's createParams to be
         * TextAlertParams; otherwise it throws ClassCastException.
         */
        open fun setMessage(message: CharSequence?) = apply {
            (alertParams as AlertDialogProvider1_2_4_X.TextAlertParams).text = message
        }

        override fun setCancelable(cancelable: Boolean) = apply { super.setCancelable(cancelable) }

        override fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean) =
            apply { super.setCanceledOnTouchOutside(canceledOnTouchOutside) }
    }

    class BuilderX01(context: Context) : Builder01(context) {
        init {
            // Sets style 1 at construction, so the buttons stack one under another; a later
            // setStyle call can still change it.
            setStyle(1)
        }

        override fun setTitle(title: CharSequence?) = apply { super.setTitle(title) }

        override fun setMessage(message: CharSequence?) = apply { super.setMessage(message) }

        override fun setCancelable(cancelable: Boolean) = apply { super.setCancelable(cancelable) }

        override fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean) =
            apply { super.setCanceledOnTouchOutside(canceledOnTouchOutside) }
    }

    /**
     * Behaves as Builder01 here; only the return types narrow to Builder02.
     */
    class Builder02(context: Context) : Builder01(context) {
        override fun setTitle(title: CharSequence?) = apply { super.setTitle(title) }

        override fun setMessage(message: CharSequence?) = apply { super.setMessage(message) }

        override fun setCancelable(cancelable: Boolean) = apply { super.setCancelable(cancelable) }

        override fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean) =
            apply { super.setCanceledOnTouchOutside(canceledOnTouchOutside) }
    }

    /**
     * As with Builder02, only the return types narrow, here to Builder04.
     */
    class Builder04(context: Context) : Builder01(context) {
        override fun setTitle(title: CharSequence?) = apply { super.setTitle(title) }

        override fun setMessage(message: CharSequence?) = apply { super.setMessage(message) }

        override fun setCancelable(cancelable: Boolean) = apply { super.setCancelable(cancelable) }

        override fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean) =
            apply { super.setCanceledOnTouchOutside(canceledOnTouchOutside) }
    }

    /**
     * Title, scrolling text and a protocol line whose last part is a link.
     */
    class Builder05(context: Context) : AlertDialogProvider5.Builder(context) {
        override fun setTitle(title: CharSequence?) = apply { super.setTitle(title) }

        fun setMessage(message: CharSequence) = apply { withContent(message) }

        fun setLink(firstText: CharSequence, linkText: CharSequence, onClickListener: View.OnClickListener) =
            apply { withProtocol(firstText, linkText, onClickListener) }
    }

    /**
     * Text above an image.
     */
    class Builder08(context: Context) : AlertDialogProvider8.Builder(context) {
        override fun setTitle(title: CharSequence?) = apply { super.setTitle(title) }

        fun setMessage(message: CharSequence) = apply { withText(message) }
    }

    /**
     * The caller's own view between the title and the buttons.
     */
    class ContentViewBuilder(context: Context) : AlertDialogContentViewProvider.Builder(context)

    companion object {
        /**
         * The dialog that [view] sits in; the view must be inside an [AlertDialog2].
         */
        @JvmStatic
        fun getDialog(view: View): AlertDialog2 {
            // Example: a button in the bar climbs to the bar, the bottom container, the column and
            // the RelativeLayout root, whose tag is the dialog.
            var current: View? = view
            while (current != null) {
                (current.tag as? AlertDialog2)?.let { return it }
                // The walk ends when a parent is not a View, such as the view root at the top of
                // the window.
                current = current.parent as? View
            }
            // Reached only when no ancestor carries the dialog, for example a view not placed in
            // one.
            throw IllegalArgumentException("The view is not inside an AlertDialog2")
        }

        @JvmStatic
        fun dismissDialog(view: View) {
            getDialog(view).dismiss()
        }
    }
}
