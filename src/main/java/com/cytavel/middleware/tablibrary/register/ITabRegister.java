/*
 * Defines a registered tab: its TabSelector, whose index and title TabRegisterManager uses for
 * duplicate checks and lookups, and the TabItem to show for its default and selected states.
 */
package com.cytavel.middleware.tablibrary.register;

import android.content.Context;

import com.cytavel.middleware.tablibrary.manager.selection.TabItem;
import com.cytavel.middleware.tablibrary.manager.selection.TabSelector;

public interface ITabRegister {

    /**
     * The default aliases below only forward, so implementing setCallback and getTabDescriptor
     * once makes every alias behave the same.
     */
    TabSelector getTabDescriptor();

    TabItem getDefaultStatus(Context context, int index);

    TabItem getSelectStatus(Context context, int index);

    /**
     * 自已实现的获取Tab图标的回调接口
     *
     * @param callback
     */
    void setCallback(ITabRegisterCallback callback);

    /** Other names callers use for setCallback and getTabDescriptor. */
    default void registerCallback(ITabRegisterCallback callback) {
        setCallback(callback);
    }

    default void setRegisterCallback(ITabRegisterCallback callback) {
        setCallback(callback);
    }

    default void setTabRegisterCallback(ITabRegisterCallback callback) {
        setCallback(callback);
    }

    default TabSelector getTabSelector() {
        return getTabDescriptor();
    }

    default TabSelector findTabSelector() {
        return getTabDescriptor();
    }
}
