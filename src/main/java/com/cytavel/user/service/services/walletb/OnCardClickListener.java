package com.cytavel.user.service.services.walletb;

/**
 * Listener for a wallet card's clicks, registered through BWalletHostServiceBridge.
 */
public interface OnCardClickListener {
}
