/*
 * Hosts a blocking "new version required" dialog whose display is scheduled through
 * PriorityDialogManager rather than shown directly. init attaches the presenter and registers a
 * PriorityDialogTask under 550, and the task's show, cancel and dismiss then act on the dialog and
 * the activity. Cancel tracks a click and closes the activity. Confirm hands off to the
 * presenter's startUpdate. Any dismissal of the dialog unregisters the task.
 */
package com.cytavel.atlas.business.scheme.versioncontrol

import android.view.View
import com.hello.pet.R
import com.cytavel.atlas.business.scheme.versioncontrol.presenter.SchemeVersionControlPresenter
import com.cytavel.atlas.business.scheme.versioncontrol.presenter.SchemeVersionControlPresenterImpl
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogManager
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogTask
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.ui.app.dialog.AlertDialog2
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.util.NoDoubleClickListener

class SchemeVersionControlActivity : BaseBackActivity(), SchemeVersionControlPresenter.View {

    private val presenter: SchemeVersionControlPresenter by lazy {
        SchemeVersionControlPresenterImpl(this, this)
    }

    /**
     * The first access is in showPriorityDialog, when the dismiss listener is set, so the dialog
     * is built during init.
     */
    private val versionDialog: AlertDialog2 by lazy {
        buildVersionDialog()
    }

    override fun init() {
        super.init()
        setPresenter(presenter)
        showPriorityDialog()
    }

    private fun buildVersionDialog(): AlertDialog2 {
        val builder = HMUIDialogHelper.Builder08(this)
        builder.setTitle(getString(R.string.version_update_need_new_version))
        builder.setMessage(getString(R.string.version_update_need_new_version_tips))
        builder.addButton(IDialogContentProvider.DialogContentProvider().apply {
            setText(getString(R.string.cancel))
            setType(1)
            // NoDoubleClickListener filters repeated taps, so the click is tracked and finish runs
            // once per real press.
            setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View) {
                    UbtUtil.addPlatformClickBtn(
                        "APP_活动触发_版本更新弹窗",
                        "APP_活动触发_版本更新弹窗_取消",
                        null
                    )
                    HMUIDialogHelper.dismissDialog(view)
                    finish()
                }
            })
        })
        builder.addButton(IDialogContentProvider.DialogContentProvider().apply {
            setText(getString(R.string.version_update_confirm))
            setType(0)
            setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View) {
                    HMUIDialogHelper.dismissDialog(view)
                    // The activity stays open here; what happens next is left to startUpdate.
                    presenter.startUpdate()
                }
            })
        })
        // Because the dialog is not cancelable, back presses and outside taps cannot close it, and
        // only the buttons or the task's dismiss can.
        return builder.build().also { it.setCancelable(false) }
    }

    private fun showPriorityDialog() {
        val dialogTask = object : PriorityDialogTask() {

            override fun show() {
                // The isShowing guard keeps a repeated show call from showing the dialog again.
                if (!versionDialog.isShowing) {
                    versionDialog.show()
                }
            }

            override fun cancel() {
                finish()
            }

            override fun dismiss() {
                if (versionDialog.isShowing) {
                    versionDialog.dismiss()
                }
                // finish runs whether or not the dialog was showing; if it was, dismissing it also
                // triggers removeTask through the listener.
                finish()
            }

        }
        // The listener is set before addTask, so every dismissal, including the buttons'
        // dismissDialog, removes the task from the manager.
        versionDialog.setOnDismissListener {
            PriorityDialogManager.removeTask(dialogTask)
        }
        PriorityDialogManager.addTask(this, 550, dialogTask)

    }


    override fun dismissView() {
    }

    override fun getContentView(): Int {
        return R.layout.app_activity_scheme_version_control
    }
}
