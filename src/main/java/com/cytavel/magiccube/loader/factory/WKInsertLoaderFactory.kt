/*
 * Builds loaders that render a card style into a FrameLayout placed in a Dialog. load reports
 * onLoadStart and rejects a blank url. Otherwise it builds the Insert, which owns the dialog, an
 * AppScope and the MagicCubeLoader, wires the card's custom operation to dismiss, and starts
 * loadUrl. Only the first success or failure the loader reports reaches the listener, which on
 * success gets the Insert to show. A failure, or any dismissal of the dialog, releases the loader
 * and the scope.
 */
package com.cytavel.magiccube.loader.factory

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.magiccube.loader.insert.IWKInsert
import com.cytavel.magiccube.loader.insert.IWKInsertDialogListener
import com.cytavel.magiccube.loader.insert.IWKInsertLoader
import com.cytavel.magiccube.loader.insert.IWKInsertLoaderListener
import com.cytavel.magiccube.loader.model.WKInsertLoaderModel
import com.cytavel.magiccube.parser.error.ErrorCodes
import com.cytavel.magiccube.v2.MagicCubeLoader
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.DefaultCardClickListener
import com.cytavel.magiccube.v2.click.IOnCubeCustomerOperationHandler
import com.cytavel.magiccube.v2.click.LoadingHandler
import com.cytavel.magiccube.v2.configs.CubeConfig
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.v2.reports.session.SessionInfo

/**
 * Makes loaders of card dialogs: the card is rendered into the dialog's content first, and the
 * dialog is handed over once the card shows. The card's "dismiss" closes the dialog.
 */
object WKInsertLoaderFactory {

    @JvmStatic
    fun create(activity: Activity, listener: IWKInsertLoaderListener): IWKInsertLoader = Loader(activity, listener)

    private class Loader(val activity: Activity, val listener: IWKInsertLoaderListener) : IWKInsertLoader {

        override fun load(model: WKInsertLoaderModel): IWKInsertLoader {
            listener.onLoadStart()
            val url = model.url
            // Fails before any view or dialog is built, yet after onLoadStart, so the listener
            // still sees a start followed by a failure.
            if (url.isNullOrBlank()) {
                listener.onLoadFailed(ErrorCodes.invalidUrl(), "invalid_url")
                return this
            }
            val content = FrameLayout(activity)
            // The dialog is created here with content as its view, but it is not shown until the
            // listener calls show on the Insert.
            val insert = Insert(activity, content, model)
            val loader = MagicCubeLoader(content)
            // The Insert holds the loader so that its release can destroy it.
            insert.loader = loader
            val callbacks = CubeConfig2.CubeConfigBuilder().apply {
                model.callNativeListener?.let { withCallNativeListener(it) }
                // A custom operation from the card closes the dialog through dismiss, so the
                // dialog listener hears byUser false.
                customerOperationHandler = object : IOnCubeCustomerOperationHandler {
                    override fun handle() = insert.dismiss()
                }
            }.build()
            // The Insert's scope goes into the config, so the scope.cancel in release reaches
            // whatever the card ties to it.
            val config = CubeConfig.Builder()
                .context(activity)
                .session(SessionInfo())
                .bundle(insert.scope)
                .callbacks(callbacks)
                .cardClickListener(DefaultCardClickListener(callbacks, null))
                .loading(LoadingHandler(activity))
                .build()
            loader.setOnLoadStateListener(object : OnLoadStateListener {
                // The loader may report more than once; only the first outcome passes, e.g. a
                // failure after a success is dropped.
                private var told = false

                override fun onLoadSuccess() {
                    if (told) return
                    told = true
                    listener.onLoadSuccess(insert)
                }

                override fun onLoadFailed(code: Int, message: String) {
                    if (told) return
                    told = true
                    // A failed card is never shown, so no dismissal would release it; release
                    // happens here instead.
                    insert.release()
                    listener.onLoadFailed(code, message)
                }
            })
            // The model's data is copied into a new map, so later changes to the model's map do
            // not reach this load.
            loader.loadUrl(url, HashMap<String, Any?>(model.data), config)
            return this
        }
    }

    private class Insert(activity: Activity, content: ViewGroup, model: WKInsertLoaderModel) : IWKInsert {

        val scope = AppScope()
        var loader: MagicCubeLoader? = null
        private var dialogListener: IWKInsertDialogListener? = null
        /**
         * Set by dismiss just before closing, so the dismiss listener can tell a programmatic
         * close from back or an outside tap.
         */
        private var closing = false

        private val dialog = Dialog(activity).apply {
            setContentView(content)
            setCancelable(model.cancelable)
            setCanceledOnTouchOutside(model.cancelOnTouchOutside)
            window?.let { w ->
                w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                w.setGravity(model.gravity)
                w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                w.setDimAmount(model.dimAmount)
            }
            // Runs on every dismissal: it resets closing for the next show, releases the loader
            // and scope, then tells the listener who closed the dialog.
            setOnDismissListener {
                val byUser = !closing
                closing = false
                release()
                dialogListener?.onDismiss(byUser)
            }
        }

        override fun show() {
            // A second show while showing is ignored, so onShowing fires once per show.
            if (dialog.isShowing) return
            dialog.show()
            dialogListener?.onShowing()
        }

        override fun dismiss() {
            // Ignored when not showing, so closing is never left set without a dismissal to reset
            // it.
            if (!dialog.isShowing) return
            closing = true
            dialog.dismiss()
        }

        override fun isShowing(): Boolean = dialog.isShowing

        override fun setDialogListener(listener: IWKInsertDialogListener?) {
            dialogListener = listener
        }

        fun release() {
            loader?.destroy()
            scope.cancel()
        }
    }
}
