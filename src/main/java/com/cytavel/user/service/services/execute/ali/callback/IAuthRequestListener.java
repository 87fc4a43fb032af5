/*
 * Reports an auth-info request: the AuthInfoRemote on success, else a code and message.
 */
package com.cytavel.user.service.services.execute.ali.callback;

import com.cytavel.user.service.services.execute.ali.model.AuthInfoRemote;

public interface IAuthRequestListener {
    void onSuccess(AuthInfoRemote info);

    void onFailed(int code, String msg);
}
