package com.cytavel.userbundle.remote

import com.cytavel.user.service.IUserLoadAdvertService

/**
 * The user module's advert loading service, as the module registry names it.
 */
class AdvertLoadService : IUserLoadAdvertService
