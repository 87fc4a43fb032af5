package com.cytavel.userbundle.remote

import com.cytavel.user.service.IUserModuleService

/**
 * The user module's service, registered when the module starts.
 */
class UserModuleServiceImpl : IUserModuleService
