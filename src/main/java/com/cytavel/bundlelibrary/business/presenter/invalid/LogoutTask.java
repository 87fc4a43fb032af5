/*
 * Command that ends the user session. run clears the stored user info and token, clears the token
 * held by NetCenter, starts a ClearCacheTask with no callback, and wipes the saved share info. It
 * then posts onLogoutFinish through mainThread when a callback exists.
 */
package com.cytavel.bundlelibrary.business.presenter.invalid;

import android.content.Context;

import com.cytavel.corebundle.net.NetCenter;
import com.cytavel.corebundle.net.command.impl.AbstractIOCommand;
import com.cytavel.dbbundle.accessor.DbAccessorManager;
import com.cytavel.publicbundle.storage.SharedPrefs;

/**
 * 退出登录Task
 */
public class LogoutTask extends AbstractIOCommand implements LogoutCommand {
    private LogoutCommand.Callback callback;

    public LogoutTask(Context context, LogoutCommand.Callback callback) {
        super(context);
        this.callback = callback;
    }

    public void run() {
        DbAccessorManager.getInstance().getUserAccessor().clearUserInfo();
        DbAccessorManager.getInstance().getUserAccessor().clearUserToken();
        NetCenter.clearToken(context);
        ClearCacheTask clearCacheTask = new ClearCacheTask(context, null);
        // No callback is given, so nothing here waits for the cache task to report completion.
        clearCacheTask.execute();
        //清除上次分享信息缓存数据
        SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").clear2();

        // A null callback simply means no completion notice is sent.
        if (callback != null)
            mainThread.post(new Runnable() {
                public void run() {
                    callback.onLogoutFinish();
                }
            });
    }


}
