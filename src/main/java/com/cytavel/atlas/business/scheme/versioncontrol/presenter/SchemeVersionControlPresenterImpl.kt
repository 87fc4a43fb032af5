package com.cytavel.atlas.business.scheme.versioncontrol.presenter

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.ui.widget.HMUIToast

class SchemeVersionControlPresenterImpl(
    context: Context,
    private val view: SchemeVersionControlPresenter.View
) : AbstractPresenter(context, null), SchemeVersionControlPresenter {

    /**
     * Opens the app's page in the app market, where the newer version is installed from.
     */
    override fun startUpdate() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
        // not an activity.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            HMUIToast.toast(context, context.getString(R.string.version_update_no_market))
        }
        view.dismissView()
    }
}
