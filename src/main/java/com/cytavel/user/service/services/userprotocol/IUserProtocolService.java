package com.cytavel.user.service.services.userprotocol;

import android.app.Activity;

/**
 * Shows the changed user protocol for the user to agree to.
 */
public interface IUserProtocolService {
    void openProtocol(Activity activity);

    void openProtocolWithHome(Activity activity);
}
