package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A view that can show a short message.
 */
public interface MessageView {
    void showMessage(String msg);
}
