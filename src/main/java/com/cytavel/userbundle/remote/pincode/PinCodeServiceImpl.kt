package com.cytavel.userbundle.remote.pincode

import com.cytavel.user.service.services.clip.IPinCodeService

/**
 * The user module's share-command (pin code) service, as the module registry names it.
 */
class PinCodeServiceImpl : IPinCodeService
