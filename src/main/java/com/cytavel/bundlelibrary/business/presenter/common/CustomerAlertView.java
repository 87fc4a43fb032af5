package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A view that shows the business's own alerts besides the common loading, message and error views.
 */
public interface CustomerAlertView {
}
