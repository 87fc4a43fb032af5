/*
 * Stores the arguments for BindMobilePresenter.continueBindMobile so it can run later from a
 * click. onClick passes the stored action, presenter, first, second, third and flag unchanged,
 * together with the clicked view.
 */
package com.cytavel.userbundle.business.changemobile.bindmobile;

import android.view.View;

import com.cytavel.userbundle.business.changemobile.model.api.BindMobileForOffLineAction;

public final class BindMobileClickListener implements View.OnClickListener {
    public final BindMobileForOffLineAction action;
    public final BindMobilePresenter presenter;
    public final String first;
    public final String second;
    public final String third;
    public final boolean flag;

    public BindMobileClickListener(BindMobileForOffLineAction action, BindMobilePresenter presenter, String first, String second, String third, boolean flag) {
        this.action = action;
        this.presenter = presenter;
        this.first = first;
        this.second = second;
        this.third = third;
        this.flag = flag;
    }

    @Override
    public final void onClick(View v) {
        BindMobilePresenter.continueBindMobile(action, presenter, first, second, third, flag, v);
    }
}
