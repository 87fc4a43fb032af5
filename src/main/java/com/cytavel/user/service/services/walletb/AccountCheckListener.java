package com.cytavel.user.service.services.walletb;

/**
 * Listener for the wallet's account checks, registered through BWalletHostServiceBridge.
 */
public interface AccountCheckListener {
}
