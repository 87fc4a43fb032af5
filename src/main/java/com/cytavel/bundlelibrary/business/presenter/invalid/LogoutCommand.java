package com.cytavel.bundlelibrary.business.presenter.invalid;

import com.cytavel.corebundle.net.command.inter.ICommand;

/**
 * Logs the user out locally.
 */
public interface LogoutCommand extends ICommand {

    interface Callback {
        void onLogoutFinish();
    }
}
