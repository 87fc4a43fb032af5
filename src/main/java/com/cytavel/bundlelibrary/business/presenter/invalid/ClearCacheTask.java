/*
 * Command that wipes locally stored app data: system configs and trips, WebView databases and
 * cache files, every cache category, and the stored refresh times. When done it sends a
 * permission-restricted "com.cytavel.clear.cache" broadcast so other components can react. It then
 * posts onCacheCleared through mainThread if a callback was given. LogoutTask uses it with no
 * callback.
 */
package com.cytavel.bundlelibrary.business.presenter.invalid;

import android.content.Context;
import android.content.Intent;

import com.cytavel.corebundle.net.command.impl.AbstractIOCommand;
import com.cytavel.dbbundle.accessor.DbAccessorManager;
import com.cytavel.publicbundle.storage.SharedPrefs;
import com.cytavel.publicbundle.utils.FileUtils2;

import java.io.File;

/**
 * 清除APP缓存操作
 */
public class ClearCacheTask extends AbstractIOCommand implements ClearCacheCommand {
    /**
     * May be null, as it is when LogoutTask creates this task; the completion post is then
     * skipped.
     */
    private ClearCacheCommand.Callback callback;


    public ClearCacheTask(Context context, ClearCacheCommand.Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void run() {
        DbAccessorManager.getInstance().getSysAccessor().clearConfigs();
        DbAccessorManager.getInstance().getSysAccessor().clearTrips();
        clearWebCache(context);
        DbAccessorManager.getInstance().getCacheAccessor().clearSysCache();
        DbAccessorManager.getInstance().getCacheAccessor().clearAppCache();

        DbAccessorManager.getInstance().getCacheAccessor().clearRouteCache();
        DbAccessorManager.getInstance().getCacheAccessor().clearLocationCache();

        DbAccessorManager.getInstance().getCacheAccessor().clearConfigCache();
        DbAccessorManager.getInstance().getCacheAccessor().clearSearchCache();

        DbAccessorManager.getInstance().getCacheAccessor().clearMiscCache();
        DbAccessorManager.getInstance().getCacheAccessor().clearTimedCache();

        // 清空定时刷新的时间
        SharedPrefs.getInstance(context, "last_refresh_time_new").clear2();


        Intent intent = new Intent("com.cytavel.clear.cache");
        // The second argument is a receiver permission: only receivers holding
        // "com.cytavel.permission.INNER_RECEIVER" get the broadcast.
        context.sendBroadcast(intent, "com.cytavel.permission.INNER_RECEIVER");
        // Delivered through mainThread rather than called directly from run, so the callback can
        // touch UI.
        if (callback != null) mainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onCacheCleared();
            }
        });

    }


    private void clearWebCache(Context context) {
        // A failure deleting either database is printed and swallowed, so removal of the cache
        // directory still runs.
        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String appCacheDir = context.getCacheDir().getAbsolutePath();
        // Removes the "webviewCache" entry under the app's cache directory, built as getCacheDir()
        // plus "/webviewCache".
        FileUtils2.deleteFile(new File(appCacheDir + "/webviewCache"));
    }

}
