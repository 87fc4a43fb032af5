// Stand-in for the maker's module-bridge library (transactorlibrary), which can't be had: binds the
// app's own service that answers the intent and hands its binder over as the remote.
package com.cytavel.transactorlibrary.modulebridge;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;

public class RemoteFactory {

    public static void requestRemote(final Class<? extends IRemoteContext> type, Activity activity, Intent intent,
                                     final OnRemoteStateListener listener) {
        intent.setPackage(activity.getPackageName());
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    listener.onRemotePrepared(type.getConstructor(IBinder.class).newInstance(service));
                } catch (ReflectiveOperationException e) {
                    listener.onFailed(String.valueOf(e));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (!activity.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onFailed("no module answers " + intent.getAction());
        }
    }

    public interface OnRemoteStateListener {
        void onRemotePrepared(IRemoteContext remote);

        void onFailed(String error);
    }
}
