package com.cytavel.userbundle.business.login.check.zmfree;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;

/**
 * The account check a new user's login waits for.
 */
public interface ILoginCheckZmFree {

    interface View extends BaseView, ErrorMessageView, LoadingView {
    }
}
