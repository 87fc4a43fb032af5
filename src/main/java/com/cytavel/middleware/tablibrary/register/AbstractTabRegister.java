package com.cytavel.middleware.tablibrary.register;

import android.content.Context;

import com.cytavel.middleware.tablibrary.manager.selection.TabItem;

public abstract class AbstractTabRegister implements ITabRegister {
    /**
     *
     * 自已实现判断当前双击后要显示哪个图标 index 传了跟点击的index 一样
     * @param context
     * @param index
     * @return
     */
    public abstract TabItem getDoubleSelectStatus(Context context, int index);
}
