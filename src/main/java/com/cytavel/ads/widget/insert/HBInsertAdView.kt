/*
 * Loads one insert ad in a coroutine straight from the server, with caching off. It turns the
 * unit's first creative into a Dialog built in code, with the image above a close mark. The dialog
 * goes to onAdSuccessToLoad without being shown, so the caller decides when to show it. The close
 * mark and a creative click both close it with cancel(), which reports onCancel.
 */
package com.cytavel.ads.widget.insert

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.imageloader.load
import com.cytavel.router.HelloRouter
import kotlinx.coroutines.launch

/**
 * An insert (popup) ad of one ad unit: asks the server for it and hands over a dialog with its
 * first creative; a click on the creative opens its link and closes the dialog.
 */
class HBInsertAdView(private val context: Context) {

    private val scope = AppScope()
    private var adUnitId: String = ""
    private var listener: AdInsertEventListener? = null

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun setOnAdInsertEventListener(listener: AdInsertEventListener) {
        this.listener = listener
    }

    fun loadAd() = load(null)

    fun loadAdFromAssignLocation(cityCode: String?, adCode: String?) = load(cityCode to adCode)

    private fun load(location: Pair<String?, String?>?) {
        scope.launch {
            // Unlike the container view, adUnitId is read when the coroutine runs rather than
            // captured at the call.
            val metrics = AdsRepository.loadAds(Tactics.Remote, false, location, null, arrayOf(adUnitId))
            if (metrics == null) {
                listener?.onAdFailedToLoad(-1, "投放加载失败")
                return@launch
            }
            // Only the first creative of the matching source is used; a missing source, list or
            // creative all report -2.
            val creative = metrics.adm?.firstOrNull { it.impid == adUnitId }?.creative?.firstOrNull()
            if (creative == null) {
                listener?.onAdFailedToLoad(-2, "暂无投放")
                return@launch
            }
            listener?.onAdSuccessToLoad(createDialog(creative))
        }
    }

    private fun createDialog(creative: HBAdCreativeBean): Dialog {
        val dialog = Dialog(context)
        val image = ImageView(context).apply {
            contentDescription = "ad"
            load(creative.modeSegment?.image?.url)
        }
        image.setOnClickListener { view -> onCreativeClick(dialog, view, creative) }
        val close = TextView(context).apply {
            text = "×"
            contentDescription = "close"
            // Uses cancel rather than dismiss so the cancel listener fires and onCancel is
            // reported.
            setOnClickListener { dialog.cancel() }
        }
        dialog.setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(image)
            addView(close)
        })
        dialog.setOnCancelListener { listener?.onCancel() }
        return dialog
    }

    private fun onCreativeClick(dialog: Dialog, view: View, creative: HBAdCreativeBean) {
        // The position is always 0 because the dialog holds a single creative; only the
        // three-argument onAdClicked is called.
        listener?.onAdClicked(view, 0, creative)
        val link = creative.link
        if (!link.isNullOrEmpty()) {
            listener?.onAdInnerClick(link)
            HelloRouter.openUri(context, link)
        }
        // Closing after the click also reports onCancel through the cancel listener.
        dialog.cancel()
    }
}
