/*
 * The contract between the ID card check screen and its presenter. The view passes the typed
 * number to verify, and offers loading, message and error display through the interfaces it
 * extends.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

/**
 * The ID card check screen.
 */
public interface UserIdCardVerifyPresenter extends BasePresenter {
    void verify(String idCard);

    interface View extends BaseView, ErrorMessageView, LoadingView, MessageView {
        /**
         * Empties the number field on the screen.
         */
        void clearInput();
    }
}
