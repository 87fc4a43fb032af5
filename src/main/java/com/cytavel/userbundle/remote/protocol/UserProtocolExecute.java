/*
 * Shows the user-protocol agreement dialog once, based on a flag in the "sp_user_protocol"
 * preferences. On the first execute it reads the stored description, link, guid, start time and
 * protocol name. It queues a dialog that cannot be cancelled through PriorityDialogManager, sets
 * the flag, and may start the home module. Agree sends a confirmation to ProtocolService; the
 * dialog is closed in that request's success callback, through the shared dialog field. Disagree
 * only shows a toast and leaves the dialog open. execute returns null on every path.
 */
package com.cytavel.userbundle.remote.protocol;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogManager;
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogTask;
import com.cytavel.bundlelibrary.util.UrlUtils;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.storage.SharedPrefs;
import com.cytavel.transactorlibrary.BaseSynExecute;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider.DialogContentProvider;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.userprotocol.ProtocolService;
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolConfirmAction;

import io.reactivex.android.schedulers.AndroidSchedulers;

@Deprecated
public class UserProtocolExecute extends BaseSynExecute {

    /**
     * Key of a boolean in the extras; when it is absent it defaults to true, so the home module is
     * started unless the caller passes false.
     */
    public static final String TO_HOME_KEY = "to_home";

    public UserProtocolExecute(String name) {
        super(name);
    }

    @Override
    public Bundle execute(Context context, String moduleName, Bundle extras) {
        final SharedPrefs prefs = SharedPrefs.getInstance(context, "sp_user_protocol");
        boolean showed = prefs.getBooleanDefault("sp_user_protocol_has_show");
        // Once the flag is true the whole branch is skipped, so later calls do nothing and return
        // null.
        if (!showed) {
            // 显示
            String describe = prefs.getString("sp_user_protocol_describe", "");
            String url = prefs.getString("sp_user_protocol_url", "");
            String guid = prefs.getString("sp_user_protocol_guid", "");
            String beginTime = prefs.getString("sp_user_protocol_start_time", "");
            String protocolName = prefs.getString("sp_user_protocol_name", "");
            showProtocolDialog(context, describe, url, guid, beginTime, protocolName);

            // The flag is written as soon as the dialog is queued, before the user chooses, so
            // later executes will not queue it again even if the protocol was never confirmed.
            prefs.putBoolean2("sp_user_protocol_has_show", true);

            // extras is read without a null check, so callers must always pass a Bundle.
            boolean userJump = extras.getBoolean(TO_HOME_KEY, true);
            if (userJump) {
                ModuleManager.start(context, "module.action.app.home");
            }
        }

        return null;
    }

    /**
     * Holds the most recently built dialog; showProtocolDialog writes it and the success callback
     * in confirmProtocol reads it to close the dialog.
     */
    com.cytavel.ui.app.dialog.AlertDialog2 dialog;

    private void showProtocolDialog(final Context context, String desc, final String url,
                                    final String guid, final String validStart, String protocolName) {

        HMUIDialogHelper.Builder05 builder = new HMUIDialogHelper.Builder05(context)
                .setMessage(desc)
                .setTitle(context.getString(R.string.app_user_protocol_title))
                .setLink(context.getString(R.string.app_user_protocol_read), protocolName, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlUtils.openUrl(context, url);
                    }
                });

        DialogContentProvider disagree = new DialogContentProvider();
        disagree.setText(context.getString(R.string.app_user_protocol_disagree));
        disagree.setType(1);
        // Auto-dismiss is off, so tapping disagree only shows the toast and the user stays on the
        // dialog.
        disagree.setAutoDismiss(false);
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HMUIToast.toast(context, context.getString(R.string.app_user_protocol_disagree_toast));
            }
        });

        final DialogContentProvider agree = new DialogContentProvider();
        agree.setText(context.getString(R.string.app_user_protocol_agree));
        agree.setType(0);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // guid and validStart are the values read from preferences, sent back unchanged in
                // the confirmation request.
                confirmProtocol(guid, validStart, context);
            }
        });

        builder.addButton(disagree);
        builder.addButton(agree);

        dialog = builder.build();
        // With outside touches and the back key both disabled, the buttons are the only way out of
        // the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // The dialog is wrapped in a task so PriorityDialogManager decides when it is shown;
        // cancel is a no-op and dismiss closes the dialog.
        final PriorityDialogTask task = new PriorityDialogTask() {
            @Override
            public void show() {
                dialog.show();
            }

            @Override
            public void cancel() {
            }

            @Override
            public void dismiss() {
                dialog.dismiss();
            }
        };
        // Removing the task when the dialog is dismissed keeps the manager from holding a task
        // whose dialog is already closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PriorityDialogManager.removeTask(task);
            }
        });
        // queued with priority 2500
        PriorityDialogManager.addTask(context, 2500, task);
    }

    private void confirmProtocol(String guid, String validStart, final Context context) {
        ProtocolConfirmAction confirmAction = new ProtocolConfirmAction(guid, validStart);
        // On success the dialog is closed; no failure handler is overridden here, so on an error
        // only the base observer runs and the dialog stays open.
        ServiceLocator.INSTANCE
                .createPlatformService(ProtocolService.class)
                .confirmProtocol(confirmAction)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onApiSuccess(Object data) {
                        super.onApiSuccess(data);
                        // Checked because the field may be null and the dialog may already be
                        // closed by the time the response arrives.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }
}
