/*
 * A RegisterTabView whose tab clicks can be switched off. While disableClickItem is true,
 * clickItemView drops every click, single or double, instead of passing it to the superclass.
 */
package com.cytavel.atlas.business.portal.view;

import android.content.Context;

import com.cytavel.middleware.tablibrary.register.ITabRegister;
import com.cytavel.middleware.tablibrary.view.RegisterTabView;
import com.cytavel.middleware.tablibrary.view.TabItemView;

/**
 * The home page's tab bar; its tab clicks can be switched off for a while.
 */
public class PetHomeTabView extends RegisterTabView {
    /**
     * Starts false, so clicks work until setDisableClickItem(true), and stays set until it is set
     * back to false.
     */
    private boolean disableClickItem = false;

    public PetHomeTabView(Context context) {
        super(context);
    }

    public boolean getDisableClickItem() {
        return disableClickItem;
    }

    public void setDisableClickItem(boolean disableClickItem) {
        this.disableClickItem = disableClickItem;
    }

    @Override
    public void clickItemView(TabItemView itemView, ITabRegister registerData, boolean doubleClick) {
        if (!disableClickItem) {
            super.clickItemView(itemView, registerData, doubleClick);
        }
    }
}
