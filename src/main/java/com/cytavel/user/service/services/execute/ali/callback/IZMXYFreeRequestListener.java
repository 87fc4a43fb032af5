/*
 * Reports a deposit-free request: the ZmxyResultRemote on success, else a code and message.
 */
package com.cytavel.user.service.services.execute.ali.callback;

import com.cytavel.user.service.services.execute.ali.model.ZmxyResultRemote;

public interface IZMXYFreeRequestListener {
    void onSuccess(ZmxyResultRemote result);

    void onFailed(int code, String msg);
}
