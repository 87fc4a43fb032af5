package com.cytavel.user.service.services.account.userinfo.listener;

/**
 * Told about a credit page opened in a web view.
 */
public interface OnOpenFzUrlListener {
}
