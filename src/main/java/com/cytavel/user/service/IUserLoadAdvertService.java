package com.cytavel.user.service;

/**
 * The user module's advert loading, registered by the module when it starts.
 */
public interface IUserLoadAdvertService {
}
