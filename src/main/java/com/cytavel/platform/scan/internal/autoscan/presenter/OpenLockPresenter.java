package com.cytavel.platform.scan.internal.autoscan.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

/**
 * Contract of the scan page: the presenter opens manual bike-number entry; the page shows or clears
 * the label under the scanner.
 */
public interface OpenLockPresenter extends BasePresenter {

    void openByManualInput(String bikeNo, String apiUrl, boolean instantResult, String scanId);

    interface View extends ErrorMessageView, LoadingView {
        void restoreLabel();

        void clearLabel();
    }
}
