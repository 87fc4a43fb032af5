package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A view that can show an error message.
 */
public interface ErrorMessageView {
    void showError(String msg);
}
