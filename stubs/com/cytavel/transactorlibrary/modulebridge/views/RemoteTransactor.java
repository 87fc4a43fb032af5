// Stand-in for the maker's module-bridge library (transactorlibrary), which can't be had: the
// bound module's binder, handed out as the interface asked for when it implements it.
package com.cytavel.transactorlibrary.modulebridge.views;

import android.os.Bundle;
import android.os.IBinder;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;

public class RemoteTransactor implements IRemoteContext {

    private final IBinder binder;

    public RemoteTransactor(IBinder binder) {
        this.binder = binder;
    }

    /** The module's binder as the interface, or null when it does not implement it. */
    public <T> T getRemoteInterface(Class<T> type, Bundle args) {
        return type.isInstance(binder) ? type.cast(binder) : null;
    }
}
