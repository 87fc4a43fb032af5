package com.cytavel.userbundle.provider

/**
 * What the user module answers another module's remote request with.
 */
class MessageNumsProvider
