package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A view with a loading state that shows a message.
 */
public interface LoadingMessageView {
    void showLoading(String msg);

    void hideLoading();
}
