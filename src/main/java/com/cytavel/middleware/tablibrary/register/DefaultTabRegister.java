/*
 * Supplies a tab's icons from a callback when one is set, or else from the TabSelector it wraps.
 * Without a callback, the selector's second item is the default state and its first item serves
 * both the selected and the double-selected states.
 */
package com.cytavel.middleware.tablibrary.register;

import android.content.Context;

import com.cytavel.middleware.tablibrary.manager.selection.TabItem;
import com.cytavel.middleware.tablibrary.manager.selection.TabSelector;

/**
 * 默认注册模块
 */
public class DefaultTabRegister extends AbstractTabRegister {
    protected TabSelector tabDescriptor;
    /**
     * Replaced by setCallback, setCallback2 or the second constructor; null means the selector
     * alone decides.
     */
    private ITabRegisterCallback callback;

    public DefaultTabRegister(TabSelector tabDescriptor) {
        this(tabDescriptor, null);
    }

    public DefaultTabRegister(TabSelector tabDescriptor, ITabRegisterCallback callback) {
        this.tabDescriptor = tabDescriptor;
        this.callback = callback;
    }

    public void setTabDescriptor(TabSelector tabDescriptor) {
        this.tabDescriptor = tabDescriptor;
    }

    public void setCallback2(ITabRegisterCallback callback) {
        this.callback = callback;
    }

    @Override
    public TabSelector getTabDescriptor() {
        return tabDescriptor;
    }

    @Override
    public TabItem getDefaultStatus(Context context, int index) {
        if (callback != null) {
            return callback.checkDefaultStatus(context, index);
        }
        return tabDescriptor.getSecond();
    }

    @Override
    public TabItem getSelectStatus(Context context, int index) {
        if (callback != null) {
            return callback.checkSelectStatus(context, index);
        }
        return tabDescriptor.getFirst();
    }

    @Override
    public TabItem getDoubleSelectStatus(Context context, int index) {
        if (callback != null) {
            // Only an AbstractTabRegisterCallback can answer double selection. A plain
            // ITabRegisterCallback falls through to the selector's first item, the same result
            // getSelectStatus gives without a callback.
            if (callback instanceof AbstractTabRegisterCallback) {
                return ((AbstractTabRegisterCallback) callback).checkDoubleSelectStatus(context, index);
            }
        }
        return tabDescriptor.getFirst();
    }

    @Override
    public void setCallback(ITabRegisterCallback callback) {
        this.callback = callback;

    }
}
