package com.cytavel.platform.accountinfo.userzmxy.model

/**
 * The user's Zhima credit (Zmxy) account as the server gives it.
 */
class UserZmxyAccountInfo
