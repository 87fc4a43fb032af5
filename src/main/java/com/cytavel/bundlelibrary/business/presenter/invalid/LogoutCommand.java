package com.cytavel.bundlelibrary.business.presenter.invalid;

import com.cytavel.corebundle.net.command.inter.FailedCallback;

import com.cytavel.corebundle.net.command.inter.ICommand;

/**
 * Logs the user out locally.
 */
public interface LogoutCommand extends ICommand {

    /**
     * Told when the logout is done, or why it failed; isDestroy true means the receiver is gone.
     */
    interface Callback extends FailedCallback {
        void onLogoutFinish();

        boolean isDestroy();
    }
}
