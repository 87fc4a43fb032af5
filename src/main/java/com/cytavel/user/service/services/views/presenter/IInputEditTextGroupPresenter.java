package com.cytavel.user.service.services.views.presenter;

import android.view.View;

/**
 * The code input's presenter side.
 */
public interface IInputEditTextGroupPresenter {

    /** Types one more character. */
    void add(String character);

    /** Deletes the last character. */
    void remove();

    void clearInputString();

    /** The characters typed so far. */
    String getText();

    /** Focuses the box to type in and brings the keyboard up. */
    void active();

    /** Takes the keyboard down. */
    void inactive();

    void setOnInputFinishedListener(OnInputFinishedListener listener);

    View getView();

    /**
     * Told the whole code once every box is filled.
     */
    interface OnInputFinishedListener {
        void onInputFinished(String content);
    }
}
