/*
 * Declares the cache-clearing command and the callback it uses to report completion.
 */
package com.cytavel.bundlelibrary.business.presenter.invalid;

import com.cytavel.corebundle.net.command.inter.ICommand;

/**
 * Clears the app's caches.
 */
public interface ClearCacheCommand extends ICommand {

    interface Callback {
        void onCacheCleared();
    }
}
