/*
 * Receives the loaded MineInfoRemote; no failure callback is declared here.
 */
package com.cytavel.user.service.services.account.mineInfo.listener;

import com.cytavel.user.service.services.account.mineInfo.model.MineInfoRemote;

public interface IMineInfoRemoteServiceListener {
    void onSuccess(MineInfoRemote info);
}
