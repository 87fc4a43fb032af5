package com.cytavel.middleware.tablibrary.register;

import android.content.Context;

import com.cytavel.middleware.tablibrary.manager.selection.TabItem;

public interface ITabRegisterCallback {
    /**
     * 自已实现判断当前要显示哪个图标
     *
     * @param context
     * @param index
     * @return
     */

    TabItem checkDefaultStatus(Context context, int index);

    /**
     * 自已实现判断当前要显示哪个图标
     *
     * @param context
     * @param index
     * @return
     */

    TabItem checkSelectStatus(Context context, int index);

}
