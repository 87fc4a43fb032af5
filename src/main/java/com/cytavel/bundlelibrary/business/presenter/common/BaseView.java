package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A page that shows a loading state and can be closed.
 */
public interface BaseView {
    void showLoading();

    void finish();
}
