package com.cytavel.user.service.services.views.presenter;

/**
 * The code input's presenter side.
 */
public interface IInputEditTextGroupPresenter {

    /**
     * Told the whole code once every box is filled.
     */
    interface OnInputFinishedListener {
        void onInputFinished(String content);
    }
}
