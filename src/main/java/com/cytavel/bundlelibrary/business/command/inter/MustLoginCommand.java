package com.cytavel.bundlelibrary.business.command.inter;

import com.cytavel.corebundle.net.command.inter.ICommand;

/**
 * A command that needs a logged-in user.
 */
public interface MustLoginCommand extends ICommand {

    interface Callback {
        /** The user is not logged in or the token is no longer valid. */
        void notLoginOrTokenInvalidError();
    }
}
