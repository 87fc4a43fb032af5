/*
 * Loads the "mine" info into a listener, and returns the user's sex directly as an int.
 */
package com.cytavel.user.service.services.account.mineInfo;

import android.content.Context;

import com.cytavel.user.service.services.account.mineInfo.listener.IMineInfoRemoteServiceListener;

public interface IMineInfoRemoteService {
    void requestMineInfo(Context context, IMineInfoRemoteServiceListener listener);

    int getUserSex(Context context);
}
