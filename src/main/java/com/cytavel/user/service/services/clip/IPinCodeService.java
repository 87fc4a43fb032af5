package com.cytavel.user.service.services.clip;

/**
 * The user module's share-command (pin code) service, registered by the module when it starts.
 */
public interface IPinCodeService {
}
