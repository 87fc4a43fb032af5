/*
 * Warns the user once that their shared account is frozen. execute starts an asynchronous load
 * from UserAccountCache and returns null right away. When the load succeeds and the
 * "shared_account_freeze_dialog" preference flag is not set, it queues a freeze dialog through
 * PriorityDialogManager. The dialog uses the fee variant when the account is frozen with a
 * balance. The flag is written only when the manager actually shows the dialog, not when it is
 * queued.
 */
package com.cytavel.userbundle.remote.sharedaccount;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogManager;
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogTask;
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener;
import com.cytavel.platform.accountinfo.useraccount.UserAccountCache;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.publicbundle.storage.SharedPrefs;
import com.cytavel.transactorlibrary.BaseSynExecute;
import com.cytavel.userbundle.business.sharedaccount.SharedAccountFreezeDialog;
import com.cytavel.userbundle.utils.AccountStatusUtils;

/**
 * 告知用户：共享账户已冻结的弹窗.
 * 需要加入弹窗优先级管理
 **/
public class SharedAccountFreezeExecute extends BaseSynExecute {

    public SharedAccountFreezeExecute(String name) {
        super(name);
    }

    @Override
    public Bundle execute(final Context context, String moduleName, Bundle extras) {
        // The callback runs after execute has already returned, so callers never get a result in
        // the returned Bundle.
        UserAccountCache.INSTANCE.load(context, false, new OnLoadSuccessListener<UserAccountInfo>() {
            @Override
            public void onLoadSuccess(UserAccountInfo t) {
                boolean isShowed = SharedPrefs.getInstance(context)
                        .getBoolean("shared_account_freeze_dialog", false);
                if (!isShowed) {
                    // isFrozen is checked first, so an account for which both checks are true gets
                    // fee = false; the fee variant appears only when isFrozen is false and
                    // isFrozenWithBalance is true.
                    if (AccountStatusUtils.isFrozen(t)) {
                        showFreezeDialog(context, false);
                    } else if (AccountStatusUtils.isFrozenWithBalance(t)) {
                        showFreezeDialog(context, true);
                    }
                }
            }
        });
        return null;
    }

    private void showFreezeDialog(final Context context, boolean fee) {
        final SharedAccountFreezeDialog dialog = new SharedAccountFreezeDialog(context);
        // The fee flag is set on the dialog's content before the dialog is queued, so it is in
        // place when the dialog is shown.
        dialog.getContent().setFee(fee);

        final PriorityDialogTask task = new PriorityDialogTask() {
            @Override
            public void show() {
                // The shown flag is written only when the manager actually displays the dialog, so
                // a dialog that was queued but never shown does not block a later execute.
                SharedPrefs.getInstance(context)
                        .putBoolean2("shared_account_freeze_dialog", true);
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
        // Removing the task on dismiss lets PriorityDialogManager drop it once the user has closed
        // the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PriorityDialogManager.removeTask(task);
            }
        });
        // queued with priority 2300
        PriorityDialogManager.addTask(context, 2300, task);
    }

}
