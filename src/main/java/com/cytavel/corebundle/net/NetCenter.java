package com.cytavel.corebundle.net;

import android.content.Context;

import com.cytavel.dbbundle.accessor.DbAccessorManager;

/**
 * The app's network center.
 */
public class NetCenter {

    /**
     * Drops the token that requests are signed with, so none carries it any more.
     */
    public static void clearToken(Context context) {
        DbAccessorManager.getInstance().getUserAccessor().clearToken();
    }
}
