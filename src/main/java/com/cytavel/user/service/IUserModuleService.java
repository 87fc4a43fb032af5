package com.cytavel.user.service;

/**
 * The user module's service, registered by the module when it starts.
 */
public interface IUserModuleService {
}
