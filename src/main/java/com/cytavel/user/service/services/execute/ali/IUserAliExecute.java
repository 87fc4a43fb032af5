/*
 * Three requests that each answer through their own listener type. requestAliAuth takes a string
 * and no Context, while the other two need a Context.
 */
package com.cytavel.user.service.services.execute.ali;

import android.content.Context;

import com.cytavel.user.service.services.execute.ali.callback.IAliAuthResultListener;
import com.cytavel.user.service.services.execute.ali.callback.IAuthRequestListener;
import com.cytavel.user.service.services.execute.ali.callback.IZMXYFreeRequestListener;

/**
 * Alipay authorisation and Zhima deposit-free checks for other modules.
 */
public interface IUserAliExecute {
    void requestAliAuth(String rsaStr, IAliAuthResultListener callback);

    void requestZmxyFree(Context context, String cityCode, IZMXYFreeRequestListener callback);

    void requestAuth(Context context, IAuthRequestListener callback);
}
