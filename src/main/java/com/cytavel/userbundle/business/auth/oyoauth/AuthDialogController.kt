/*
 * Obtains a user authorization code for a secret id and access level. It asks the user to log in
 * first, and shows a consent dialog when the manager reports that authorization is needed. attach
 * must run before authorize, because authorize does nothing while no activity is bound. attach
 * also binds that activity to the lazily created UserAuthInfoManager. Results reach the caller
 * only through the OnUserAuthCodeListener. The suppressed flag is shared by authorize, which
 * clears it, and onPortalShown, which sets it and hides any open dialog.
 */
package com.cytavel.userbundle.business.auth.oyoauth

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.hello.pet.R
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.ui.app.dialog.AlertDialog2
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.user.service.services.account.userinfo.listener.OnUserAuthCodeListener
import com.cytavel.user.service.services.account.userinfo.model.entity.UserAuthCodeInfo
import com.cytavel.userbundle.business.auth.UserAuthInfoManager
import com.cytavel.userbundle.business.auth.listener.OnGetUserAuthCodeListener
import com.cytavel.userbundle.business.login.loginThenOrCancel

class AuthDialogController {

    /**
     * Set only by attach, and never cleared here. authorize and onPortalShown return early while
     * it is null.
     */
    private var currentActivity: Activity? = null
    private var dialog: AlertDialog2? = null
    /**
     * True once onPortalShown has run on the portal activity. It keeps a newly built dialog from
     * being shown until the next authorize call resets it.
     */
    private var suppressed = false
    private val manager by lazy { UserAuthInfoManager() }

    fun attach(activity: Activity) {
        manager.bindActivity(activity)
        currentActivity = activity
    }

    fun authorize(secretId: String, accessLevel: String, listener: OnUserAuthCodeListener) {
        // Cleared on every call, so a suppression left by an earlier onPortalShown does not hide
        // the dialog for this new request.
        suppressed = false
        val activity = currentActivity
        if (activity != null) {
            loginThenOrCancel(activity, {
                        // Login cancelled: reported as code -1 with an empty message, and no auth
                        // code is requested.
                        listener.onFail(-1, "")
                    }) {
                        manager.requestAuthCode(secretId, accessLevel, object : OnGetUserAuthCodeListener {
                            override fun onSuccess(userAuthCodeInfo: UserAuthCodeInfo) {
                                listener.onSuccess(userAuthCodeInfo)
                            }

                            override fun onFail(code: Int, msg: String?) {
                                listener.onFail(code, msg)
                            }

                            override fun onNeedAuthorize(code: Int, info: String?, requestId: String?) {
                                // The code, info and requestId passed here are dropped. The dialog
                                // reuses the original arguments, so confirming asks for the same
                                // secret id and access level.
                                showAuthDialog(activity, secretId, accessLevel, listener)
                            }
                        }
                        )
                    }
        }
    }

    private fun showAuthDialog(activity: Activity, secretId: String, accessLevel: String, listener: OnUserAuthCodeListener) {
        // On a destroyed or finishing activity nothing is shown, and the listener gets no callback
        // for this request.
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        // A dialog already on screen is kept, so overlapping requests do not stack dialogs. The
        // later request's listener is not called from here.
        if (dialog?.isShowing == true) {
            return
        }

        val builder = HMUIDialogHelper.Builder05(activity)
        builder.setTitle(activity.getString(R.string.user_str_hello_auth))
        builder.setMessage(activity.getString(R.string.user_str_hello_auth_dialog_content))
        builder.setLink("", activity.getString(R.string.user_str_hello_auth_protocol)) {
            RouterBuilder.from(activity).url("https://m.bikeshare.example/ebike-h5/latest/article.html?guid=fb7dab3ac92a403baa428756e2404cf5").start()
        }
        builder.setCloseVisible(true)

        val provider = IDialogContentProvider.DialogContentProvider()
        provider.setText(activity.getString(R.string.user_str_hello_auth_allow))
        provider.setType(0)
        provider.setOnClickListener(View.OnClickListener { view ->
            if (activity.isDestroyed || activity.isFinishing) {
                return@OnClickListener
            }
            HMUIDialogHelper.dismissDialog(view)
            // The caller's listener goes to confirmAuth, so the final result of an allowed request
            // comes from the manager.
            manager.confirmAuth(secretId, accessLevel, listener)
        })
        builder.addButton(provider)
        dialog = builder.build()

        val currentDialog = dialog ?: return

        val closeView = currentDialog.findViewByTag("tag_button_close") as ImageView
        closeView.setOnClickListener(View.OnClickListener { view ->
            if (activity.isDestroyed || activity.isFinishing) {
                return@OnClickListener
            }
            HMUIDialogHelper.dismissDialog(view)
            // Closing the dialog counts as a refusal: the listener gets code 1001 with an empty
            // message.
            listener.onFail(1001, "")
        })

        // When suppressed, the dialog is built but not shown. The dialog field still holds it, so
        // a later onPortalShown finds it hidden and leaves it alone.
        if (!currentDialog.isShowing && !suppressed) {
            // On the portal the dialog is only shown when the last selected tab is type 17.
            if (activity.javaClass.canonicalName == "com.cytavel.atlas.business.portal.PortalActivity") {
                val preferences = SharedPrefs.getInstance(activity, "sp_tab_config")
                // Example: on the portal, a stored last_tab_type of 17 shows the dialog, while any
                // other value leaves it built but hidden.
                val type = preferences.getInt("last_tab_type")
                if (type == 17) {
                    showDialog()
                }
            } else {
                showDialog()
            }
        }
    }

    fun onPortalShown() {
        val activity = currentActivity ?: return
        // Only the portal activity suppresses the dialog. On any other attached activity this call
        // changes nothing.
        if (activity.javaClass.canonicalName != "com.cytavel.atlas.business.portal.PortalActivity") {
            return
        }
        suppressed = true
        if (dialog?.isShowing == true) {
            dismissDialog()
        }
    }

    private fun showDialog() {
        if (dialog != null) {
            try {
                // Any exception thrown by show is caught and ignored, so the caller is not told if
                // the dialog fails to appear.
                dialog!!.show()
            } catch (e: Exception) {
            }
        }
    }

    private fun dismissDialog() {
        if (dialog != null) {
            try {
                dialog!!.dismiss()
            } catch (e: Exception) {
            }
        }
    }
}
